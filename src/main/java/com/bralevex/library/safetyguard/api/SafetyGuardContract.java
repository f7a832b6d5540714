package com.bralevex.library.safetyguard.api;

/**
 * 安全卫士控件和逻辑代理之间的约定
 */
public interface SafetyGuardContract {

    /**
     * 承载安全卫士的控件
     */
    interface GuardHost {

        /**
         * 是否正在被拖动
         */
        boolean isDragging();

        ParametersCallback getParametersCallback();

        SceneEventListener getSceneEventListener();

        /**
         * 设置是否可拖动
         */
        void setDragEnabled(boolean enabled);
    }
}
