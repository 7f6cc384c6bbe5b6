/*
 * Feeds the youth banner library a list of DataBean items and shows each one as an image taken
 * from a drawable resource id. onCreateHolder inflates banner_image through BannerUtils and wraps
 * it in ImageHolder, which casts the root view to ImageView, so that layout's root must be an
 * ImageView. onBindView then sets the image for the item.
 */
package com.welvabex.AllAdapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welvabex.R;
import com.welvabex.leadView.DataBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class HomeViewBannerAdapter extends BannerAdapter<DataBean, RecyclerView.ViewHolder> {

    private Context context;
    public HomeViewBannerAdapter(Context context,List<DataBean> data){
        super(data);
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(BannerUtils.getView(parent, R.layout.banner_image));
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, DataBean data, int position, int size) {
        ImageHolder imageHolder = (ImageHolder) holder;

        RequestOptions options = new RequestOptions();
        options.transforms(new RoundedCorners(20));
        // getImage returns a resource id, so the image is set from app resources without any
        // loading step.
        imageHolder.imageView.setImageResource(data.getImage());
    }
    /**
     * Because each position is its own view type, a holder is recycled only into the same
     * position, and onCreateHolder runs once for each distinct position instead of reusing views
     * across items.
     */
    @Override
    public int getItemViewType(int position) {
        // 使用 position 作为视图类型
        return position;
    }
}
