/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind / com.bigkoo.pickerview, and the renamed setters
 * of the variant the app was built with), which is not served here. Only the members the app calls.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月日时分秒滚轮。视图结构与上游相同：rootView(外层遮罩) > contentContainer(FrameLayout, 底部)
 * > LinearLayout[ rv_topbar(取消/确定), timepicker(各滚轮) ]。
 * 设置了 decorView 时在 build 时就嵌入其中；否则 show() 时盖在当前 Activity 的内容上。
 */
public class TimePickerView implements View.OnClickListener {

    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private final TimePickerBuilder options;
    private final Context context;
    private final ViewGroup rootView;
    private final FrameLayout contentContainer;
    private final WheelView[] wheels = new WheelView[6];
    private final boolean embedded;
    private boolean cancelable = true;

    // 范围
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    // 当前各级的起点（月、日的列表会随年、月变化）
    private int monthMin = 1, dayMin = 1;

    public TimePickerView(TimePickerBuilder builder) {
        this.options = builder;
        this.context = builder.context;

        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(options.outSideColor);
        rootView.setClickable(true);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.outSideCancelable && !embedded) dismiss();
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isShowing() && cancelable && !embedded) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        contentContainer = new FrameLayout(context);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        contentContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(createTopBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout timePicker = new LinearLayout(context);
        timePicker.setOrientation(LinearLayout.HORIZONTAL);
        timePicker.setBackgroundColor(options.bgColorWheel);
        timePicker.setId(resId("timepicker"));
        content.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < 6; i++) {
            final WheelView wheel = new WheelView(context);
            wheel.setCyclic(options.cyclic);
            wheel.setTextSize(options.textSizeContent);
            wheel.setLabel(options.labels[i]);
            wheel.setTextColorOut(options.textColorOut);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setDividerColor(options.dividerColor);
            wheel.setShowDivider(options.showDivider);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.setItemsVisibleCount(options.itemsVisibleCount);
            wheel.setAlphaGradient(options.alphaGradient);
            wheel.setVisibility(options.type.length > i && options.type[i] ? View.VISIBLE : View.GONE);
            final int level = i;
            wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    if (level <= 1) refreshDependentWheels();
                    if (options.dateSelectListener != null) {
                        options.dateSelectListener.onDateSelect(getTime());
                    }
                }
            });
            wheels[i] = wheel;
            timePicker.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        }
        initRange();
        setTime(options.date != null ? options.date : Calendar.getInstance());

        embedded = options.decorView != null;
        if (embedded) {
            options.decorView.addView(rootView);
        }
    }

    private View createTopBar() {
        RelativeLayout topBar = new RelativeLayout(context);
        topBar.setId(resId("rv_topbar"));
        topBar.setBackgroundColor(options.bgColorTitle);

        TextView cancel = new TextView(context);
        cancel.setTag(TAG_CANCEL);
        cancel.setText(options.textContentCancel);
        cancel.setTextColor(options.textColorCancel);
        cancel.setTextSize(options.textSizeSubmitCancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(dp(16), 0, dp(16), 0);
        cancel.setOnClickListener(this);
        RelativeLayout.LayoutParams lpCancel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpCancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topBar.addView(cancel, lpCancel);

        TextView submit = new TextView(context);
        submit.setTag(TAG_SUBMIT);
        submit.setText(options.textContentConfirm);
        submit.setTextColor(options.textColorConfirm);
        submit.setTextSize(options.textSizeSubmitCancel);
        submit.setGravity(Gravity.CENTER);
        submit.setPadding(dp(16), 0, dp(16), 0);
        submit.setOnClickListener(this);
        RelativeLayout.LayoutParams lpSubmit = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpSubmit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topBar.addView(submit, lpSubmit);
        return topBar;
    }

    @Override
    public void onClick(View v) {
        if (TAG_SUBMIT.equals(v.getTag()) && options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(getTime(), v);
        }
        dismiss();
    }

    // ---------------------------------------------------------------- 显示

    public void show() {
        if (isShowing()) return;
        ViewGroup parent = options.decorView;
        if (parent == null) {
            Activity activity = findActivity(context);
            if (activity == null) return;
            parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        parent.addView(rootView);
        rootView.requestFocus();
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (embedded) return;
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** 返回键/点外部是否可关闭 */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** 包住顶栏和滚轮的 FrameLayout（上游布局中的 content_container） */
    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    // ---------------------------------------------------------------- 时间

    public void setDate(Calendar date) {
        setTime(date);
    }

    private void initRange() {
        if (options.startDate != null) {
            startYear = options.startDate.get(Calendar.YEAR);
            startMonth = options.startDate.get(Calendar.MONTH) + 1;
            startDay = options.startDate.get(Calendar.DAY_OF_MONTH);
        }
        if (options.endDate != null) {
            endYear = options.endDate.get(Calendar.YEAR);
            endMonth = options.endDate.get(Calendar.MONTH) + 1;
            endDay = options.endDate.get(Calendar.DAY_OF_MONTH);
        }
        wheels[0].setAdapter(new NumericWheelAdapter(startYear, endYear));
        wheels[3].setAdapter(new NumericWheelAdapter(0, 23));
        wheels[4].setAdapter(new NumericWheelAdapter(0, 59));
        wheels[5].setAdapter(new NumericWheelAdapter(0, 59));
    }

    private void setTime(Calendar date) {
        int year = Math.max(startYear, Math.min(endYear, date.get(Calendar.YEAR)));
        wheels[0].setCurrentItem(year - startYear);
        refreshMonthWheel(date.get(Calendar.MONTH) + 1);
        refreshDayWheel(date.get(Calendar.DAY_OF_MONTH));
        wheels[3].setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        wheels[4].setCurrentItem(date.get(Calendar.MINUTE));
        wheels[5].setCurrentItem(date.get(Calendar.SECOND));
    }

    /** 年或月变了：重新给出月、日的可选范围，尽量保持原来的值 */
    private void refreshDependentWheels() {
        refreshMonthWheel(selectedMonth());
        refreshDayWheel(selectedDay());
    }

    private void refreshMonthWheel(int month) {
        int year = selectedYear();
        monthMin = year == startYear ? startMonth : 1;
        int monthMax = year == endYear ? endMonth : 12;
        wheels[1].setAdapter(new NumericWheelAdapter(monthMin, monthMax));
        wheels[1].setCurrentItem(Math.max(monthMin, Math.min(monthMax, month)) - monthMin);
    }

    private void refreshDayWheel(int day) {
        int year = selectedYear();
        int month = selectedMonth();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayMin = (year == startYear && month == startMonth) ? startDay : 1;
        int dayMax = (year == endYear && month == endMonth) ? Math.min(endDay, maxDay) : maxDay;
        wheels[2].setAdapter(new NumericWheelAdapter(dayMin, dayMax));
        wheels[2].setCurrentItem(Math.max(dayMin, Math.min(dayMax, day)) - dayMin);
    }

    private int selectedYear() {
        return startYear + wheels[0].getCurrentItem();
    }

    private int selectedMonth() {
        return monthMin + wheels[1].getCurrentItem();
    }

    private int selectedDay() {
        return dayMin + wheels[2].getCurrentItem();
    }

    /** 当前选中的时间 */
    public Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selectedYear(), selectedMonth() - 1, selectedDay(),
                wheels[3].getCurrentItem(), wheels[4].getCurrentItem(), wheels[5].getCurrentItem());
        return c.getTime();
    }

    // ---------------------------------------------------------------- 工具

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** 上游布局的 id（rv_topbar 等）由应用资源声明，这里按名字取 */
    private int resId(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
