package com.welvabex.DataBeans;

import android.graphics.Bitmap;

/**
 * One store detail image: the server's id and the loaded picture.
 */
public class StoreMakeThumbnailDetailBean {
    private String id;
    private Bitmap bitmap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
