/*
 * Base class for dialogs that fill the screen with a tinted background layer and a content frame,
 * into which each subclass inflates its own layout. When the dialog shows, the content slides in
 * and the background fades in. An outside tap, the back key or dismissWithAnimation slides the
 * content out, hides the background and then dismisses. Both show and dismiss post their work to
 * one main-thread handler, using this fragment as the token, so a newer call cancels one still
 * pending. The direction read at attach time decides whether the content moves vertically or
 * horizontally.
 */
package com.bralevex.library.safetyguard.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralevex.library.baselibrary.utils.GlobalTool;
import com.bralevex.library.safetyguard.R;
import com.bralevex.library.SystemBarColorHelper;

/**
 * 1. 点击对话框之外的空间，对话框自动消失（点击背景，点击返回键）
 * 2. 取出当前方向
 * 3. 设置透明窗口，对齐是重力方向（击中优先）
 * 4. 自适应虚拟按键，全面屏等
 * <p>
 * notes:
 * 在子类中调用{@link #setMainBGColor(int)}可以修改参数窗口背景颜色
 * 如果希望内容展现完毕后触发特殊行为，可以重写@{@link #onDialogShowed()}
 * 如果希望控制内容区域的宽高，可重写@{@link#getContentLayoutParms()}
 */
public abstract class AbstractDialogFragment extends DialogFragment implements DialogInterface.OnShowListener, DialogInterface.OnKeyListener {

    //隐藏动画是从上向下运动
    protected static final int BOTTOM = 1;
    //隐藏动画是从左向右运动
    protected static final int RIGHT = 2;
    /**
     * Set in onAttach and used by onCreateDialog for the status bar height and the inflater, so it
     * depends on attach running before the dialog is built.
     */
    protected Activity mActivity;
    //整体的背景
    private RelativeLayout mMainbg;
    //包含内容的布局
    private FrameLayout mContentView;
    //当前动画的具体移动方向
    private int mDirection = BOTTOM;
    //加速
    private Interpolator mInterpolator = new AccelerateInterpolator();

    /**
     * Shared by show and dismissAllowingStateLoss, whose runnables are posted with this fragment
     * as the token so removeCallbacksAndMessages(this) drops only this instance's pending work.
     */
    private Handler handler = GlobalTool.INSTANCE.getMainHandler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // Read once here, so an override of getDirection whose result changes after attach does
        // not affect the animations.
        mDirection = getDirection();
    }

    @NonNull
    @Override
    @SuppressLint("InlinedApi")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.SG_BottomDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.sg_base_bottom_dialog);

        mContentView = dialog.findViewById(R.id.sg_content);

        mMainbg = dialog.findViewById(R.id.sg_base_main_bg);

        // The window can be null, so all sizing is skipped in that case.
        Window window = dialog.getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setGravity(Gravity.BOTTOM);//
            // Bottom gravity plus zero decor padding lets the MATCH_PARENT size below cover the
            // whole screen with no inset.
            window.getDecorView().setPadding(0, 0, 0, 0);//
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // On API 28 and later the window may extend into the display cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; //这是在刘海内显示，也就是会让状态栏更低点，显示区域只会更大
            }
            window.setAttributes(lp);
        }

        // Below API 19 the status bar is not made translucent, so no padding is needed; otherwise
        // the background is padded by this height to keep content under the status bar.
        int statusbarHeight = Build.VERSION.SDK_INT >= 19 ? SystemBarColorHelper.getStatusBarHeight(mActivity) : 0;
        //点击窗口之外区域是否取消与isCancelable一致
        dialog.setCanceledOnTouchOutside(isCancelable());

        dialog.setOnShowListener(this);

        //返回键监听接口， 点击事件监听和按键监听
        dialog.setOnKeyListener(this);

        //加上状态栏层高变宽高
        mMainbg.setPadding(0, statusbarHeight, 0, 0);

        //触摸背景区域以外关闭对话框
        mMainbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouchOutside();
            }
        });

        // Inflating with attachToRoot false resolves the layout params against the frame without
        // adding the view; it is added only after the frame's params are set.
        View contentView = LayoutInflater.from(mActivity).inflate(getContentRes(), mContentView, false);

        initView(contentView);

        // By default this reapplies the frame's own params unchanged; overrides can supply a new
        // width or height.
        mContentView.setLayoutParams(getContentLayoutParms());
        mContentView.addView(contentView);

        return dialog;
    }

    //取出动画的控制变量
    protected int getDirection() {
        return BOTTOM;
    }

    //得到这个窗口的具体资源
    protected abstract int getContentRes();

    //每个具体的界面逻辑自己初始化
    protected abstract void initView(View view);

    //得到具体的内容布局参数
    protected ViewGroup.LayoutParams getContentLayoutParms() {
        return mContentView.getLayoutParams();
    }

    protected void onTouchOutside() {
        dismissWithAnimation();
    }

    //离开动画
    public void dismissWithAnimation() {
        // Clearing first stops an enter animation that is still running, so the exit animation
        // starts from the current state.
        mContentView.clearAnimation();
        mMainbg.clearAnimation();

        Animation outAnimation = optExitAnimation();
        mContentView.setAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The background is hidden only once the slide has finished; dismiss then posts
                // the actual removal.
                mMainbg.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        // For BOTTOM, the Y delta runs from 0 to 1 parent height, so the content drops by the full
        // parent height over 400 ms.
        outAnimation.start();
    }


    protected void setMainBGColor(@ColorRes int color) {
        mMainbg.setBackgroundResource(color);
    }


    private Animation optEnterAnimation() {
        Animation animation;

        // Any direction other than RIGHT, BOTTOM included, slides the content up from one parent
        // height below to its final place.
        if (mDirection != RIGHT) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        }

        animation.setDuration(400);
        animation.setInterpolator(mInterpolator);

        return animation;
    }

    private Animation optExitAnimation() {
        Animation animation;
        if (mDirection != RIGHT) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        }

        animation.setDuration(400);
        animation.setInterpolator(mInterpolator);
        return animation;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Marks the fragment as no longer showing a dialog once it has been dismissed.
        setShowsDialog(false);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key's ACTION_UP is handled, and only while visible; returning true keeps
        // the dialog's default back handling from running.
        if (isVisible() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return onBackPressed();
        }

        return false;
    }

    /**
     * Overrides can return false to let the dialog apply its own back handling.
     */
    protected boolean onBackPressed() {
        dismissWithAnimation();
        return true;
    }

    //dialog 的展示效果动画
    @Override
    public void onShow(DialogInterface dialog) {
        mContentView.clearAnimation();
        mMainbg.clearAnimation();

        Animation enteAnimation = optEnterAnimation();
        mContentView.setAnimation(enteAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(mInterpolator);

        mMainbg.setAnimation(alphaAnimation);

        enteAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Called when the slide ends; the fade has the same 400 ms length, so both finish
                // together.
                onDialogShowed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        enteAnimation.start();
        alphaAnimation.start();

    }

    //当窗口dialog展示结束的时候回调
    protected void onDialogShowed() {

    }

    /**
     * Routes the plain dismiss through the posted, exception-ignoring path below.
     */
    public void dismiss() {
        dismissAllowingStateLoss();
    }


    //在主线程中延后关闭，忽略关闭时的异常
    @Override
    public void dismissAllowingStateLoss() {
        // This also cancels a pending show, so a show followed by a dismiss in the same frame adds
        // nothing.
        handler.removeCallbacksAndMessages(this);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                try {
                    // Calls the DialogFragment version directly to avoid re-posting, and swallows
                    // any exception it throws.
                    AbstractDialogFragment.super.dismissAllowingStateLoss();
                } catch (Exception ignore) {
                }
            }
        }, this, SystemClock.uptimeMillis());
    }

    public void show(final FragmentManager manager, String tag) {
        // A null or empty tag is replaced by a fixed default tag.
        final String tag2 = TextUtils.isEmpty(tag)?"__didi_dialog":tag;

        handler.removeCallbacksAndMessages(this);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Skipped once state is saved, because commit would throw at that point.
                if (!manager.isStateSaved()) {
                    Fragment fragment = manager.findFragmentByTag(tag2);

                    // No action if this instance is already registered under the tag; a different
                    // dialog under that tag is dismissed before this one is added.
                    if (fragment != AbstractDialogFragment.this) {
                        if (fragment != null && fragment instanceof DialogFragment) {
                            DialogFragment oldFragment = (DialogFragment) fragment;
                            oldFragment.dismissAllowingStateLoss();
                        }

                        FragmentTransaction ft = manager.beginTransaction();
                        ft.add(AbstractDialogFragment.this, tag2);
                        ft.commit();
                    }
                }
            }
        }, this, SystemClock.uptimeMillis());
    }

}
