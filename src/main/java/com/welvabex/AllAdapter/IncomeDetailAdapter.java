/*
 * Shows the income detail rows nested inside one month of IncomeListAdapter: each row has the ad
 * income, a time, the number of ads and the play count. The parent adapter builds a new instance
 * of this adapter over each month's detail list. Binding only formats text into the cached views,
 * and tapping a row just logs its time.
 */
package com.welvabex.AllAdapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.DataBeans.IncomeDetailDataBean;
import com.welvabex.R;

import java.util.List;

public class IncomeDetailAdapter extends RecyclerView.Adapter<IncomeDetailAdapter.ViewHolder> {

    private List<IncomeDetailDataBean>incomeDetailDataBeans;

    public IncomeDetailAdapter(List<IncomeDetailDataBean>incomeDetailDataBeans){
        this.incomeDetailDataBeans = incomeDetailDataBeans;
    }

    @NonNull
    @Override
    public IncomeDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.income_detail_list_item, parent, false);
        return new IncomeDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IncomeDetailAdapter.ViewHolder holder, int position) {
        IncomeDetailDataBean incomeDetailDataBean = incomeDetailDataBeans.get(position);

        // The labels and units are joined around the raw value; an income of 12.5 becomes
        // "商业广告收入：12.5元".
        holder.income.setText("商业广告收入：" +incomeDetailDataBean.getIncome()+"元");
        holder.time.setText(incomeDetailDataBean.getTime());
        holder.advertisementCount.setText("商业广告个数：" +incomeDetailDataBean.getAdvertisementCount());
        // A play count of 300 shows as "播放次数：300次".
        holder.playCount.setText("播放次数：" +incomeDetailDataBean.getPlayCount()+"次");

        // The click handler does nothing except write the row's time to the debug log.
        holder.itemView.setOnClickListener(v -> {
            Log.d("itemView", "onClick: "+incomeDetailDataBean.getTime());
        });
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often during layout, so this log line appears many times for
        // each pass.
        Log.d("内部Recycler", "getItemCount: "+incomeDetailDataBeans.size());
        return incomeDetailDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView income,playCount,time,advertisementCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            income = itemView.findViewById(R.id.income);
            // The playCount field is bound to the view with id playDuration, so that is the view
            // that shows the play count text.
            playCount = itemView.findViewById(R.id.playDuration);
            time = itemView.findViewById(R.id.time);
            advertisementCount = itemView.findViewById(R.id.advertisementCount);
        }
    }
}
