package com.bralevex.library.aop.check;

import org.mp4parser.aspectj.lang.JoinPoint;
import org.mp4parser.aspectj.runtime.reflect.Factory;

/**
 * 注册方法：threadMode、release 的调用点（切面织入用）
 */
public interface IRegisterFunction {

    JoinPoint.StaticPart ajc$tjp_0 = new Factory("IRegisterFunction.java", IRegisterFunction.class)
            .makeSJP("method-call", new Factory("IRegisterFunction.java", IRegisterFunction.class)
                    .makeMethodSig("1", "threadMode", "com.bralevex.library.aop.check.IRegisterFunction", "", "", "", "com.bralevex.library.aop.check.ThreadMode"), 0);

    JoinPoint.StaticPart ajc$tjp_1 = new Factory("IRegisterFunction.java", IRegisterFunction.class)
            .makeSJP("method-call", new Factory("IRegisterFunction.java", IRegisterFunction.class)
                    .makeMethodSig("1", "release", "com.bralevex.library.aop.check.IRegisterFunction", "", "", "", "void"), 0);
}
