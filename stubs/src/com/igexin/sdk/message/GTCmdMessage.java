// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: only what the app calls.
package com.igexin.sdk.message;

import java.io.Serializable;

/** Stand-in for Getui's command result message; action tells which command it answers. */
public class GTCmdMessage implements Serializable {
    private int action;

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
}
