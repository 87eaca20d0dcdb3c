/*
 * Builds a dropdown popup whose list shows provinces, sexes or age ranges, chosen by type, which
 * is compared against R.id.rlProvince, R.id.rlSex and R.id.rlAge. A header row built from the item
 * layout sits above the items and writes the unlimited string into the target TextView. Tapping
 * the header or an item dismisses the popup and writes the chosen label into the TextView passed
 * as v. Only age choices also pass their int array to the listener. The popup is as wide as the
 * caller's width argument and as tall as its content.
 */
package com.nd.android.u.uap.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.uap.ui.adapter.AgeAdapter;
import com.nd.android.u.uap.ui.adapter.ProvinceAdapter;
import com.nd.android.u.uap.ui.adapter.SexAdapter;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.friend.SetConditionsListener;

public class ConditionsPopWindow {
	
	//上下文
	private Context mContext;
	
	//条件Listview
	private ListView listView;
	
	private TextView textView;
	
	//ListView数据适配器
	private ProvinceAdapter mProvinceAdapter;
	private SexAdapter mSexAdapter;
	private AgeAdapter mAgeAdapter;
	
	private RelativeLayout rlListHeader;
	
	private View mContentView;
	private PopupWindow mPopupWindow;
	
	/**
	 * v must be a TextView, because it is cast here and both click handlers write the selection
	 * into it.
	 */
	public ConditionsPopWindow(Context context,int width,View v,final int type,SetConditionsListener listener) {
		
		// initView runs before textView is assigned. This is acceptable because textView is read
		// only inside click handlers, which fire after construction.
		initView(context, type,listener);
		
		textView = (TextView) v;
		mPopupWindow = new PopupWindow(mContentView, width, LayoutParams.WRAP_CONTENT);
		BitmapDrawable dw = new BitmapDrawable();  
		mPopupWindow.setBackgroundDrawable( dw );
		mPopupWindow.setFocusable(true);
	}

	private void initView(Context context,final int type,final SetConditionsListener listener) {
		
		mContext = context;
		//布局尚未加载时初始化
		if (mContentView == null) {
			mContentView = LayoutInflater.from(context).inflate(R.layout.conditions_pop, null);
			// On a back key-down the popup is dismissed. Returning false lets the event go on to
			// other handlers.
			mContentView.setOnKeyListener(new OnKeyListener() {
				
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction()==KeyEvent.ACTION_DOWN){
						switch(keyCode){
						case KeyEvent.KEYCODE_BACK:
							dismiss();//消失
							break;
						}
					}
					return false;
				}
			});
		}
		
		listView = (ListView) mContentView.findViewById(R.id.lvConditions);
		
		// The header is added before setAdapter, which is the order ListView has long required for
		// header views.
		rlListHeader = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.conditions_pop_item, null);
		listView.addHeaderView(rlListHeader);
		rlListHeader.findViewById(R.id.rlItem).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
				textView.setText(mContext.getString(R.string.unlimited));
			}
		});
		
		//根据type设置相应的Adapter
		if (type == R.id.rlProvince) {
			mProvinceAdapter = new ProvinceAdapter(mContext);
			listView.setAdapter(mProvinceAdapter);
		}else if (type == R.id.rlSex) {
			mSexAdapter = new SexAdapter(mContext);
			listView.setAdapter(mSexAdapter);
		}else if (type == R.id.rlAge) {
			mAgeAdapter = new AgeAdapter(mContext);
			listView.setAdapter(mAgeAdapter);
		}
		
		//ListView的Item点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// For a type matching none of the ids, str stays null and the TextView is given
				// null text.
				String str = null;
				if (type == R.id.rlProvince) {
					str = (String) mProvinceAdapter.getItem(position);
				}else if (type == R.id.rlSex) {
					str = (String) mSexAdapter.getItem(position);
				}else if (type == R.id.rlAge) {
					int[] age = (int[]) mAgeAdapter.getItem(position);
					// When position equals the adapter's count, the label is the lower bound
					// followed by "以上", so age {60, x} gives "60以上". Otherwise both bounds are
					// joined, so {20, 30} gives "20-30".
					if (position == mAgeAdapter.getCount()) {
						str = age[0] + "以上";
					}else {
						str = age[0] + "-" + age[1];
					}
					// Only age selections reach the listener. Province and sex choices are
					// reported through the TextView alone.
					listener.updateAge(age);
				}
				
				dismiss();
				textView.setText(str);
			}
		});
		
	}
	
	public void showAsDropdown(View anchor, int xoff, int yoff) {
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
	}
	
	public void showAsDropdown(View anchor) {
		mPopupWindow.showAsDropDown(anchor);
	}
	
	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}
}
