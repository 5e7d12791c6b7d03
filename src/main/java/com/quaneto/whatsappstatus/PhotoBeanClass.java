package com.quaneto.whatsappstatus;

/**
 * One child of a "Photos/<folder>" node: i is the full image URL, it the thumbnail URL, n the file
 * name.
 */
public class PhotoBeanClass {
    public String i, it, n;

    public PhotoBeanClass() {
    }

    public String getI() {
        return i;
    }

    public String getIt() {
        return it;
    }
}
