/*
 * Shows a list of ActivityNegotiateBean entries, each as a row with a time and a name, and opens
 * ActivityDetail for the row that is tapped. RecyclerView calls onCreateViewHolder to inflate
 * activity_negotiate_item and wrap it in a ViewHolder that looks up the two text views once;
 * onBindViewHolder then fills them from the list entry at the given position. The list passed in
 * is kept as is, so getItemCount reads its size on every call.
 */
package com.welvabex.AllAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.DataBeans.ActivityNegotiateBean;
import com.welvabex.R;
import com.welvabex.mainView.ActivityDetail;

import java.util.List;

public class ActivityNegotiateAdapter extends RecyclerView.Adapter<ActivityNegotiateAdapter.ViewHolder> {

    private List<ActivityNegotiateBean>activityNegotiateBeanList;

    private Context context;

    /**
     * The context is kept because the click handler needs it both to build the Intent and to start
     * the activity.
     */
    public ActivityNegotiateAdapter(List<ActivityNegotiateBean>activityNegotiateBeanList,Context context) {
        this.activityNegotiateBeanList = activityNegotiateBeanList;
        this.context = context;
    }

    @NonNull
    @Override
    public ActivityNegotiateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_negotiate_item, parent, false);
        return new ActivityNegotiateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityNegotiateAdapter.ViewHolder holder, int position) {
        ActivityNegotiateBean activityNegotiateBean =activityNegotiateBeanList.get(position);
        holder.time.setText(activityNegotiateBean.getTime());
        holder.name.setText(activityNegotiateBean.getName());
        // A new listener is set on every bind, and it captures the bean rather than the position,
        // so a recycled row always opens the entry it is showing now.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityDetail.class);
            // The bean's id is passed under the key "treatyId"; the detail screen has to read it
            // under that same key.
            intent.putExtra("treatyId",activityNegotiateBean.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return activityNegotiateBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView time,name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            // Both views are looked up once here, so binding only sets their text and does not
            // search the layout again.
            time = itemView.findViewById(R.id.time);
        }
    }
}
