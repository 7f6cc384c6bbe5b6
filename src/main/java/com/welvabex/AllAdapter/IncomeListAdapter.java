/*
 * Shows income grouped by month: each row has the month, its total profit and a nested vertical
 * list of that month's detail entries. onBindViewHolder fills the two text views and then gives
 * the row's inner RecyclerView a new LinearLayoutManager and a new IncomeDetailAdapter over the
 * bean's detail list. The nested list is therefore rebuilt every time a month row is bound or
 * recycled, and the context is kept only to create those layout managers.
 */
package com.welvabex.AllAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.DataBeans.IncomeDataBean;
import com.welvabex.R;

import java.util.List;

public class IncomeListAdapter extends RecyclerView.Adapter<IncomeListAdapter.ViewHolder> {

    private List<IncomeDataBean>incomeDataBeans;

    private Context context;

    public IncomeListAdapter(List<IncomeDataBean>incomeDataBeans,Context context){
        this.incomeDataBeans = incomeDataBeans;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.income_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IncomeDataBean incomeDataBean = incomeDataBeans.get(position);

        // The month value gets the 月 suffix, so 3 is shown as "3月".
        holder.month.setText(incomeDataBean.getMonth()+"月");
        // A profit of 1200 is shown as "总收益：1200元".
        holder.profitAmount.setText("总收益：" + incomeDataBean.getProfitAmount()+"元");

        // size() is called on the detail list here, so each bean must carry a non-null detail list
        // or binding throws before the inner list is set up.
        Log.d("onBindViewHolder", ""+incomeDataBean.getDetailDataBeanList().size());

        // 创建内部 Recycler 的适配器并设置布局管理器和适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Each RecyclerView needs a layout manager of its own, so a new one is made every time a
        // row is bound instead of being kept in the holder.
        holder.incomeDetailList.setLayoutManager(linearLayoutManager);

        // The inner adapter holds the bean's list directly, so its row count follows that list.
        IncomeDetailAdapter innerRecyclerViewAdapter = new IncomeDetailAdapter(incomeDataBean.getDetailDataBeanList());
        holder.incomeDetailList.setAdapter(innerRecyclerViewAdapter);
        innerRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return incomeDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView month,profitAmount;
        private RecyclerView incomeDetailList;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            month = itemView.findViewById(R.id.month);
            profitAmount = itemView.findViewById(R.id.profitAmount);
            // incomeDetailList is the nested RecyclerView inside each month row that receives the
            // per-month adapter.
            incomeDetailList = itemView.findViewById(R.id.incomeDetailList);
        }
    }
}
