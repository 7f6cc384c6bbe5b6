/*
 * Feeds the youth banner library full-page images, one for each DataBean, and builds each page's
 * ImageView in code with no layout file. onCreateHolder sizes the view to fill its parent and
 * wraps it in BannerViewHolder. onBindView then sets the item's drawable resource.
 */
package com.welvabex.AllAdapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.leadView.DataBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class LeadViewAdapter extends BannerAdapter<DataBean, LeadViewAdapter.BannerViewHolder> {


    public LeadViewAdapter(List<DataBean> data) {
        super(data);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT in both directions makes the image cover the whole banner page.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // CENTER_CROP scales the image until it fills the page, keeping its aspect ratio and
        // cutting off the edges that overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, DataBean data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // getImage returns a drawable resource id, and it is set directly on the view.
        holder.imageView.setImageResource(data.getImage());
    }

    /**
     * The holder keeps the view typed as an ImageView, so binding needs no cast or lookup.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        public BannerViewHolder(ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }
    }

}
