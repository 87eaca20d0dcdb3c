/*
 * Shows a full-screen, focusable popup whose ExpandableListView is fed by ChoseCityAdapter with
 * the area codes whose parent is "100000". The constructor must run initView before initEvent,
 * because initView creates the list and adapter that the child-click handler uses. Tapping a child
 * row looks up its AreaCode through the adapter, passes that code and the caller's viewId to the
 * listener, and then dismisses the popup.
 */
package com.nd.android.u.uap.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.PopupWindow;

import com.nd.android.u.uap.bean.AreaCode;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.ui.adapter.ChoseCityAdapter;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.setting.ChoseCityListener;

public class ChoseCityPopWindow {
	
	//上下文
	private Context mContext;
	
	//省列表
	private ExpandableListView elvProvinceslist;
	
	//ListView数据适配器
	private ChoseCityAdapter mChoseCityAdapter;
	private View mContentView;
	private PopupWindow mPopupWindow;
	
	/**
	 * viewId does not affect the layout. The click handler captures it and hands it back unchanged
	 * with each chosen code.
	 */
	public ChoseCityPopWindow(Context context,final int viewId,final ChoseCityListener listener) {
		
		initView(context);
		
		initEvent(listener, viewId);
		
		mPopupWindow = new PopupWindow(mContentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The empty BitmapDrawable background is set together with focusability because
		// PopupWindow needs a non-null background before outside touches and the back key can
		// dismiss it.
		BitmapDrawable dw = new BitmapDrawable();  
		mPopupWindow.setBackgroundDrawable( dw );
		mPopupWindow.setFocusable(true);  
		
	}

	private void initView(Context context) {
		
		//布局尚未加载时初始化
		if (mContentView == null) {
			mContentView = LayoutInflater.from(context).inflate(R.layout.chose_city_pop, null);
			elvProvinceslist = (ExpandableListView) mContentView.findViewById(R.id.elvProvinceslist);
			
			//去掉ExpandableListView的点击时，白色背景
			elvProvinceslist.setCacheColorHint(0);
			//去分割线
			elvProvinceslist.setDivider(null);
			//设置ExpandableListView的group（省）图标
			elvProvinceslist.setGroupIndicator(context.getResources().getDrawable(R.drawable.expander_ic_folder));
			
			// The list of area codes under parent "100000" goes to the adapter, whose getChild
			// later yields the AreaCode that the click handler casts.
			mChoseCityAdapter = new ChoseCityAdapter(context, DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeListByParent("100000"));
			elvProvinceslist.setAdapter(mChoseCityAdapter);
			
		}
	}
	
	private void initEvent(final ChoseCityListener listener,final int viewId) {
		//ExpandableListView（map）的子节点单击事件
		elvProvinceslist.setOnChildClickListener(new OnChildClickListener() {
			
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// The adapter's getChild is called with group position first and child position
				// second, as ExpandableListAdapter defines it.
				AreaCode areaCode = (AreaCode) mChoseCityAdapter.getChild(groupPosition, childPosition);
				listener.updateValue(areaCode.getCode(), viewId);
				dismiss();
				// Returning false reports the click as unhandled. The popup has already been
				// dismissed by this point.
				return false;
			}
		});
	}
	
	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}
	public void showAsDropdown(View anchor, int xoff, int yoff) {
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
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
