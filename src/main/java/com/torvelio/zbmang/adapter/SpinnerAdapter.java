/*
 * Backs a list of VotingTaskBean rows, each shown as a CheckBox whose text is the item name and
 * whose checked state follows getCanRemove. Clicks are passed, with the row position, to the Inter
 * given through setListener1. That listener must therefore be set before any row can be clicked.
 */
package com.torvelio.zbmang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.bean.VotingTaskBean;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    private Inter minter1;
    List<VotingTaskBean> lists;
    Activity touPian_activity;

    public SpinnerAdapter(List<VotingTaskBean> lists, Activity touPian_activity) {
        this.touPian_activity = touPian_activity;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public VotingTaskBean getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        SpinnerAdapter.ViewHolder mViewHolder;
        // Rows are recycled. A new layout is inflated only when no old view is passed in, and its
        // CheckBox is cached in a ViewHolder tag so later calls skip findViewById.
        if (convertView == null) {
            mViewHolder = new SpinnerAdapter.ViewHolder();
            convertView = LayoutInflater.from(touPian_activity).inflate(R.layout.spinner_item, null);
            mViewHolder.votiong_cbox1 = (CheckBox) convertView.findViewById(R.id.votiong_cbox1);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (SpinnerAdapter.ViewHolder) convertView.getTag();
        }
        // The listener is attached again on every call, because a recycled view may now stand for
        // a different position.
        mViewHolder.votiong_cbox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                minter1.onClick(view,position);
            }
        });
        mViewHolder.votiong_cbox1.setText(lists.get(position).getName());
        mViewHolder.votiong_cbox1.setChecked(lists.get(position).getCanRemove());
        return convertView;
    }
    public void setListener1(Inter inter){
        this.minter1 = inter;
    }
    public interface Inter{
        public void onClick(View view,int position);
    }
    class ViewHolder{
        CheckBox votiong_cbox1;
    }

}
