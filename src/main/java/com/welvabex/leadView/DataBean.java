/*
 * Wraps one drawable resource id as a nullable Integer.
 */
package com.welvabex.leadView;

public class DataBean {
    private Integer image;

    public Integer getImage() {
        return image;
    }

    public void setImage(Integer image) {
        this.image = image;
    }
}
