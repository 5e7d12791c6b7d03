package com.quaneto.whatsappstatus;

/**
 * One child of a "Videos/<folder>" node: i is the thumbnail URL, n the file name, t the title, u
 * the video URL.
 */
public class VideoBeanClass {
    public String i, n, t, u;

    public VideoBeanClass() {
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
