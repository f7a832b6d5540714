package com.bralevex.library.safetyguard.api;

import com.bralevex.library.safetyguard.ui.driver.DriverGuardDelegate;

/**
 * 乘客端安全卫士的逻辑：盾牌和标题的展示与司机端相同，点击后的场景由SceneEventListener决定
 */
public class PassengerGuardDelegate extends DriverGuardDelegate {

    public PassengerGuardDelegate(SafetyGuardView host) {
        super(host);
    }
}
