package com.dorrenor.widget.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrenor.widget.R;

/**
 * 验证码输入框：box 个单字符格子，输入后自动跳到下一格，删除键回到上一格；全部填满时回调 OnCompleteListener。
 */
public class VerificationCodeInputView extends LinearLayout {

    private int boxCount = 4;
    private int childWidth = 120;
    private int childHeight = 120;
    private int childHPadding = 0;
    private int textColor;
    private float textSize;
    private Drawable boxBgFocus;
    private Drawable boxBgNormal;

    private OnCompleteListener listener;

    public VerificationCodeInputView(Context context) {
        this(context, null);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        textColor = 0xFF333333;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInputView);
            boxCount = typedArray.getInt(R.styleable.VerificationCodeInputView_box, boxCount);
            childWidth = (int) typedArray.getDimension(R.styleable.VerificationCodeInputView_child_width, childWidth);
            childHeight = (int) typedArray.getDimension(R.styleable.VerificationCodeInputView_child_height, childHeight);
            childHPadding = (int) typedArray.getDimension(R.styleable.VerificationCodeInputView_child_h_padding, 0);
            textColor = typedArray.getColor(R.styleable.VerificationCodeInputView_text_color, textColor);
            textSize = typedArray.getDimension(R.styleable.VerificationCodeInputView_text_size, textSize);
            boxBgFocus = typedArray.getDrawable(R.styleable.VerificationCodeInputView_box_bg_focus);
            boxBgNormal = typedArray.getDrawable(R.styleable.VerificationCodeInputView_box_bg_normal);
            typedArray.recycle();
        }
        initBoxes();
    }

    private void initBoxes() {
        for (int i = 0; i < boxCount; i++) {
            final EditText editText = new EditText(getContext());
            LayoutParams lp = new LayoutParams(childWidth, childHeight);
            if (i > 0) {
                lp.leftMargin = childHPadding;
            }
            editText.setLayoutParams(lp);
            editText.setGravity(Gravity.CENTER);
            editText.setTextColor(textColor);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.setPadding(0, 0, 0, 0);
            editText.setId(View.generateViewId());
            updateBoxBackground(editText, false);
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateBoxBackground(editText, hasFocus);
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        focusNextEmpty(editText);
                        notifyListener();
                    }
                }
            });
            // 空格子上按删除键回到上一格
            editText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && editText.getText().length() == 0) {
                        focusPrevious(editText);
                    }
                    return false;
                }
            });
            addView(editText);
        }
    }

    private void focusNextEmpty(EditText current) {
        for (int i = indexOfChild(current) + 1; i < getChildCount(); i++) {
            EditText editText = (EditText) getChildAt(i);
            if (editText.getText().length() == 0) {
                editText.requestFocus();
                return;
            }
        }
    }

    private void focusPrevious(EditText current) {
        int index = indexOfChild(current);
        if (index > 0) {
            EditText editText = (EditText) getChildAt(index - 1);
            editText.requestFocus();
            editText.getText().clear();
        }
    }

    private void notifyListener() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            String str = ((EditText) getChildAt(i)).getText().toString();
            if (str.isEmpty()) {
                return;
            }
            code.append(str);
        }
        if (listener != null) {
            listener.onComplete(code.toString());
        }
    }

    private void updateBoxBackground(EditText editText, boolean focus) {
        Drawable bg = focus && boxBgFocus != null ? boxBgFocus : boxBgNormal;
        if (bg != null) {
            editText.setBackground(bg.getConstantState() != null ? bg.getConstantState().newDrawable().mutate() : bg);
        }
    }

    /**
     * 清空所有格子，焦点回到第一格
     */
    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            ((EditText) getChildAt(i)).getText().clear();
        }
        if (getChildCount() > 0) {
            getChildAt(0).requestFocus();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public OnCompleteListener getListener() {
        return listener;
    }

    public void setListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnCompleteListener {
        void onComplete(String content);
    }
}
