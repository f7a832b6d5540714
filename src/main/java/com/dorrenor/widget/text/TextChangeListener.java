package com.dorrenor.widget.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现接口，只需重写关心的方法
 */
public interface TextChangeListener extends TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    default void afterTextChanged(Editable s) {
    }
}
