/*
 * Wraps one Action given at construction, read through getAction; the enum offers start, stop and
 * start-directly.
 */
package com.torsavio.module.basecommon.event;

public class MainAction {
    public static enum Action {
        ACTION_START,
        ACTION_STOP,
        ACTION_START_DIRECTLY
    }

    Action action;

    public MainAction(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

}
