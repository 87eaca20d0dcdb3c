package com.nd.android.u.chat.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.ui.widge.ToDoMessageView;
import com.nd.android.u.chat.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToDoMessageAdapter extends BaseAdapter implements BaseRefreshAdapter {

    private Activity              mContext;
    private List<ImsMessage>      list;
    
  

    public ToDoMessageAdapter(Activity context) {
        mContext = context;
        list = new ArrayList<ImsMessage>();
        
        list.add(new ImsMessage());
        list.add(new ImsMessage());
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Assumes a non-null list, since getView runs only for positions below getCount.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImsMessage msg = list.get(position);

        if (convertView == null) {
            convertView = new ToDoMessageView(mContext);
        }
        
        ToDoMessageView messagetView = (ToDoMessageView) convertView;
        messagetView.initMessageDetail(msg);

        return convertView;
    }

    /**
     * Same rule as in MessageAdapter: true when there is no earlier date, otherwise
     * TimeUtils.comparent decides.
     */
    public boolean showTime(Date preDate, Date date) {
        if (preDate == null) return true;
        return TimeUtils.comparent(preDate, date);
    }

    public List<ImsMessage> getList() {
        return list;
    }

    /**
     * Stores the given list itself. A null list gives a count of 0, and addData then starts a new
     * one.
     */
    public void setList(List<ImsMessage> list) {
        this.list = list;
    }

    /**
     * Keeps the list object and empties it, so a reference obtained from getList sees it cleared.
     */
    public void setClearList() {

        if (null != list) {
            list.clear();
        }
    }

    public void addData(ImsMessage msg) {
        if (null == list) {
            list = new ArrayList<ImsMessage>();
        }
        list.add(msg);
    }

    @Override
    public void refresh() {
        
        notifyDataSetChanged();
    }

   

}
