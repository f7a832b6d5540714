/*
 * Draws a rounded, outlined pill that wraps a single centered TextView. Its look comes from XML
 * attributes, with hard-coded defaults as the fallback. initAttrs reads those attributes and
 * builds a GradientDrawable background. It then sets symmetric padding and adds the label. Later
 * text changes go through setTagText and are read back through getText.
 */
package com.dorrenor.widget.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrenor.widget.R;
import com.bralevex.library.DensityUtil;

/**
 * 标签
 */
public class TagView extends LinearLayout {

    /**
     * These field initializers run after the LinearLayout constructor, so getContext() is already
     * available; each default is converted from dp to pixels.
     */
    float strokeWidth = DensityUtil.dp2px(getContext(), 0.5f);
    int strokeColor = Color.GRAY;
    float radius = DensityUtil.dp2px(getContext(), 10f);
    int fillColor = Color.WHITE;

    float paddingLeft = DensityUtil.dp2px(getContext(), 15f);
    float paddingTop = DensityUtil.dp2px(getContext(), 5f);

    String text = "";
    /**
     * Unlike the fields above, this default is not converted from dp, and it is later applied in
     * raw pixels.
     */
    float textSize = 12f;
    int textColor = Color.BLACK;

    GradientDrawable background;
    TextView textView;

    public TextView getTextView() {
        return textView;
    }

    public TagView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView);
            strokeWidth = typedArray.getDimension(R.styleable.TagView_tag_stroke_width, strokeWidth);
            strokeColor = typedArray.getColor(R.styleable.TagView_tag_stroke_color,strokeColor);
            radius = typedArray.getDimension(R.styleable.TagView_tag_radius, radius);
            fillColor = typedArray.getColor(R.styleable.TagView_tag_color, fillColor);

            paddingLeft = typedArray.getDimension(R.styleable.TagView_tag_padding_left, paddingLeft);
            paddingTop = typedArray.getDimension(R.styleable.TagView_tag_padding_top,paddingTop);

            // This attribute has no fallback, so when tag_text is absent the empty default is
            // replaced by null.
            text = typedArray.getString(R.styleable.TagView_tag_text);
            textSize = typedArray.getDimension(R.styleable.TagView_tag_text_size,textSize);
            textColor = typedArray.getColor(R.styleable.TagView_tag_text_color,textColor);

            // Recycled as soon as every value has been read, since the array must not be used
            // after this call.
            typedArray.recycle();
        }

        background = new GradientDrawable();
        // The width is truncated to whole pixels: 0.5dp becomes 1px at density 3 (1.5) but 0px at
        // density 1, which leaves no visible stroke.
        background.setStroke((int)strokeWidth,strokeColor);
        background.setCornerRadius(radius);
        background.setColor(fillColor);
        background.setShape(GradientDrawable.RECTANGLE);

        setBackgroundDrawable(background);
        setPaddings(paddingLeft, paddingTop);

        textView = new TextView(getContext());
        textView.setIncludeFontPadding(false);
        textView.setText(text);
        // Pixel units match getDimension, which already returns pixels, so the XML size is not
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        textView.setTextColor(textColor);
        // The label is the only child, and the centered gravity below positions it inside the
        // padded pill.
        addView(textView);

        setGravity(Gravity.CENTER);
    }

    /**
     * Reads from the TextView, so the result reflects setTagText calls and not the text field.
     */
    public String getText() {
        return textView.getText().toString();
    }

    public TagView setPaddings(float left,float top){
        // Fractional pixels are dropped; the same values are reused on the right and bottom so the
        // label stays centered.
        int pl = (int)left;
        int pt = (int)top;
        setPadding(pl, pt, pl, pt);
        return this;
    }

    public TagView setTagText(CharSequence text){
        this.textView.setText(text);
        return this;
    }
}
