package com.bralevex.library.appupdate.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * "立即更新"点击的切面闭包：ViewClickAspect 放行后执行 UpdateDialog$1.onClickBody
 */
class UpdateNowClickClosure extends AroundClosure {

    UpdateNowClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UpdateDialog$1.onClickBody((UpdateDialog$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
