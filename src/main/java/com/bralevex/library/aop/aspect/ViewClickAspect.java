package com.bralevex.library.aop.aspect;

import android.os.SystemClock;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 点击切面：两次点击间隔过短时忽略后一次点击（防重复点击）
 */
public class ViewClickAspect {

    /**
     * 两次点击之间的最小间隔（毫秒）
     */
    private static final long CLICK_INTERVAL = 500L;

    private static final ViewClickAspect INSTANCE = new ViewClickAspect();

    private long lastClickTime = 0L;

    public static ViewClickAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * 检查点击间隔，间隔足够时执行点击
     */
    public Object checkDelay(ProceedingJoinPoint joinPoint) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return null;
        }
        lastClickTime = now;
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
