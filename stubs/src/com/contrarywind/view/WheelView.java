/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind / com.bigkoo.pickerview, and the renamed setters
 * of the variant the app was built with), which is not served here. Only the members the app calls.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * 竖向滚轮：拖动后停在最近的条目上并回调 OnItemSelectedListener；点击上下条目直接选中。
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;

    private boolean isLoop = false;
    private int currentIndex = 0;
    private int itemsVisible = 7;
    private float lineSpacingMultiplier = 1.6F;
    private String label;
    private boolean alphaGradient = false;
    private boolean showDivider = true;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 拖动中的偏移（像素，向上拖为正）
    private float dragOffset = 0F;
    private float lastY;
    private float downY;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setTextSize(18F);
        paintOuterText.setColor(0xFFA8A8A8);
        paintCenterText.setColor(0xFF2A2A2A);
        paintIndicator.setColor(0xFFD5D5D5);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
    }

    // ---------------------------------------------------------------- 数据

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (currentIndex >= getItemsCount()) currentIndex = Math.max(0, getItemsCount() - 1);
        dragOffset = 0F;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentIndex = currentItem;
        this.dragOffset = 0F;
        invalidate();
    }

    public final int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) return 0;
        if (isLoop) return ((currentIndex % count) + count) % count;
        return Math.max(0, Math.min(currentIndex, count - 1));
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    // ---------------------------------------------------------------- 样式

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    /** 单位 sp */
    public final void setTextSize(float size) {
        if (size > 0.0F) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
            paintOuterText.setTextSize(px);
            paintCenterText.setTextSize(px);
            requestLayout();
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextColorOut(int textColorOut) {
        paintOuterText.setColor(textColorOut);
    }

    public void setTextColorCenter(int textColorCenter) {
        paintCenterText.setColor(textColorCenter);
    }

    public void setDividerColor(int dividerColor) {
        paintIndicator.setColor(dividerColor);
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0) {
            // 与上游一致，限制在 1.0 ~ 4.0
            this.lineSpacingMultiplier = Math.max(1.0F, Math.min(4.0F, lineSpacingMultiplier));
            requestLayout();
        }
    }

    public void setItemsVisibleCount(int visibleCount) {
        if (visibleCount % 2 == 0) {
            visibleCount += 1;
        }
        this.itemsVisible = Math.max(3, visibleCount);
        requestLayout();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
    }

    // ---------------------------------------------------------------- 绘制

    private float itemHeight() {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        if (textHeight <= 0) textHeight = paintCenterText.getTextSize(); // 没有字体度量（无字体的宿主）时按字号
        return textHeight * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * itemsVisible);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private String getContentText(Object item) {
        if (item == null) {
            return "";
        } else if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        } else if (item instanceof Integer) {
            return String.format("%02d", (Integer) item);
        }
        return item.toString();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) return;
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2F;
        float centerX = getWidth() / 2F;
        if (showDivider) {
            canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintIndicator);
            canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintIndicator);
        }
        int shift = Math.round(dragOffset / itemHeight);
        float rest = dragOffset - shift * itemHeight;
        int half = itemsVisible / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentIndex + shift + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - rest;
            Paint paint = i == 0 ? paintCenterText : paintOuterText;
            if (alphaGradient && i != 0) {
                paint.setAlpha((int) (255 * Math.max(0.2F, 1F - Math.abs(i) / (float) half)));
            } else {
                paint.setAlpha(Color.alpha(paint.getColor()));
            }
            String text = getContentText(adapter.getItem(index));
            if (label != null && label.length() > 0) text = text + label;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    // ---------------------------------------------------------------- 拖动

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) return super.onTouchEvent(event);
        float itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                if (!isLoop) {
                    float min = -currentIndex * itemHeight;
                    float max = (getItemsCount() - 1 - currentIndex) * itemHeight;
                    dragOffset = Math.max(min, Math.min(max, dragOffset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // 点击：选中被点的那一行
                    steps = Math.round((event.getY() - getHeight() / 2F) / itemHeight);
                } else {
                    steps = Math.round(dragOffset / itemHeight);
                }
                dragOffset = 0F;
                selectIndex(currentIndex + steps);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void selectIndex(int index) {
        int count = getItemsCount();
        if (isLoop) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        boolean changed = index != currentIndex;
        currentIndex = index;
        invalidate();
        if (changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }
}
