package com.torsavio.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in backend's in-memory state. */
public final class State {
    /** The app configuration that app-bff/v1/config hands out (AppConfigResponse's fields). */
    public final Map<String, Object> config = new LinkedHashMap<>();

    State() {
        config.put("policePhone", "110");
        config.put("brandNo", "LX");
        config.put("brandName", "灵犀出行");
        config.put("agreement", "agreement.html");
        config.put("privacy", "privacy.html");
        config.put("helpCenter", "help.html");
        config.put("safePhone", "4000000000");
    }
}
