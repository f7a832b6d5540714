/*
 * An edit text whose right compound drawable acts as a clear button: lifting a finger over it
 * empties the text. The icon comes from a right drawable set in XML or, failing that, from a
 * bundled default. It starts hidden, and setClearIconVisible swaps only the right slot.
 */
package com.dorrenor.widget.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dorrenor.widget.R;

public class ClearEditText extends AppCompatEditText {

    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 of the compound drawables (left, top, right, bottom) is the right one.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ico_del_edit);
        // Bounds must be set explicitly, because setCompoundDrawables draws using the drawable's
        // existing bounds.
        if (clearIcon != null)
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Checking the live right drawable means taps clear the text only while the icon is
            // shown.
            if (getCompoundDrawables()[2] != null) {
                // The hit band lies between the icon's left edge and the right padding. Example:
                // width 500, padding 10, a 40px icon and no drawable padding give total right
                // padding 50, so x must fall in (450, 490).
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still goes to the superclass, so focus and cursor handling happen even after a
        // clear.
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }
}
