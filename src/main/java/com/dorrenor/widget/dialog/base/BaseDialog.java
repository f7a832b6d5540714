package com.dorrenor.widget.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * 自定义弹窗基类：无标题、透明背景，onCreate 时加载 getContentViewResId() 的布局后调用 initView()。
 * 子类可在 super.onCreate() 之后再调整窗口宽高。
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(getContentViewResId());
        initView();
    }

    /**
     * 弹窗布局
     */
    @LayoutRes
    protected abstract int getContentViewResId();

    /**
     * 布局加载后初始化控件
     */
    public abstract void initView();
}
