/*
 * Inserts a separator after every groupSize characters while the user types, for example turning
 * "12345678" into "1234 5678". After each change that grows or shrinks the text, a watcher
 * rebuilds the whole string from its separator-free form and moves the cursor back to a valid
 * spot. toString strips the separators again to give the raw value.
 */
package com.dorrenor.widget.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 使用该类可以在EditText中输入带分隔符的文本，拿到文本时需要通过toString()方法获取到文本而不是getText()
 */
@SuppressLint("AppCompatCustomView")
public class SpliteEdittext extends EditText {

    /**
     * 每隔几位自动插入一个空格
     */
    private int groupSize = 4;

    /* 自动插入的分隔符*/
    private String separator = " ";

    public SpliteEdittext(Context context) {
        super(context);
        init(context);
    }

    public SpliteEdittext(Context context,AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    @Override
    public String toString() {
        // Overridden so the raw, separator-free value is what callers get from toString.
        return  removeSeparator(getText().toString());
    }

    private void init(Context context){
        this.addTextChangedListener(new SplitTextWatcher());
    }


    class SplitTextWatcher implements TextWatcher{
        int previousLength = 0;
        int currentLength = 0;
        int selection = 0;

        //该标志位的两个作用
        //1.在内存中避免多次重复处理文本改变的后续事件
        //2.避免处理文本时因循而再次收到文字改变事件，因为在设置新文本时可能再次产生OnTextChanged事件
        boolean updating = false;

        /**
         * setText fires this watcher again; the flag makes that nested call return early instead
         * of recursing.
         */
        private void setTextSilently(String text){
            updating = true;

            setText(formatWithSeparators(text));

            updating = false;
        }

        /**
         * Example: "1234 56789" is stripped to "123456789" and regrouped as "1234 5678 9".
         */
        private String formatWithSeparators(String origin){
            String rawNumbers = removeSeparator(origin);
            StringBuilder sb = new StringBuilder();

            int length = rawNumbers.length();

            int i = 0;
            while (i < length){
                int end = i + groupSize;
                if(end > length) end = length;

                sb.append(rawNumbers.subSequence(i,end));

                // A separator is added only between groups, never after the last one.
                if (end < length) {
                    sb.append(separator);
                }

                i = end;
            }

            return sb.toString();
        }



        public void afterTextChanged(Editable s) {
            // This runs before the updating check, so the nested call made during setTextSilently
            // leaves currentLength at the formatted length, and the clamps below use that length.
            currentLength = s.length();

            if(updating){
                return;
            }

            if (previousLength < currentLength) {
                // The cursor is read before reformatting, so it is an offset into the unformatted
                // edit.
                selection = getSelectionEnd();
                setTextSilently(s.toString());

                //检测当前文字位置是否合法
                if (selection % (groupSize+1) == 0) {
                    setSelection(clampSelection(selection+1));
                } else {
                    setSelection(clampSelection(selection));
                }
            } else if (previousLength > currentLength){
                selection = getSelectionEnd();
                setTextSilently(s.toString());

                //检测当前文字位置是否合法
                if (selection % (groupSize+1) == 0) {
                    // Example: deleting the "5" from "1234 5" leaves the cursor at 5, the text
                    // becomes "1234", and the cursor moves back to 4.
                    setSelection(clampSelection(selection-1));
                } else {
                    setSelection(clampSelection(selection));
                }
            }
        }

        private int clampSelection(int selection){
            if(selection < 0) return 0;
            // Keeps the cursor inside the reformatted text so setSelection never receives an
            // out-of-range offset.
            if(selection > currentLength) return currentLength;
            return selection;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captures the length before the edit so afterTextChanged can tell an insertion from a
            // deletion.
            previousLength = s.length();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }
    }

    public String removeSeparator(String origin){
        // Removes every occurrence of the separator, including any the user typed themselves.
        if(origin.indexOf(separator)!=-1)
            return origin.replace(separator, "");
        else
            return origin;
    }


}
