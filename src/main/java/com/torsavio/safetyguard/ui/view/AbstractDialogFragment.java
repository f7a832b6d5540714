/*
 * Base class for full-screen dialog fragments whose content is anchored at the bottom. Subclasses
 * supply a layout through getLayoutId and set it up in initView. onCreateDialog builds a shared
 * frame (dimmed background plus content container) and places the subclass view inside it. onShow
 * slides the content in and fades the background in. Back-key release and background clicks both
 * lead to dismissWithAnimation, which slides the content out and then dismisses. show and
 * dismissAllowingStateLoss both post their work to one main-thread handler, and each clears
 * whatever is still pending on it, so the later call wins. The slide direction is fixed when the
 * fragment attaches.
 */
package com.torsavio.safetyguard.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dmap.api.StatusBarUtils;
import com.torsavio.safetyguard.R;
import com.bralevex.library.baselibrary.utils.GlobalTool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AbstractDialogFragment extends DialogFragment implements DialogInterface.OnShowListener, DialogInterface.OnKeyListener {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_STANDARD, MODE_REVERSE})
    private @interface ModeDef {
    }

    /**
     * MODE_STANDARD slides the content vertically (in from the bottom, out to the bottom);
     * MODE_REVERSE slides it horizontally (in from the right, out to the right).
     */
    protected static final int MODE_STANDARD = 1;
    protected static final int MODE_REVERSE = 2;

    /**
     * Assigned in onAttach, so it is null before the fragment attaches.
     */
    protected Activity activity;
    private FrameLayout contentLayout;
    private RelativeLayout mainBgLayout;

    /**
     * Overwritten in onAttach with getAnimationMode(), so this default only matters before attach.
     */
    private @ModeDef
    int mode = MODE_STANDARD;
    private Interpolator interpolator = new AccelerateInterpolator();
    /**
     * Shared by show and dismissAllowingStateLoss; both clear everything pending on this handler
     * object before posting their own runnable.
     */
    private Handler handler = GlobalTool.INSTANCE.getMainHandler();

    /**
     * Read once per attach. A subclass that returns a different value later sees no effect until
     * the fragment is attached again.
     */
    protected int getAnimationMode() {
        return MODE_STANDARD;
    }

    /**
     * 弹窗中显示的View的layoutId
     *
     * @return LayoutId
     */
    protected abstract @LayoutRes
    int getLayoutId();

    /**
     * 在这里初始化View，在onCreateDialog中调用
     *
     * @param root 弹窗布局
     */
    protected abstract void initView(View root);

    /**
     * Moves the content by a whole parent size over 400 ms: standard mode goes from Y offset 0 to
     * 1.0 (off the bottom edge), reverse mode from X offset 0 to 1.0 (off the right edge).
     */
    private Animation createExitAnimation() {
        Animation animation;
        if (mode != MODE_REVERSE) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1.0f);
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0);
        }
        animation.setDuration(400);
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * Mirror image of the exit animation: starts one full parent height below (standard) or one
     * full parent width to the right (reverse) and ends at offset 0.
     */
    private Animation createEnterAnimation() {
        Animation animation;

        if (mode != MODE_REVERSE) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0);
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0);
        }
        animation.setDuration(400);
        animation.setInterpolator(interpolator);

        return animation;
    }

    @Override
    public void dismiss() {
        // Every plain dismiss is routed to the state-loss variant, so it is also deferred through
        // the handler.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Drops a show that is still queued, so calling show and then dismiss before the loop runs
        // leaves the fragment unadded.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the real dismissal is swallowed, so a dismiss that
                    // arrives too late does nothing.
                    AbstractDialogFragment.super.dismissAllowingStateLoss();
                } catch (Exception ignored) {

                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // Must run before onCreateDialog and onShow, which build their animations from mode.
        mode = getAnimationMode();
    }

    @SuppressLint("InlinedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The frame layout must contain the sg_content and sg_base_main_bg views; later steps call
        // methods on both without null checks.
        Dialog dialog = new Dialog(getActivity(), R.style.SG_BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置我们自己的View
        dialog.setContentView(R.layout.sg_base_bottom_dialog);
        contentLayout = dialog.findViewById(R.id.sg_content);
        mainBgLayout = dialog.findViewById(R.id.sg_base_main_bg);
        Window window = dialog.getWindow();

        if (window != null) {
            // A translucent status bar, bottom gravity, zero decor padding and MATCH_PARENT in
            // both directions make the window cover the whole screen. From API 28 it also extends
            // into short-edge display cutouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(attributes);
        }

        int topPadding = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Because the window draws under the translucent status bar, the background is padded
            // by the status bar height so its children start below the bar.
            topPadding = StatusBarUtils.getStatusBarHeight(activity);
        }

        dialog.setCanceledOnTouchOutside(isCancelable());

        dialog.setOnShowListener(this);
        dialog.setOnKeyListener(this);

        mainBgLayout.setPadding(0, topPadding, 0, 0);
        // Taps on the background go through DismissClickListener, which ends in onCloseClick.
        mainBgLayout.setOnClickListener(new DismissClickListener(this));

        // The view is inflated with contentLayout as its parent for layout params but is not
        // attached. initView therefore runs on a detached view, and the view is added only
        // afterwards.
        View inflateView = LayoutInflater.from(activity).inflate(getLayoutId(), contentLayout, false);

        initView(inflateView);
        // The default getContentLayoutParams returns the container's current params, so this step
        // only changes something when a subclass overrides it.
        contentLayout.setLayoutParams(getContentLayoutParams());
        contentLayout.addView(inflateView);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After a dismissal, the fragment no longer shows its dialog.
        setShowsDialog(false);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only a back-key release while the fragment is visible is handled. For example, back DOWN
        // returns false, and back UP calls onBackPressed, which by default returns true and
        // consumes the key.
        if (!isVisible()) {
            return false;
        } else if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return onBackPressed();
            } else {
                return false;
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // Leftover animations from a previous show or dismiss are cleared so the enter animations
        // start from a clean state.
        contentLayout.clearAnimation();
        mainBgLayout.clearAnimation();

        Animation enterAnimation = createEnterAnimation();
        contentLayout.setAnimation(enterAnimation);

        // The background fade uses the same 400 ms and interpolator as the slide, so both finish
        // together.
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(interpolator);
        mainBgLayout.setAnimation(alphaAnimation);

        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Subclass hook that fires once the content has fully slid in.
                onEnterAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        enterAnimation.start();
        alphaAnimation.start();
    }

    @Override
    public void show(final FragmentManager manager, String tag) {
        if (TextUtils.isEmpty(tag)) {
            // Callers without a tag all share one fixed default tag, so their dialogs replace each
            // other.
            tag = "__didi_dialog";
        }
        // Cancels a dismiss that is still queued from an earlier call.
        handler.removeCallbacksAndMessages(null);
        final String finalTag = tag;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The manager may have been destroyed between post and run; in that case nothing
                // is added.
                if (manager.isDestroyed()) {
                    return;
                }
                Fragment existsFragment = manager.findFragmentByTag(finalTag);
                // This instance is already registered under the tag, so adding it again is
                // skipped.
                if (existsFragment == AbstractDialogFragment.this) {
                    return;
                }
                // A different dialog fragment already holding the tag is dismissed first, so only
                // the newest one stays.
                if (existsFragment != null && existsFragment instanceof DialogFragment) {
                    DialogFragment dialogFragment = (DialogFragment) existsFragment;
                    dialogFragment.dismissAllowingStateLoss();
                }
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(AbstractDialogFragment.this, finalTag);
                // The add is committed allowing state loss, so it goes through even after the host
                // has saved its state.
                ft.commitAllowingStateLoss();
            }
        });
    }

    protected void onEnterAnimationEnd() {
    }

    /**
     * 点击背景时调用
     */
    protected void onCloseClick() {
        // Default background-tap behaviour; subclasses can override it to keep the dialog open.
        dismissWithAnimation();
    }

    /**
     * 按下手机返回键调用
     */
    protected boolean onBackPressed() {
        dismissWithAnimation();
        // Returning true consumes the back key, so the key does not reach the activity.
        return true;
    }

    /**
     * Called from onCreateDialog after contentLayout is found. Overrides can return new params to
     * size the content container.
     */
    protected ViewGroup.LayoutParams getContentLayoutParams() {
        return contentLayout.getLayoutParams();
    }

    public void dismissWithAnimation() {
        // Only the content slides out. The background is not faded; it is hidden at once when the
        // slide ends, and then dismiss posts the actual removal.
        contentLayout.clearAnimation();
        mainBgLayout.clearAnimation();
        Animation animation = createExitAnimation();
        contentLayout.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainBgLayout.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.start();
    }

    protected void setMainBgColor(@ColorRes int color) {
        // Takes a color resource id and applies it as the background resource of the dimmed area.
        mainBgLayout.setBackgroundResource(color);
    }
}
