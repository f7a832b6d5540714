/*
 * Holds two identical lookup tables indexed by StepStatus ordinal that map SELECTED to 1, UNDERWAY
 * to 2 and every other status to 0, so code can switch on a small int instead of the enum.
 */
package com.dorrenor.widget.progress.step;

/**
 * StepStatus 枚举辅助类
 */
public final class StepStatusSwitchMap {
    public static final int[] $SwitchMap$com$skio$widget$progress$step$StepStatus = new int[StepStatus.values().length];
    public static final int[] $SwitchMap$com$skio$widget$progress$step$StepStatus$;

    static {
        $SwitchMap$com$skio$widget$progress$step$StepStatus[StepStatus.SELECTED.ordinal()] = 1;
        $SwitchMap$com$skio$widget$progress$step$StepStatus[StepStatus.UNDERWAY.ordinal()] = 2;
        // The second table has no inline initializer, so it is built here in the static block and
        // is filled before any caller can read it.
        $SwitchMap$com$skio$widget$progress$step$StepStatus$ = new int[StepStatus.values().length];
        $SwitchMap$com$skio$widget$progress$step$StepStatus$[StepStatus.SELECTED.ordinal()] = 1;
        $SwitchMap$com$skio$widget$progress$step$StepStatus$[StepStatus.UNDERWAY.ordinal()] = 2;
    }
}
