package com.bralevex.library.aop.check;

/**
 * 注册方法的执行线程
 */
public enum ThreadMode {
    MODE_DEFAULT
}
