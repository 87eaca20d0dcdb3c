/*
 * Backs a grid of collected images in which each row shows one ImageView: either a saved file
 * loaded by name, or an add button for the marker entry that setCollectImageList appends. getView
 * reads the entry's isAdd flag to choose between the two.
 */
package com.nd.android.u.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.CollectImage;
import com.nd.android.u.chat.image.SimpleImageLoader;
import com.nd.android.u.chat.utils.SdCardUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectImageAdapter extends BaseAdapter{
	
	private final String TAG = "CollectImageAdapter"; 
	private Context context;
	/**
	 * Public and null until setCollectImageList runs; getCount and getItem treat null as an empty
	 * list.
	 */
	public List<CollectImage> CollectImageList = null;

	public CollectImageAdapter(Context context){
		this.context = context;
		 
	}
	
	public List<CollectImage> getCollectImageList() {
		return CollectImageList;
	}

	/**
	 * Without an SD card the argument is ignored and the current list is kept, or an empty one is
	 * created. Otherwise the given list itself is adopted and a marker with isAdd true is appended
	 * to it, so a list of 3 images yields 4 rows.
	 */
	public void setCollectImageList(List<CollectImage> collectImageList) {
		if (!SdCardUtils.isSdCardExist()) {
			if (CollectImageList == null) {
				CollectImageList = new ArrayList<CollectImage>();
			}
		} else {
			CollectImageList = collectImageList;
			if (CollectImageList == null) {
				CollectImageList = new ArrayList<CollectImage>();
			}

			CollectImage ci1 = new CollectImage();
			ci1.setIsAdd(true);
			CollectImageList.add(ci1);
		}
		
	}

	@Override
	public int getCount() {
		return CollectImageList == null ? 0 : CollectImageList.size();
	}

	@Override
	public Object getItem(int postion) {
		return CollectImageList == null ? null : CollectImageList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}
 

	public View getView(int position, View convertView, ViewGroup parent) {
		  Holder holer = null;
		  if(convertView == null){
			  holer = new Holder();  
			  LayoutInflater inflate = LayoutInflater.from(context);
			  convertView = inflate.inflate(R.layout.collectimage_item,null);
			  holer.image = (ImageView)convertView.findViewById(R.id.collectimage_item_img);
			  convertView.setTag(holer);
		  }
		  
		  holer = (Holder)convertView.getTag(); 
		  CollectImage ci1 = CollectImageList.get(position);
	
		  // Clears the recycled view's bitmap first so an earlier row's image does not show while
		  // the new one loads.
		  holer.image.setImageBitmap(null);
		  
		  if (!ci1.IsAdd()) {
			  SimpleImageLoader.display(holer.image, ci1.getFileName());	
		   } else {
			  holer.image.setImageResource(R.drawable.bt_add);
		}
		  
		  return convertView;
	}
	
	class Holder{
		ImageView image; 
	}

}
