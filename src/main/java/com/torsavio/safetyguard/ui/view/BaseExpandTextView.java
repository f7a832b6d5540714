/*
 * Abstract FrameLayout that shows a text panel and animates it in and out using animations its
 * subclass supplies. The constructor starts inflating the subclass layout on a background executor
 * and posts the result to the main thread. Until the inflated flag is set, expand and collapse do
 * nothing and setText only stores the text. The expanded flag follows visibility: expand and
 * collapse set it before animating, and the animation listeners set visibility when the animation
 * ends.
 */
package com.torsavio.safetyguard.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torsavio.safetyguard.R;
import com.bralevex.library.baselibrary.utils.GlobalTool;

import java.util.concurrent.ExecutorService;

public abstract class BaseExpandTextView extends FrameLayout {

    private static final  String TAG = "BaseExpandTextView";
    private boolean expanded = false;
    private Animation expandAnimation;
    private Animation collapseAnimation;
    /**
     * A string of spaces stands for "no text". setText stores it in place of null or empty input,
     * and isEmptyText compares against it, so expand refuses to show an empty panel.
     */
    String text = "            ";

    /**
     * Read by expand, collapse and setText as a gate. Nothing in this class sets it true; that
     * depends on the step posted from inflateLayout.
     */
    boolean inflated = false;
    protected TextView textView;

    public BaseExpandTextView(Context context) {
        this(context, null);
    }

    public BaseExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BaseExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Creates the subclass animation on first use and reuses it after that. When the animation
     * ends, the view is set VISIBLE, which through the setVisibility override also keeps expanded
     * true.
     */
    private void animateExpand() {
        if(expandAnimation == null){
            expandAnimation = getExpandAnimation();
            expandAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        this.startAnimation(expandAnimation);
    }

    /**
     * When this animation ends, the view becomes INVISIBLE rather than GONE, so it keeps its
     * layout space and the override marks it collapsed.
     */
    private void animateCollapse() {
        if(collapseAnimation == null)  {
            collapseAnimation = getCollapseAnimation();
            collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        this.startAnimation(collapseAnimation);
    }

    // 改变布局状态
    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, including GONE, counts as collapsed, so visibility changes
        // made from outside keep isExpanded in step.
        if (visibility == VISIBLE) {
            expanded = true;
        } else {
            expanded = false;
        }
        super.setVisibility(visibility);
    }

    public void expand() {
        if(!inflated) {
            return;
        }
        if (isEmptyText()) {
            return;
        }
        // The flag is set before the animation starts, so a second call made while the animation
        // runs does nothing.
        if (!expanded) {
            expanded = true;
            this.clearAnimation();
            animateExpand();
        }
    }

    public void collapse() {
        if(!inflated) {
            return;
        }
        // Unlike expand, this does not check for empty text, so a panel can still be hidden after
        // its text is cleared.
        if (expanded) {
            expanded = false;
            this.clearAnimation();
            animateCollapse();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isEmptyText() {
        return "            ".equals(text);
    }

    public String getText() {
        return text;
    }

    /**
     * 设置文字及文字颜色
     * @param text 文字
     * @param type 颜色类型
     */
    public void setText(String text, String type) {
        // For example, setText(null, "red") stores the placeholder and, once inflated, displays
        // the spaces in red.
        if (TextUtils.isEmpty(text)) {
            text = "            ";
        }
        this.text = text;
        // Before inflation the text is only stored, and this method does not apply the colour type
        // later.
        if(!inflated || textView==null) {
            return;
        }
        textView.setText(text);
        // A type other than the three listed leaves the current text colour unchanged.
        if ("yellow".equals(type)) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sg_textdark_color));
        } else if ("red".equals(type)) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sg_textred_color));
        } else if ("blue".equals(type)) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sg_textdark_color));
        }
    }

    private void inflateLayout() {
        ExecutorService executor = GlobalTool.INSTANCE.getExecutor("BaseExpandTextView");
        executor.submit(() -> {
            // Inflates with a null parent, so the layout is not attached to this frame here. The
            // result is then posted to the main handler so the view tree is only touched on the
            // main thread.
            final View inflatedView = LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), null);
            final Handler mainHandler = GlobalTool.INSTANCE.getMainHandler();
            mainHandler.post(new InflatedViewSetter(this, inflatedView));
        });
    }

    /**
     * Subclass hooks: the two animations, the layout and text view resource ids, and a padding
     * adjustment.
     */
    public abstract Animation getExpandAnimation();
    public abstract Animation getCollapseAnimation();
    public abstract int getLayoutResourceId();
    public abstract int getTextViewResourceId();
    public abstract void adjustPadding();
}
