/*
 * Shows an app-update dialog that the user cannot cancel, and switches its layout between an
 * update view and a download progress view. The update view has a message, an update-now button
 * and an optional close icon. Callers set the message, the force flag and the update-now listener,
 * directly or through Builder. initView reads message and forceUpdate when it runs, so both must
 * be set before then. After initView, showProgress and setProgress drive the download display, and
 * showUpdateView restores the buttons.
 */
package com.bralevex.library.appupdate.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torsavio.module.appupdate.R;
import com.dorrenor.widget.dialog.base.BaseDialog;
import com.bralevex.library.baselibrary.base.SkioActivity;

public class UpdateDialog extends BaseDialog {

    /**
     * Package-private. Only initView reads it; a null or empty value keeps the layout's own text.
     */
    String message;

    /**
     * When true, the close icon stays hidden, so the update-now button is the only control shown.
     */
    boolean forceUpdate;

    private TextView messageView;

    private TextView updateNowButton;

    private LinearLayout progressRoot;

    private TextView progressText;

    private ProgressBar progressBar;

    private ImageView closeIcon;

    /**
     * Package-private so that the update-now click listener can read it when a click arrives.
     */
    View.OnClickListener updateNowListener;

    /**
     * Changes a view's visibility only when it differs from the target state. The close icon and
     * button are hidden, so the dialog cannot be closed while progress is shown.
     */
    public void showProgress() {
        if (progressRoot.getVisibility() != View.VISIBLE) {
            progressRoot.setVisibility(View.VISIBLE);
        }
        if (closeIcon.getVisibility() != View.GONE) {
            closeIcon.setVisibility(View.GONE);
        }

        if (updateNowButton.getVisibility() != View.GONE) {
            updateNowButton.setVisibility(View.GONE);
        }
    }


    /**
     * Example: showUpdateView(true) hides the progress area and the close icon and shows the
     * button; with false, the close icon is shown as well.
     */
    public void showUpdateView(boolean isForceUpdate) {
        progressRoot.setVisibility(View.GONE);
        closeIcon.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
        updateNowButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void initView() {
        // Back presses and outside touches are ignored, so the close icon is the only way to
        // dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        messageView = findViewById(R.id.msg_root);
        updateNowButton = findViewById(R.id.tv_update_now);
        progressRoot = findViewById(R.id.protress_root);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);
        closeIcon = findViewById(R.id.iv_close);


        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        // Starts in the update view; the progress view appears only after showProgress.
        showUpdateView(forceUpdate);

        closeIcon.setOnClickListener(new UpdateDialog$2(this));

        updateNowButton.setOnClickListener(new UpdateDialog$1(this));

    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.update_dialog;
    }

    public UpdateDialog(@NonNull Context context) {
        super(context);
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setUpdateNowListener(View.OnClickListener updateNowListener) {
        this.updateNowListener = updateNowListener;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Example: 42 shows "42%" and sets the bar to 42. The value is not clamped here, and the views
     * must already be bound by initView.
     */
    public void setProgress(int progress) {
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }


    /**
     * Wraps one dialog created in the constructor. build returns that same instance every time it
     * is called.
     */
    public static class Builder {
        UpdateDialog dialog;

        public Builder(SkioActivity activity) {
            this.dialog = new UpdateDialog(activity);
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setForceUpdate(boolean forceUpdate) {
            dialog.setForceUpdate(forceUpdate);
            return this;
        }

        public Builder setUpdateNowListener(View.OnClickListener listener) {
            dialog.setUpdateNowListener(listener);
            return this;
        }

        public UpdateDialog build() {
            return dialog;
        }

    }
}
