// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: only what the app calls.
package com.igexin.sdk.message;

/** Stand-in for Getui's unbind alias result (action 10011). */
public class UnBindAliasCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public UnBindAliasCmdMessage() {
        setAction(10011);
    }

    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
