package com.quaneto.whatsappstatus;

/**
 * One child of the "Category" node: i is the image URL, n the title.
 */
public class CategoryPage {
    public String i, n;

    public CategoryPage() {
    }

    public String getI() {
        return i;
    }

    public String getN() {
        return n;
    }
}
