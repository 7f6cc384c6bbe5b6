package com.welvabex.AllAdapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.R;

import java.util.List;

/**
 * The store's labels as a row of chips on the store info screen. The list is held by reference.
 */
public class StoreInfoRepelAdapter extends RecyclerView.Adapter<StoreInfoRepelAdapter.ViewHolder> {
    private final List<String> labels;

    public StoreInfoRepelAdapter(List<String> labels) {
        this.labels = labels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) (6 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setBackgroundResource(R.drawable.gird_repel_back_select);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = padding;
        textView.setLayoutParams(params);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.label.setText(labels.get(position));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        ViewHolder(TextView itemView) {
            super(itemView);
            label = itemView;
        }
    }
}
