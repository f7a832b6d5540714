/*
 * Shows a row of single-character EditText boxes for entering a code and reports the joined code
 * once every box holds a character. Attributes are read in init, but the boxes are built in a
 * posted initBoxes. Each box's id equals its index, and the text watcher, key listener and focus
 * helpers use that id to move focus forward after typing and back after delete. onMeasure
 * recomputes the gap so the boxes span the parent, and onLayout places them by hand.
 */
package com.torsavio.module.basecommon.viewgroup

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.torsavio.module.basecommon.R

class VerificationCodeInputView(context: Context, attrs: AttributeSet) :
    ViewGroup(context, attrs) {

    var listener: OnCodeCompleteListener? = null

    /**
     * Number of boxes created in initBoxes. notifyListener also loops to this count and expects
     * that many children.
     */
    private var boxCount = 4

    private var childWidth: Int = 120

    private var childHeight = 120

    private var inputType = TYPE_NUMBER

    /**
     * Gap between boxes. The attribute value sets the initial margins, but onMeasure replaces it
     * with a gap computed from the parent width, and onLayout positions the boxes with that.
     */
    private var childHPadding = 0

    private var childVPadding = 0

    private var boxBgFocus: Drawable? = null

    private var boxBgNormal: Drawable? = null

    @ColorInt
    private var textColor: Int? = null

    private var textSize: Float? = null

    companion object {
        private const val TYPE_TEXT = "text"
        private const val TYPE_NUMBER = "number"
        private const val TYPE_PHONE = "phone"
        private const val TYPE_PASSWORD = "password"
    }

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInputView)
        boxCount = typedArray.getInt(R.styleable.VerificationCodeInputView_box, 4)
        childHPadding =
            typedArray.getDimension(R.styleable.VerificationCodeInputView_child_h_padding, 0f).toInt()
        childVPadding =
            typedArray.getDimension(R.styleable.VerificationCodeInputView_child_v_padding, 0f).toInt()
        boxBgFocus = typedArray.getDrawable(R.styleable.VerificationCodeInputView_box_bg_focus)
        boxBgNormal = typedArray.getDrawable(R.styleable.VerificationCodeInputView_box_bg_normal)

        // Any string other than the four TYPE_ constants leaves the EditText's default input type,
        // and password mode only masks the text.
        inputType = typedArray.getString(R.styleable.VerificationCodeInputView_inputType) ?: TYPE_NUMBER

        childWidth =
            typedArray.getDimension(R.styleable.VerificationCodeInputView_child_width, childWidth.toFloat())
                .toInt()
        childHeight =
            typedArray.getDimension(R.styleable.VerificationCodeInputView_child_height, childHeight.toFloat())
                .toInt()
        textColor = typedArray.getColor(
            R.styleable.VerificationCodeInputView_text_color, ContextCompat.getColor(context, R.color.text_black)
        )
        textSize = typedArray.getDimension(
            R.styleable.VerificationCodeInputView_text_size, SizeUtils.sp2px(23F).toFloat()
        )

        typedArray.recycle()
        // Deferred with post, so the boxes are built on a later main-thread pass instead of inside
        // the constructor. Until then the view has no children.
        post { initBoxes() }
    }

    /**
     * Returns the first child that has focus, or null when none does. Every child is cast to
     * EditText, which holds because initBoxes adds only EditTexts.
     */
    private fun getCurrentEditText(): EditText? {
        var editText: EditText?
        val childCount = childCount
        var i = 0
        while (true) {
            if (i >= childCount) {
                editText = null
                break
            }
            editText = this.getChildAt(i) as EditText
            if (editText.isFocused) {
                break
            }
            i++
        }
        return editText
    }

    /**
     * Searches forward from the focused box, itself included, for the first empty box and focuses
     * it. The last box never moves focus. With 4 boxes, typing in box 1 while box 2 is filled and
     * box 3 is empty moves focus to box 3.
     */
    private fun focusNextEmpty() {
        val currentEditText = this.getCurrentEditText()
        if (currentEditText != null && currentEditText.id < childCount - 1) {
            var i = currentEditText.id
            val count = childCount
            while (i < count) {
                val editText = getChildAt(i) as EditText
                if (editText.text.length == 0) {
                    editText.requestFocus()
                    break
                }
                i++
            }
        }
    }

    private fun initBoxes() {
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Only a non-empty change advances focus, so clearing a box through clearInput or
                // focusPrevious neither moves focus nor notifies.
                if (s.isNotEmpty()) {
                    focusNextEmpty()
                    notifyListener()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }

        // delete key on an empty box moves back to the previous one
        val keyListener = View.OnKeyListener { view, keyCode, event ->
            if (keyCode == 67 && event!!.action == 0 && (view as EditText).text.toString().isEmpty()) {
                focusPrevious(view)
            }
            false
        }

        for (i in 0 until boxCount) {
            val editText = EditText(context)
            val lp = LinearLayout.LayoutParams(childWidth, childHeight)
            lp.topMargin = childVPadding
            lp.bottomMargin = childVPadding
            lp.rightMargin = childHPadding
            lp.leftMargin = childHPadding
            lp.gravity = Gravity.CENTER
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                editText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            }
            editText.setOnKeyListener(keyListener)
            editText.addTextChangedListener(watcher)
            editText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                if (!hasFocus && (view as EditText).text?.isNotEmpty() == true) {
                    updateBoxBackground(view, true)
                } else {
                    updateBoxBackground(view as EditText, hasFocus)
                }
            }
            updateBoxBackground(editText, false)
            editText.setTextColor(textColor ?: ContextCompat.getColor(context, R.color.text_dark))
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize ?: SizeUtils.sp2px(45F).toFloat())
            editText.layoutParams = lp
            editText.gravity = Gravity.CENTER
            editText.setPadding(0, 0, 0, SizeUtils.dp2px(1F))
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
            when (inputType) {
                TYPE_TEXT -> editText.inputType = InputType.TYPE_CLASS_TEXT
                TYPE_NUMBER -> editText.inputType = InputType.TYPE_CLASS_NUMBER
                TYPE_PHONE -> editText.inputType = InputType.TYPE_CLASS_PHONE
                TYPE_PASSWORD -> {
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
            // The id doubles as the box index used by focusNextEmpty and focusPrevious, so ids
            // must run from 0 to boxCount-1.
            editText.id = i
            editText.setEms(1)
            addView(editText, i)
            if (i == 0) {
                // Focus on the first box is requested in a further post, so it runs once the box
                // has been added.
                editText.post {
                    editText.isFocusable = true
                    editText.isFocusableInTouchMode = true
                    editText.requestFocus()
                }
            }
        }

    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LinearLayout.LayoutParams(context, attrs)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = this.childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = View.VISIBLE
            val measuredWidth = child.measuredWidth
            val measuredHeight = child.measuredHeight
            // Boxes are placed left to right using the computed gap and the top padding, and their
            // own margins are ignored. With width 120 and gap 173, the lefts are 0, 293, 586 and
            // 879.
            val left = (measuredWidth + childHPadding) * i
            child.layout(
                left,
                childVPadding,
                left + measuredWidth,
                childVPadding + measuredHeight
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parent = parent as View
        // Uses the parent's current width, which is 0 before the parent has been laid out. With a
        // match_parent width, the view's start and end margins are subtracted.
        var parentWidth = parent.width
        val params = layoutParams as MarginLayoutParams
        if (params.width == -1) {
            parentWidth -= params.marginStart + params.marginEnd
        }
        val childCount = childCount
        for (i in 0 until childCount) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        }
        if (childCount > 0) {
            val child = getChildAt(0)
            val childWidth = child.measuredWidth
            if (parentWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Spreads the leftover width over the gaps. A 1000 px parent with four 120 px
                // boxes gives (1000 - 480) / 3 = 173.
                childHPadding = (parentWidth - childWidth * childCount) / (childCount - 1)
            }
            val viewHeight = child.measuredHeight + childVPadding * 2
            val enableWidth = childWidth * childCount
            // The requested width is all boxes plus gaps, 480 + 173 * 3 = 999 in the example, and
            // the height is box height plus top and bottom padding. resolveSize then fits both to
            // the specs.
            val maxChildViewWidth = enableWidth + childHPadding * (childCount - 1)
            val enableHeight = viewHeight
            setMeasuredDimension(
                resolveSize(maxChildViewWidth, widthMeasureSpec),
                resolveSize(enableHeight, heightMeasureSpec)
            )
        }
    }

    override fun setEnabled(enabled: Boolean) {
        val len = childCount
        for (i in 0 until len) {
            val view = getChildAt(i)
            view.isEnabled = enabled
        }
    }

    /**
     * Joins the boxes in order and stops at the first empty one, so onComplete fires only when all
     * boxCount boxes hold a character. Retyping a box while all are full fires it again with the
     * new code.
     */
    private fun notifyListener() {
        val code = StringBuilder()
        var isEnd = true
        for (i in 0 until boxCount) {
            val editText = getChildAt(i) as EditText
            val str = editText.text.toString()
            if (str.isEmpty()) {
                isEnd = false
                break
            }
            code.append(str)
        }
        if (isEnd) {
            listener?.onComplete(code.toString())
        }
    }

    /**
     * Empties every box and restores the normal background without notifying the listener, then
     * returns focus to the first box.
     */
    fun clearInput() {
        for (i in 0 until childCount) {
            val editText = getChildAt(i) as EditText
            editText.text.clear()
            updateBoxBackground(editText, false)
            if (i == 0) {
                editText.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }
        }
    }

    /**
     * Called when delete is pressed in an empty box. Focus moves one box left and that box's
     * character is removed, so one press erases the previous character. On the first box it does
     * nothing.
     */
    private fun focusPrevious(view: EditText) {
        if (view.id > 0) {
            val editText = getChildAt(view.id - 1) as EditText
            editText.requestFocus()
            if (editText.text.length == 1) {
                editText.text.clear()
            }
        }
    }

    /**
     * Sets the focus drawable when focus is true and the normal drawable when it is false. If the
     * matching drawable is null, the background is left unchanged.
     */
    private fun updateBoxBackground(editText: EditText, focus: Boolean) {
        if (boxBgNormal == null || focus) {
            if (boxBgFocus != null && focus) {
                editText.background = boxBgFocus
            }
        } else {
            editText.background = boxBgNormal
        }
    }

    interface OnCodeCompleteListener {
        fun onComplete(code: String)
    }

}
