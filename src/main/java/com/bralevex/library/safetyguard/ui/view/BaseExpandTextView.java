/*
 * Hosts a text panel that shows and hides itself with animations. Subclasses supply the layout,
 * the text view id, the padding and both animations. The layout is inflated on a background
 * executor and attached on the main thread, which then sets mIsInit. Text given before that point
 * is kept in mText and applied once the layout is attached. setVisibility keeps mIsExpand in step
 * with the view's real visibility.
 */
package com.bralevex.library.safetyguard.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bralevex.library.baselibrary.utils.GlobalTool;
import com.bralevex.library.safetyguard.R;

public abstract class BaseExpandTextView extends FrameLayout {

    private static final String TAG = "BaseExpandTextView";

    //伸缩动画
    private Animation mExpandAnimation, mCollapseAnimation;

    //是否展开状态
    private boolean mIsExpand = false;

    //展开的文字
    protected TextView mTextView;

    /**
     * Set only on the main thread after the layout is attached. Until then, expand and collapse do
     * nothing and setText only stores the text.
     */
    boolean mIsInit = false;

    //当前文字，全空格表示没有内容
    String mText = "            ";

    public BaseExpandTextView(Context context) {
        this(context, null);
    }

    public BaseExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseExpandTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout();
    }


    private void inflateLayout() {
        // 在后台线程加载布局，再回到主线程添加
        GlobalTool.INSTANCE.getExecutor(TAG).submit(() -> {
            // 加载各个view
            View view = LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), null);
            GlobalTool.INSTANCE.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    mTextView = findViewById(getTextViewResourceId());
                    setPadding();
                    mIsInit = true;
                    // Shows text stored by setText calls that ran before the layout existed.
                    mTextView.setText(mText);
                }
            });
        });
    }

    public abstract int getTextViewResourceId();

    //展开左边还是右边文字
    public abstract int getLayoutResourceId();

    //获取展开动画
    public abstract Animation getExpandAnimation();

    //获取收起动画
    public abstract Animation getCollapseAnimation();

    //设置展开文字距离边距
    public abstract void setPadding();

    /**
     * Builds the animation once and reuses it on later calls. When it ends, the listener makes the
     * view visible, which also sets mIsExpand.
     */
    private void startExpandAnimation() {
        if (null == mExpandAnimation) {
            mExpandAnimation = getExpandAnimation();
            mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        startAnimation(mExpandAnimation);
    }

    /**
     * When this animation ends, the listener sets the view to INVISIBLE, and the setVisibility
     * override then clears mIsExpand.
     */
    private void startCollapseAnimation() {
        if (null == mCollapseAnimation) {
            mCollapseAnimation = getCollapseAnimation();
            mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        startAnimation(mCollapseAnimation);
    }

    public void collapse() {
        if (!mIsInit) {
            return;
        }

        // The flag is cleared before the animation starts, so a second collapse call does nothing.
        // clearAnimation stops an expand that is still running.
        if (mIsExpand) {
            mIsExpand = false;
            clearAnimation();
            startCollapseAnimation();
        }
    }

    public void expand() {
        if (!mIsInit) {
            return;
        }

        // A panel that holds only the twelve-space placeholder is never expanded.
        if (isBlank()) {
            return;
        }

        if (!mIsExpand) {
            mIsExpand = true;
            clearAnimation();
            startExpandAnimation();
        }
    }

    public void setText(String text, String colorStr) {
        if (TextUtils.isEmpty(text)) {
            // Null and empty input both become the placeholder, so setText(null, "red") leaves
            // isBlank true.
            text = "            ";
        }
        mText = text;
        if (!mIsInit || mTextView == null) {
            return;
        }

        mTextView.setText(text);
        // Any other colorStr, or null, leaves the current text color unchanged.
        if ("yellow".equals(colorStr)) {
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.sg_textdark_color));
        } else if ("red".equals(colorStr)) {
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.sg_textred_color));
        } else if ("blue".equals(colorStr)) {
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.sg_textdark_color));
        }
    }

    public String getText() {
        return mText;
    }

    public boolean isBlank() {
        // Only this exact twelve-space string counts as blank. Text of one space, for example, is
        // treated as content.
        return "            ".equals(mText);
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE and INVISIBLE both count as collapsed.
        if (visibility == VISIBLE) {
            mIsExpand = true;
        } else {
            mIsExpand = false;
        }
        super.setVisibility(visibility);
    }
}
