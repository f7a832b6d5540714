/*
 * Shows a dialog with a title, a message and one or two buttons, laid out by dialog_title_msg.
 * Callers either use the Builder, whose create() copies its collected values into a new dialog
 * through the setters, or call those setters directly. initView reads the text, color and
 * singleButton fields once to fill the views, so those must be set before it runs. The listener
 * and data fields are read only at click time. Each button click dismisses the dialog first and
 * then hands the data string and the dialog to the matching listener.
 */
package com.dorrenor.widget.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrenor.widget.R;
import com.dorrenor.widget.dialog.base.BaseDialog;
import com.bralevex.library.util.base.OnSingleClickListener;

public class TitleMsgDialog extends BaseDialog {
    /**
     * Passed back unchanged to whichever listener fires, and null if setData was never called.
     */
    private String data;
    private String title;

    private String message;

    private String positiveText;

    private String negativeText;

    /**
     * The color fields hold ARGB ints where 0 means keep the layout's color, so a fully
     * transparent color (0x00000000) cannot be applied.
     */
    private int titleColor;

    private int messageColor;

    private int positiveTextColor;

    private int negativeTextColor;

    /**
     * When true, initView hides both the negative button and the lin_btn view.
     */
    private boolean singleButton;

    private OnPositiveListener positiveListener;

    private OnNegativeListener negativeListener;

    /**
     * Collects options through chained setters that each return this. Fields without a setter keep
     * Java defaults (null, false, 0), while cancelable starts as true.
     */
    public static class Builder {
        private Context context;
        private String data;
        private String title;
        private String negativeText;
        private String message;
        private String positiveText;
        private boolean singleButton;
        private int titleColor;
        private int messageColor;
        private int positiveTextColor;
        private int negativeTextColor;
        private boolean cancelable = true;
        private OnPositiveListener positiveListener;
        private OnNegativeListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder negativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder positiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder negativeTextColor(int color) {
            this.negativeTextColor = color;
            return this;
        }

        public Builder positiveListener(OnPositiveListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * Builds a fresh dialog on each call. The single cancelable flag drives both back-key
         * cancelling and touch-outside cancelling.
         */
        public TitleMsgDialog create() {
            TitleMsgDialog okCancelDialog = new TitleMsgDialog(context);
            okCancelDialog.setData(this.data);
            okCancelDialog.setTitle(this.title);
            okCancelDialog.setMessage(this.message);
            okCancelDialog.setMessageColor(this.titleColor);
            okCancelDialog.setMessageColor(this.messageColor);
            okCancelDialog.setPositiveText(this.positiveText);
            okCancelDialog.setPositiveTextColor(this.positiveTextColor);
            okCancelDialog.setNegativeText(this.negativeText);
            okCancelDialog.setNegativeTextColor(this.negativeTextColor);
            okCancelDialog.setSingleButton(this.singleButton);
            okCancelDialog.setPositiveListener(this.positiveListener);
            okCancelDialog.setNegativeListener(this.negativeListener);
            okCancelDialog.setCancelable(this.cancelable);
            okCancelDialog.setCanceledOnTouchOutside(this.cancelable);
            return okCancelDialog;
        }
    }

    public TitleMsgDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.dialog_title_msg;
    }

    @Override
    public void initView() {
        // The title, message and button lookups are each null-checked below, so a layout without
        // one of those views just skips its steps.
        TextView titleTv = findViewById(R.id.tv_title);
        TextView messageTv = findViewById(R.id.tv_message);
        Button positiveBtn = findViewById(R.id.btn_positive);
        Button negativeBtn = findViewById(R.id.btn_negative);
        View linBtn = findViewById(R.id.lin_btn);

        // Title and message go through Html.fromHtml, so markup such as <b>x</b> renders bold.
        // Null or empty text leaves the layout's default text in place.
        if (titleTv != null && !TextUtils.isEmpty(this.title)) {
            titleTv.setText(Html.fromHtml(this.title));
        }
        if (titleTv != null && this.titleColor != 0) {
            titleTv.setTextColor(this.titleColor);
        }

        if (messageTv != null && !TextUtils.isEmpty(this.message)) {
            messageTv.setText(Html.fromHtml(this.message));
        }
        if (messageTv != null && this.messageColor != 0) {
            messageTv.setTextColor(this.messageColor);
        }

        // Button labels are set as plain text, unlike the title and message.
        if (positiveBtn != null && !TextUtils.isEmpty(this.positiveText)) {
            positiveBtn.setText(this.positiveText);
        }
        if (positiveBtn != null && this.positiveTextColor != 0) {
            positiveBtn.setTextColor(this.positiveTextColor);
        }

        if (negativeBtn != null && !TextUtils.isEmpty(this.negativeText)) {
            negativeBtn.setText(this.negativeText);
        }
        if (negativeBtn != null && this.negativeTextColor != 0) {
            negativeBtn.setTextColor(this.negativeTextColor);
        }

        if (positiveBtn != null) {
            positiveBtn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Dismissal comes before the callback, so the listener receives a dialog that
                    // is already dismissed.
                    dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(data, TitleMsgDialog.this);
                    }
                }
            });
        }
        if (negativeBtn != null) {
            // With singleButton true, both the negative button and lin_btn become GONE and only
            // the positive button remains. With false, both are forced VISIBLE.
            negativeBtn.setVisibility(singleButton ? View.GONE : View.VISIBLE);
            linBtn.setVisibility(singleButton ? View.GONE : View.VISIBLE);
            negativeBtn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(data, TitleMsgDialog.this);
                    }
                }
            });
        }
    }

    /**
     * These setters only store values. Views pick up texts and colors when initView runs, while
     * data and the listeners take effect at the next click.
     */
    public void setData(String data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public void setPositiveListener(OnPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(OnNegativeListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    public void setPositiveTextColor(int positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
    }

    public void setNegativeTextColor(int negativeTextColor) {
        this.negativeTextColor = negativeTextColor;
    }

    /**
     * Both listener types share one signature. The data argument is the value given to setData.
     */
    public interface OnPositiveListener {
        void onClick(String data, TitleMsgDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(String data, TitleMsgDialog dialog);
    }
}
