/*
 * Read-only contract for one step: its label, description and status.
 */
package com.dorrenor.widget.progress.step;

/**
 * 步骤子项
 */
public interface StepItem {

    String getLabel();
    String getDescription();
    StepStatus getStatus();

}
