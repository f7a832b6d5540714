package com.torsavio.module.basecommon.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorrenor.widget.dialog.base.BaseDialog;
import com.torsavio.module.basecommon.R;

/**
 * 疲劳驾驶提醒弹窗：显示服务端下发的提醒文案，点"我知道了"关闭
 */
public class PreventTiredDialog extends BaseDialog {

    private final String message;

    public PreventTiredDialog(@NonNull Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        TextView messageView = findViewById(R.id.tv_tired_message);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        findViewById(R.id.tv_tired_confirm).setOnClickListener(new PreventTiredDialog$1(this));
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.dialog_prevent_tired;
    }
}
