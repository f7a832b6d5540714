/*
 * Supplies default bodies for IRegisterFunction: threadMode always returns
 * ThreadMode.MODE_DEFAULT, and release has no effect of its own.
 */
package com.bralevex.library.aop.check;

import com.googlecode.mp4parser.AbstractBox;
import com.googlecode.mp4parser.RequiresParseDetailAspect;
import org.mp4parser.aspectj.runtime.reflect.Factory;

public final class RegisterFunctionDefaults {

    public static ThreadMode threadMode(IRegisterFunction registerFunction) {
        // Only when the function object is also an AbstractBox does RequiresParseDetailAspect's
        // before advice run first, using a join point built from ajc$tjp_0 here and from ajc$tjp_1
        // in release.
        if (registerFunction instanceof AbstractBox) {
            RequiresParseDetailAspect.aspectOf().before(Factory.makeJP(IRegisterFunction.ajc$tjp_0, registerFunction, registerFunction));
        }
        return ThreadMode.MODE_DEFAULT;
    }

    public static void release(IRegisterFunction registerFunction) {
        if (registerFunction instanceof AbstractBox) {
            RequiresParseDetailAspect.aspectOf().before(Factory.makeJP(IRegisterFunction.ajc$tjp_1, registerFunction, registerFunction));
        }
    }
}
