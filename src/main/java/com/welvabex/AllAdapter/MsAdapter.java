package com.welvabex.AllAdapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * A list adapter for grids: each item is inflated from one layout and filled by bindView.
 */
public abstract class MsAdapter<T> extends BaseAdapter {
    private final List<T> data;
    private final int layoutRes;

    public MsAdapter(List<T> data, int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position));
        return convertView;
    }

    public abstract void bindView(ViewHolder holder, T obj);

    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        private <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public View getItemView() {
            return itemView;
        }

        public void setImageResource(int id, int resId) {
            ImageView imageView = getView(id);
            imageView.setImageResource(resId);
        }

        public void setText(int id, CharSequence text) {
            TextView textView = getView(id);
            textView.setText(text);
        }

        public void setOnClickListener(int id, View.OnClickListener listener) {
            getView(id).setOnClickListener(listener);
        }
    }
}
