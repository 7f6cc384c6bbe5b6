/*
 * Shows a list of string labels as tappable tabs and reports the tapped label's index to a
 * listener set with setOnItemClickListener. Only the text view reacts to taps, and the adapter
 * keeps no selection state of its own.
 */
package com.welvabex.AllAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.R;
import com.welvabex.interfaces.OnItemClickListener;

import java.util.List;

public class TabRepelAdapter extends RecyclerView.Adapter<TabRepelAdapter.ViewHolder> {

    private List<String> labels;
    /**
     * Must be set before the first tap; the click handler calls it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    public TabRepelAdapter(List<String> labels) {
        this.labels = labels;
    }


    @NonNull
    @Override
    public TabRepelAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repel_tab_item, parent, false);
        return new TabRepelAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabRepelAdapter.ViewHolder holder, final int position) {
        holder.content.setText(labels.get(position));
        // The position is captured at bind time rather than looked up at tap time, so the reported
        // index matches the label only while the list has not shifted since this row was last
        // bound.
        holder.content.setOnClickListener(view -> onItemClickListener.OnItemClick(position));

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView content;
        private ImageView deleteImage;

        public ViewHolder(@NonNull View view) {
            super(view);
            content = view.findViewById(R.id.content);
            deleteImage = view.findViewById(R.id.deleteImage);
        }
    }
}
