/*
 * Shows a grid of labels from which the user can pick up to three, and writes the picks into a
 * list shared with the fragment's creator. Each cell's background shows whether its label is in
 * that list. A click adds or removes the label, then refreshes both this grid's adapter and the
 * TabRepelAdapter passed in. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy, and it redraws the grid when an event with pos 2 arrives.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welvabex.AllAdapter.MsAdapter;
import com.welvabex.AllAdapter.TabRepelAdapter;
import com.welvabex.DataBeans.MessageEvent;
import com.welvabex.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RepelFragment extends Fragment  {

    private GridView gridView;
    private TabRepelAdapter tabRepelAdapter;
    private ArrayList<String> list;
    private MsAdapter msAdapter = null;
    /**
     * select is the caller's own list object, so picks made here are visible to the caller without
     * any copying back.
     */
    private List<String> select;

    /**
     * @param dataList     数据源list
     */
    public RepelFragment(ArrayList<String> dataList, List<String> select, TabRepelAdapter tabRepelAdapter) {
        // The three references are stored exactly as given; nothing is copied or checked.
        this.list = dataList;
        this.select = select;
        this.tabRepelAdapter = tabRepelAdapter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscription for the
        // fragment's whole life, not just while its view exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repel, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView(View view) {
        gridView = view.findViewById(R.id.gridView);

        msAdapter = new MsAdapter<String>(list, R.layout.grid_item_for_repel) {
            @Override
            public void bindView(ViewHolder holder, String obj) {
                holder.setText(R.id.name, obj);
                TextView textView = holder.getItemView().findViewById(R.id.name);
                // The label is read back from the cell after it is set, and the click handler
                // below uses this same value.
                String label = textView.getText().toString();
                // Both cases set the background, because a reused cell may have shown another item.
                if (select.contains(label)){
                    textView.setBackgroundResource(R.drawable.gird_repel_back_select);
                }else {
                    textView.setBackgroundResource(R.drawable.gird_repel_back_unselect);
                }
                holder.setOnClickListener(R.id.name, v -> {
                    // Clicking a selected label always deselects it. Adding is allowed only while
                    // fewer than three labels are selected; with three picks, a fourth click shows
                    // a toast and changes nothing.
                    if (select.contains(label)){
                        select.remove(label);
                        textView.setBackgroundResource(R.drawable.gird_repel_back_unselect);
                    }else {
                        if (select.size()<3){
                            select.add(label);
                            textView.setBackgroundResource(R.drawable.gird_repel_back_select);
                        }else {
                            Toast.makeText(getActivity(), "最多选三个", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Both adapters are refreshed: tabRepelAdapter so the caller's display of
                    // select updates, and msAdapter so cell backgrounds are redrawn from select.
                    tabRepelAdapter.notifyDataSetChanged();
                    msAdapter.notifyDataSetChanged();
                });
            }
        };
        gridView.setAdapter(msAdapter);
        msAdapter.notifyDataSetChanged();

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the adapter can be refreshed
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Log.d("ZXingLite", "onMessageEvent: ");
        // Only events with pos 2 trigger a redraw, which repaints the grid from the current
        // contents of select.
        if (2 == event.pos) {
            msAdapter.notifyDataSetChanged();
        }
    }

}
