/*
 * A ViewHolder whose whole item view is the image; a view that is not an ImageView makes the
 * constructor throw ClassCastException.
 */
package com.welvabex.AllAdapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(View view) {
        super(view);
        imageView = (ImageView) view;
    }
}
