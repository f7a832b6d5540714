/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind / com.bigkoo.pickerview, and the renamed setters
 * of the variant the app was built with), which is not served here. Only the members the app calls.
 */
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

/** minValue..maxValue 的整数滚轮（年月日时分秒用） */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Integer o) {
        try {
            return o - minValue;
        } catch (Exception e) {
            return -1;
        }
    }
}
