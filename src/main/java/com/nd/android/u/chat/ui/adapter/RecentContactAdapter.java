/*
 * Shows recent contacts as reused RecentContactView rows, each filled from one Contact. The
 * adapter keeps its own copy of the RecentContacts singleton's list. The constructor fills it, and
 * refresh refills it before calling notifyDataSetChanged. Each row view receives a callback that
 * calls refresh, so any row can reload the whole list.
 */
package com.nd.android.u.chat.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.ui.widge.RecentContactView;

import java.util.ArrayList;
import java.util.List;

public class RecentContactAdapter extends BaseAdapter  implements BaseRefreshAdapter{

    private static final String TAG                    = "RecentContactadapter";
    private Context             context;
    private Handler             handler;
    private List<Contact>       recentContactList=null;

    private ProfileAdapterCallback callback=new ProfileAdapterCallback() {
            
            @Override
            public void refresh() {
                RecentContactAdapter.this.refresh();
            }
        };
    
    public RecentContactAdapter(Context context, Handler handler) {

        this.context = context;
        this.handler = handler;
        
        setRecentContactList();
    }
    
    public List<Contact > getList(){
        
        return recentContactList;
    }

    @Override
    public void refresh(){
        
        setRecentContactList();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        
        return recentContactList == null ? 0 : recentContactList.size();
    }

    @Override
    public Object getItem(int position) {

        return recentContactList == null ? null : recentContactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

  
  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new RecentContactView(context, callback, handler);
		}

		RecentContactView contactView = (RecentContactView) convertView;
		// recentContactList is never null once the constructor has run, because
		// setRecentContactList creates it.
		Contact c = recentContactList.get(position);
		contactView.initComponentValue(c);

		return convertView;
	}
    
    
    public List<Contact> getRecentContactList() {
        return recentContactList;
    }

    /**
     * Reuses the same list object and clears it before copying, so a list returned earlier by
     * getList sees the new contents. The copy is a snapshot and does not follow later changes to
     * RecentContacts.
     */
    public void setRecentContactList() {
        
        if(recentContactList==null){
            recentContactList = new ArrayList<Contact>();
        }else{
            recentContactList.clear();
        }
        recentContactList.addAll(RecentContacts.getInstance().getRecentContactList());
    }

}
