/*
 * Feeds a list of MenuItem objects to a grid, one inflated menu_item cell per entry. Recycled
 * cells keep a Holder in their tag, so findViewById runs only when a cell is first inflated. A
 * null list counts as empty, and each item id is its position.
 */
package com.nd.android.u.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.uap.yqcz.R;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter
{
    private final String TAG = "MainMenuAdapter";
    private Context context;
    /**
     * Public and replaceable through setMenuList; after a replacement the caller must call
     * notifyDataSetChanged for the grid to redraw.
     */
    public List<MenuItem> menuList = null;

    public MenuItemAdapter(Context context, List<MenuItem> menuList)
    {
        this.context = context;
        this.menuList = menuList;
    }

    @Override
    public int getCount()
    {
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return menuList == null ? null : menuList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 设置item中的图片、文字和背景
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // New cells are inflated only when the grid has none to recycle.
        if (convertView == null)
        {
            final Holder holder = new Holder();
            LayoutInflater inflate = LayoutInflater.from(context);
            convertView = inflate.inflate(R.layout.menu_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.menu_item_img);
            holder.textView = (TextView) convertView.findViewById(R.id.menu_item_tv);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.menu_item_layout);
            convertView.setTag(holder);
        }
        final Holder holder = (Holder) convertView.getTag();
        // No null check is needed because getCount returns 0 for a null list, so the grid never
        // asks for a view.
        final MenuItem menuitem = menuList.get(position);
        // An id of 0 marks a blank cell. Image, background and text are all cleared because a
        // recycled cell may still show a previous item.
        if (menuitem.getId() != 0)
        {
            if (menuitem.getrId() != 0)
            {
                holder.layout.setBackgroundResource(R.drawable.menu_item_bg);
                holder.image.setBackgroundResource(menuitem.getrId());
            }
            else
            {
                // The item has a title but no icon, so the icon and highlight background that a
                // reused cell may still carry are removed.
                holder.image.setBackgroundDrawable(null);
                holder.layout.setBackgroundDrawable(null);
            }
            holder.textView.setText(menuitem.getTitle());
        }
        else
        {
            holder.image.setBackgroundDrawable(null);
            holder.layout.setBackgroundDrawable(null);
            holder.textView.setText("");
        }
        return convertView;
    }

    public void setMenuList(List<MenuItem> menuList)
    {
        this.menuList = menuList;
    }

    class Holder
    {
        ImageView image;
        TextView textView;
        RelativeLayout layout;
    }
}
