/*
 * Drives an expandable list of provinces whose children are the areas under each one. Children are
 * fetched from the area-code DAO by the province's code on every call rather than being cached.
 * The adapter keeps its own copy of the province list: refresh(List) replaces that copy and
 * redraws, while refresh() only redraws. Group rows are ChoseCityGroupView and child rows
 * ChoseCityChildView, each filled from one AreaCode.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.nd.android.u.uap.bean.AreaCode;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.view.widge.ChoseCityChildView;
import com.nd.android.u.uap.view.widge.ChoseCityGroupView;

import java.util.ArrayList;
import java.util.List;

public class ChoseCityAdapter extends  BaseExpandableListAdapter
		implements  ExpandableRefreshAdapter {

	private List<AreaCode> provincesList;// 省DB
	private List<AreaCode> cityList;// 市DB
	private Context mContext;
	
	public ChoseCityAdapter(Context context, List<AreaCode> groupList) {
		// Copies the given list, so later changes to the caller's list do not reach the adapter. A
		// null list leaves it empty.
		provincesList = new ArrayList<AreaCode>();
		if (groupList != null){
			provincesList.addAll(groupList);
		}
		mContext = context;
	}
	
	/**
	 * @Description: 刷新调用的方法
	 */
	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	/**
	 * @Description: 设置并刷新数据源
	 * @param list
	 */
	public void refresh(List<AreaCode> list) {
		setGroupList(list);
		this.notifyDataSetChanged();
	}
	
	/**
	 * @Description: 设置或刷新父数据源
	 * @param list
	 */
	public void setGroupList(List<AreaCode> list) {
		// Refills the existing list in place, so the adapter keeps the same list object. A null
		// argument makes ArrayList.addAll throw NullPointerException.
		if(provincesList != null){
			provincesList.clear();
			provincesList.addAll(list);
		}
		else{
			provincesList = new ArrayList<AreaCode>();
		}
	}

	/**
	 * @Description: 设置或刷新子数据源
	 * @param list
	 */
	public void setChildList(List<AreaCode> list) {
		if(cityList != null){
			cityList.clear();
			cityList.addAll(list);
		}
		else{
			cityList = new ArrayList<AreaCode>();
		}
	}
	/**
	 * The parameters follow the order of the interface, so the first argument is the group
	 * position.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// An out-of-range group or a null entry yields null instead of throwing.
		if(provincesList == null || groupPosition >= provincesList.size()){
			return null;
		}
		
		if(provincesList.get(groupPosition) == null){
			return null;
		}
		// The DAO is queried twice, once for the bounds check and again for the element. For
		// example, with 3 children, childPosition 3 returns null.
		if(DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeListByParent(provincesList.get(groupPosition).getCode()).size()<=childPosition)
		{
			return null;
		}
		return DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeListByParent(provincesList.get(groupPosition).getCode()).get(childPosition);
	}
	@Override
	public long getChildId(int childPosition, int itemPosition) {
		return itemPosition;
	}
	@Override
	public int getChildrenCount(int index) {
		if(provincesList == null){
			return 0;
		}
		// A null DAO result counts as no children.
		if(DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeListByParent(provincesList.get(index).getCode())==null)
		{
			return 0;
		}
		return DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeListByParent(provincesList.get(index).getCode()).size();
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = new ChoseCityChildView(mContext);
		}
		// A child view is filled only when the position falls within the DAO list; otherwise a
		// recycled view keeps its previous area.
		if(DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeListByParent(provincesList.get(groupPosition).getCode()).size()>childPosition)
		{
			 AreaCode areaCode = DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeListByParent(provincesList.get(groupPosition).getCode()).get(childPosition);
			((ChoseCityChildView)convertView).initComponentValue(areaCode);
		
			if(DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeListByParent(provincesList.get(groupPosition).getCode()).size()==childPosition)
			{
				((ChoseCityChildView)convertView).hideLinear();
			}
		}
		return convertView;
	}
	@Override
	public Object getGroup(int index) {
		return provincesList == null ? null : provincesList.get(index);
	}
	@Override
	public int getGroupCount() {
		return provincesList == null ? 0 : provincesList.size();
	}
	@Override
	public long getGroupId(int index) {
		return index;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		// Reads the province before inflating, so an out-of-range position throws before any view
		// is created.
		AreaCode areaCode = provincesList.get(groupPosition);
		if (convertView == null) {
			convertView = new ChoseCityGroupView(mContext);
		}
		ChoseCityGroupView choseCityGroupView = (ChoseCityGroupView)convertView;
		choseCityGroupView.initComponentValue(areaCode);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
