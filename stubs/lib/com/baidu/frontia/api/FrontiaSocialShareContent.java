// Stand-in for Baidu Frontia (com.baidu.frontia), written for this app.
package com.baidu.frontia.api;

public class FrontiaSocialShareContent {
    private String linkUrl;
    private String content;

    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public void setContent(String content) { this.content = content; }
}
