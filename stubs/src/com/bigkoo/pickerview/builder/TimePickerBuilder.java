/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind / com.bigkoo.pickerview, and the renamed setters
 * of the variant the app was built with), which is not served here. Only the members the app calls.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnDateSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/** 时间选择器的配置，build() 生成 TimePickerView。字段由 TimePickerView 读取。 */
public class TimePickerBuilder {

    public final Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnDateSelectListener dateSelectListener;

    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = new String[]{"", "", "", "", "", ""};
    public boolean cyclic = false;
    public boolean isCenterLabel = true;
    public boolean isDialog = false;
    public boolean outSideCancelable = true;
    public boolean alphaGradient = false;
    public boolean showDivider = true;
    public ViewGroup decorView;

    public String textContentCancel = "取消";
    public String textContentConfirm = "确定";
    public int textSizeSubmitCancel = 17;
    public int textSizeContent = 18;
    public int textSizeLabel = 18;
    public int itemsVisibleCount = 9;
    public float lineSpacingMultiplier = 1.6F;

    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorTitle = 0xFF000000;
    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public int bgColorWheel = 0xFFFFFFFF;
    public int bgColorTitle = 0xFFF5F5F5;
    public int outSideColor = 0x60000000;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }

    // ---------------------------------------------------------------- 数据

    /** 年、月、日、时、分、秒 各滚轮是否显示 */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabels(String label_year, String label_month, String label_day,
                                       String label_hours, String label_mins, String label_seconds) {
        this.labels = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
        return this;
    }

    public TimePickerBuilder setOnDateSelectListener(OnDateSelectListener listener) {
        this.dateSelectListener = listener;
        return this;
    }

    /** 嵌入到这个容器里（不设置则 show() 时盖在当前 Activity 上） */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    // ---------------------------------------------------------------- 行为

    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        this.isCenterLabel = isCenterLabel;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setOutsideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder isAlphaGradient(boolean isAlphaGradient) {
        this.alphaGradient = isAlphaGradient;
        return this;
    }

    // ---------------------------------------------------------------- 文字

    public TimePickerBuilder setCancelText(String textContentCancel) {
        this.textContentCancel = textContentCancel;
        return this;
    }

    public TimePickerBuilder setSubmitText(String textContentConfirm) {
        this.textContentConfirm = textContentConfirm;
        return this;
    }

    public TimePickerBuilder setSubmitTextSize(int textSizeSubmitCancel) {
        this.textSizeSubmitCancel = textSizeSubmitCancel;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int textSizeContent) {
        this.textSizeContent = textSizeContent;
        return this;
    }

    public TimePickerBuilder setLabelTextSize(int textSizeLabel) {
        this.textSizeLabel = textSizeLabel;
        return this;
    }

    public TimePickerBuilder setItemsVisibleCount(int count) {
        this.itemsVisibleCount = count;
        return this;
    }

    /** 条目行距倍数（滚轮中限制在 1.0 ~ 4.0） */
    public TimePickerBuilder setLineSpacingMutiplier(int lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    // ---------------------------------------------------------------- 颜色

    public TimePickerBuilder setSubmitColor(int textColorConfirm) {
        this.textColorConfirm = textColorConfirm;
        return this;
    }

    public TimePickerBuilder setCancelColor(int textColorCancel) {
        this.textColorCancel = textColorCancel;
        return this;
    }

    public TimePickerBuilder setTitleColor(int textColorTitle) {
        this.textColorTitle = textColorTitle;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    /** 选中条目的文字颜色 */
    public TimePickerBuilder setTextColor(int textColor) {
        this.textColorCenter = textColor;
        return this;
    }

    /** 范围外的条目不显示，此颜色只记录 */
    public TimePickerBuilder setDisabledTextColor(int disabledTextColor) {
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public TimePickerBuilder setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    /** 以下三项只影响上游的分割线/间距画法，这里每个滚轮各画自己的分割线 */
    public TimePickerBuilder setDividerCount(int dividerCount) {
        return this;
    }

    public TimePickerBuilder setDrawDividerWithTextView(boolean drawDividerWithTextView) {
        return this;
    }

    public TimePickerBuilder setAutoSpacing(boolean autoSpacing) {
        return this;
    }

    public TimePickerBuilder setBgColor(int bgColorWheel) {
        this.bgColorWheel = bgColorWheel;
        return this;
    }

    public TimePickerBuilder setWheelBackgroundColor(int bgColorWheel) {
        this.bgColorWheel = bgColorWheel;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int bgColorTitle) {
        this.bgColorTitle = bgColorTitle;
        return this;
    }

    public TimePickerBuilder setHeaderBackgroundColor(int bgColorTitle) {
        this.bgColorTitle = bgColorTitle;
        return this;
    }

    public TimePickerBuilder setOutsideBackgroundColor(int outSideColor) {
        this.outSideColor = outSideColor;
        return this;
    }
}
