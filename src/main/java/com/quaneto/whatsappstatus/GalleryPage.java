package com.quaneto.whatsappstatus;

/**
 * One child of the "PhotoRecent" node: i is the full image URL, it the thumbnail URL, n the file
 * name.
 */
public class GalleryPage {
    public String i, it, n, u;

    public GalleryPage() {
    }

    public String getI() {
        return i;
    }

    public String getIt() {
        return it;
    }
}
