package com.quaneto.whatsappstatus;

/**
 * One child of the "VideoRecent" node: i is the thumbnail URL, n the file name, t the title, u the
 * video URL.
 */
public class BannerPage {
    public String i, n, t, u;

    public BannerPage() {
    }

    public String getI() {
        return i;
    }

    public String getT() {
        return t;
    }

    public String getU() {
        return u;
    }
}
