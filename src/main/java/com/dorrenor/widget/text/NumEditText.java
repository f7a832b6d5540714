/*
 * An EditText that accepts only decimal numbers, caps the digits after the decimal point and can
 * cap the total character count. Both constructors build one fraction filter, and each setter
 * reinstalls it beside a fresh length filter so both current limits apply together. On focus
 * change, non-empty text gets its cursor moved to the end.
 */
package com.dorrenor.widget.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class NumEditText extends EditText {

    private int decimalDigits = 2;
    /**
     * Integer.MAX_VALUE leaves length effectively unlimited until setTotalLength is called.
     */
    private int totalLength = Integer.MAX_VALUE;

    InputFilter filter;

    public NumEditText(Context context) {
        super(context);
        initFilter(context);
    }

    public NumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter(context);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!TextUtils.isEmpty(getText().toString())) {
            // Deferred through the view's message queue instead of being set inside the focus
            // callback.
            post(new Runnable() {
                @Override
                public void run() {
                    setSelection(getText().toString().length());
                }
            });
        }

    }

    /**
     * 设置小数位数
     */
    public void setDecimalDigits(int decimalDigits) {
        if (decimalDigits<0)
            return;
        this.decimalDigits = decimalDigits;
        setFilters(new InputFilter[] { filter,new InputFilter.LengthFilter(totalLength)});
    }

    public void setTotalLength(int totalLength){
        // Rejects a total that cannot exceed the decimal digits, e.g. 2 when decimalDigits is 2.
        if (totalLength <= 0 || totalLength <= decimalDigits) return;
        this.totalLength = totalLength;
        setFilters(new InputFilter[] { filter,new InputFilter.LengthFilter(totalLength)});
    }

    /**
     * 仅允许输入小数，并限制小数位数
     */
    private void initFilter(Context context) {
        setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_CLASS_NUMBER);
        filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if("".equals(source.toString())){
                    return null;
                }
                String dValue = dest.toString();
                // Limit -1 keeps a trailing empty part, so "12." yields two parts and a fraction
                // of length 0.
                String[] splitArray = dValue.split("\\.", -1);
                if(splitArray.length>1){
                    String dotValue = splitArray[1];
                    // Excess fraction digits after the edit; e.g. "1.23" with 2 allowed, inserting
                    // one char replacing none gives 2+1-0-2 = 1.
                    int diff =dotValue.length()+(end-start)-(dend-dstart)-decimalDigits;
                    // Only edits starting after the dot are trimmed, cutting the excess from the
                    // end of the inserted text, never below empty.
                    if(diff > 0 && dstart > dValue.indexOf('.')){
                        return source.subSequence(start, Math.max(start, end-diff));
                    }
                }
                return null;
            }
        };
        setFilters(new InputFilter[] { filter,new InputFilter.LengthFilter(totalLength)});
    }
}
