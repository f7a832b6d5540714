package com.bralevex.library.aop.check;

import com.googlecode.mp4parser.AbstractBox;
import com.googlecode.mp4parser.uc08;
import com.bralevex.library.JoinPointFactory;

public final class RegisterFunctionDefaults {

    public static ThreadMode threadMode(IRegisterFunction registerFunction) {
        if (registerFunction instanceof AbstractBox) {
            uc08.ఈ().㓢(JoinPointFactory.makeJoinPoint(IRegisterFunction.ajc$tjp_0, registerFunction, registerFunction));
        }
        return ThreadMode.MODE_DEFAULT;
    }

    public static void release(IRegisterFunction registerFunction) {
        if (registerFunction instanceof AbstractBox) {
            uc08.ఈ().㓢(JoinPointFactory.makeJoinPoint(IRegisterFunction.ajc$tjp_1, registerFunction, registerFunction));
        }
    }
}
