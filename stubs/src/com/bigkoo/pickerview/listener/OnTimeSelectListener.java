/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind / com.bigkoo.pickerview, and the renamed setters
 * of the variant the app was built with), which is not served here. Only the members the app calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** 点击“确定”时回调选中的时间 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
