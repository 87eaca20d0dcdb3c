/*
 * Supplies grid cells for a pop-up menu, binding each MenuItem's icon, background and title into a
 * recycled view. The list can be swapped through setMenuList, and a null list is treated as empty.
 */
package com.nd.android.u.chat.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {
    
    /** Log使用的TAG */
    private final String TAG = "MainMenuAdapter";
    /**
     * Public and replaceable; after a change the caller must call notifyDataSetChanged, as
     * PopGridViewMenu does.
     */
    public List<MenuItem> menuList = null;
    private Context context;

    public MenuItemAdapter(Context context,List<MenuItem> menuList) {
        this.context = context;
        this.menuList = menuList;
    }
 
    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid renders nothing instead of failing.
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList == null ? null : menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Caches the three child views on the cell through setTag, so a recycled cell skips
     * findViewById.
     */
    class Holder {
        RelativeLayout layout;
        ImageView image;
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflate = LayoutInflater.from(context);
            convertView = inflate.inflate(R.layout.menu_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.menu_item_img);
            holder.textView = (TextView) convertView.findViewById(R.id.menu_item_tv);
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.menu_item_layout);
            convertView.setTag(holder);
        } else {
            // Cells handed back by the grid were built in the branch above, so their tag is always
            // a Holder.
            holder = (Holder) convertView.getTag();
        }
        MenuItem menuitem = menuList.get(position);
        // An id of 0 marks a blank cell; MenuItemhelper numbers parsed items from 1, so parsed
        // items never take this branch.
        if (menuitem.getId() != 0) {
            // A resource id of 0 means there is no icon, so both backgrounds are cleared; a
            // recycled cell would otherwise keep the previous item's images.
            if (menuitem.getrId()!=0) {
                holder.layout.setBackgroundResource(R.drawable.menu_item_bg);
                holder.image.setBackgroundResource(menuitem.getrId());
            } else {
                holder.image.setBackgroundDrawable(null);
                holder.layout.setBackgroundDrawable(null);
            }
            holder.textView.setText(menuitem.getTitle());
        } else {
            holder.image.setBackgroundDrawable(null);
            holder.layout.setBackgroundDrawable(null);
            holder.textView.setText("");
        }
        return convertView;
    }
    /**
     * 设置menu adapter 的数据
     * 
     * @param menuList 菜单项列表
     */
    public void setMenuList(List<MenuItem> menuList) {
        this.menuList = menuList;
    }
}
