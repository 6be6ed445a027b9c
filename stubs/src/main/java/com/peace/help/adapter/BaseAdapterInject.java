// Replacement for the maker's helper library com.peace.help (not served by any registry):
// list adapter that inflates the item layout, injects a view holder (xUtils) and lets it bind.
package com.peace.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peace.help.ViewHelp;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapterInject<T> extends BaseAdapter {

    protected Context mContext;

    private List<T> dataList = new ArrayList<T>();

    public BaseAdapterInject(Context context) {
        mContext = context;
    }

    public abstract int getConvertViewId(int position);

    public abstract ViewHolderInject<T> getNewHolder(int position);

    public void setDataList(List<T> list) {
        dataList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderInject<T> holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getConvertViewId(position), parent, false);
            holder = getNewHolder(position);
            ViewHelp.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderInject<T>) convertView.getTag();
        }
        holder.loadData(getItem(position), position);
        return convertView;
    }
}
