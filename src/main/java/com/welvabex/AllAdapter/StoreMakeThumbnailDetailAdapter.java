/*
 * Lists picked images as rounded thumbnails with a delete icon, and lets a tap on a thumbnail show
 * that image enlarged in one detail ImageView owned by the caller. The caller supplies the bean
 * list and the detail view at construction and the delete callback through
 * setOnDeleteClickListener. The adapter only reports the tapped index, so removing the bean and
 * notifying the adapter is left to that callback. Each ViewHolder also resizes its container to a
 * fixed aspect ratio once its width is known.
 */
package com.welvabex.AllAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.DataBeans.StoreMakeThumbnailDetailBean;
import com.welvabex.R;
import com.welvabex.interfaces.OnItemClickListener;

import java.util.List;

public class StoreMakeThumbnailDetailAdapter extends RecyclerView.Adapter<StoreMakeThumbnailDetailAdapter.ViewHolder> {

    private List<StoreMakeThumbnailDetailBean> detailBeans;
    private Context context;
    private OnItemClickListener onDeleteClickListener;
    /**
     * Shared by every row: the last thumbnail tapped replaces whatever image this view showed
     * before.
     */
    private ImageView imageDetail;

    public StoreMakeThumbnailDetailAdapter(List<StoreMakeThumbnailDetailBean> detailBeans, Context context, ImageView imageDetail) {
        this.detailBeans = detailBeans;
        this.context = context;
        this.imageDetail = imageDetail;
    }


    @NonNull
    @Override
    public StoreMakeThumbnailDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_make_detail_img_item, parent, false);
        return new StoreMakeThumbnailDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreMakeThumbnailDetailAdapter.ViewHolder holder, final int position) {

        final StoreMakeThumbnailDetailBean storeMakeThumbnailDetailBean = detailBeans.get(position);

        // Visibility is forced on at every bind, so a recycled row always shows its delete icon.
        holder.deleteImage.setVisibility(View.VISIBLE);
        // setOnDeleteClickListener must be called before any delete tap. The index reported is
        // the holder's current position at tap time.
        holder.deleteImage.setOnClickListener(view -> onDeleteClickListener.OnItemClick(holder.getAdapterPosition()));
        // The bean's bitmap is wrapped in a rounded drawable with a 10-pixel corner radius; this
        // same drawable object is later reused for the enlarged view.
        RoundedBitmapDrawable roundedBitmapDrawable=   RoundedBitmapDrawableFactory.create(context.getResources(),storeMakeThumbnailDetailBean.getBitmap());
        roundedBitmapDrawable.setCornerRadius(10);
        holder.thumbnailDetail.setImageDrawable(roundedBitmapDrawable);

        // A tap copies this row's drawable into the detail view and makes it visible; nothing in
        // this adapter hides it again.
        holder.thumbnailDetail.setOnClickListener(view -> {
           imageDetail.setImageDrawable(roundedBitmapDrawable);
            imageDetail.setVisibility(View.VISIBLE);
        });
    }

    public void setOnDeleteClickListener(OnItemClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public int getItemCount() {
        return detailBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView deleteImage, thumbnailDetail;
        private RelativeLayout relativeLayout;

        public ViewHolder(@NonNull View view) {
            super(view);
            deleteImage = view.findViewById(R.id.deleteImage);
            thumbnailDetail = view.findViewById(R.id.thumbnailDetail);
            relativeLayout = view.findViewById(R.id.relativeLayout);
            // Posting defers the read until the view has been laid out, because getWidth() returns
            // 0 before layout. The height is the width divided by 1.83, truncated to an int: a
            // 366-pixel-wide row gets 366 / 1.83 = 200 pixels.
            relativeLayout.post(() -> {
                int width = relativeLayout.getWidth();
                relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (width / 1.83)));
            });
        }
    }
}
