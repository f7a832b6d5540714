// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: only what the app calls.
package com.igexin.sdk.message;

/** Stand-in for Getui's notification message. */
public class GTNotificationMessage extends GTPushMessage {
    private String title;
    private String content;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
