package com.dorrenor.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 底部选项列表弹窗：每项一行，最后是“取消”；点选后回调并关闭。
 */
public class BottomSelectDialog extends BottomDialog {

    private final LinearLayout itemsLayout;

    public BottomSelectDialog(@NonNull Context context) {
        super(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        setCustomView(itemsLayout);
    }

    public void setItems(List<String> items, final ItemClickListener listener) {
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final String item = items.get(i);
            final int position = i;
            TextView itemView = createItemView(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.itemClick(item, position);
                    }
                }
            });
            itemsLayout.addView(itemView);
            itemsLayout.addView(createDivider(1));
        }
        itemsLayout.addView(createDivider(8));
        TextView cancel = createItemView("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        itemsLayout.addView(cancel);
    }

    private TextView createItemView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return textView;
    }

    private View createDivider(int heightDp) {
        View divider = new View(getContext());
        divider.setBackgroundColor(0xFFF0F0F0);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(heightDp)));
        return divider;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public interface ItemClickListener {
        void itemClick(String s, int position);
    }
}
