/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind / com.bigkoo.pickerview, and the renamed setters
 * of the variant the app was built with), which is not served here. Only the members the app calls.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

/** 滚轮每次滚动停下时回调当前时间（上游名 OnTimeSelectChangeListener.onTimeSelectChanged） */
public interface OnDateSelectListener {
    void onDateSelect(Date date);
}
