package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.SearchContract;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.view.widge.SearchFriendView;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAdapter extends BaseAdapter implements RefreshBaseAdapter,Filterable
{	private final String TAG="SearchFriendAdapter";
	private Context mContext = null;
	private List<SearchContract> contractList=null;
	private Handler handler;
	private final static int maxSize=20;
	private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {
		
		@Override
		public void refresh(String url, Bitmap bitmap) {
			SearchFriendAdapter.this.refresh();
		}
	};
	
	public SearchFriendAdapter(Context context,List<SearchContract> contractList,Handler handler){
		mContext = context;	
		this.handler=handler;
		this.contractList=contractList;
	}

	@Override
	public int getCount() {
		return  contractList== null ? 0 : contractList.size();
	}

	@Override
	public Object getItem(int position) {
		return (contractList == null||contractList.size()==0) ? null : contractList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		if (convertView == null){
			convertView=new SearchFriendView(mContext, callback);			
		}
		SearchFriendView v=(SearchFriendView)convertView;
		try {
			SearchContract contract = contractList.get(position);
			v.initComponentValue(contract);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}	

	@Override
	public void refresh(){
		this.notifyDataSetChanged();
	}
	
	public void setList(List<SearchContract> contractList){
		this.contractList=contractList;
	}

	@Override  
	public Filter getFilter() {  
		Filter filter = new Filter() {  
			@SuppressWarnings("unchecked")  
			@Override  
			protected void publishResults(CharSequence constraint,  FilterResults results) {  
				ArrayList<SearchContract> contractlistemp=(ArrayList<SearchContract>) results.values;
				contractList.clear();
				if(contractlistemp!=null){
					contractList.addAll(contractlistemp);						
				}				
				int totalcount=results.count;
				handler.sendEmptyMessage(totalcount);				
				notifyDataSetChanged();         		
			}  
			@Override  
			protected FilterResults performFiltering(CharSequence constraint) { 				
				FilterResults results = new FilterResults();  
				ArrayList<SearchContract> resultlist=new ArrayList<SearchContract>();
				List<SearchContract> searchcontractList=DaoFactory.getInstance().getUserInfoDAO().searchContracByKey(GlobalVariable.getInstance().getUid(), 0, 20, constraint.toString().trim());
				for(int i=0;i<searchcontractList.size();i++){
					SearchContract contract=searchcontractList.get(i);
					//只保留正式好友
					if(contract.getFgid()!=0){
						resultlist.add(contract.cloneContract());
					}
				}
				int total=DaoFactory.getInstance().getUserInfoDAO().getSearchContracByKeySize(GlobalVariable.getInstance().getUid(),constraint.toString().trim());
				results.count=total;
				results.values=resultlist;
         		return results;  
         	}         	
         };  
         return filter;  
	}
	class Holder{
		TextView nicknametext;
		ImageView faceimg;
		ImageView cursonimg;
	}
}
