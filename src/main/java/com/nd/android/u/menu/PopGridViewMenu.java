/*
 * Wraps a PopupWindow holding a grid of menu items inflated from menu_popupwindow. The constructor
 * saves the activity and list, and initMenu builds the layout, adapter, click forwarding and popup
 * settings. Nothing is shown until showMenuWindow is called. Both showMenuWindow overloads toggle:
 * they dismiss the menu if it is visible, otherwise they show it at the bottom of the activity's
 * menu_foot_layout. Item clicks go to the listener given to setPopMenuEventListener, which is read
 * at click time, so it can be set after construction.
 */
package com.nd.android.u.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.android.u.uap.yqcz.R;

import java.util.List;

public class PopGridViewMenu
{
    private Activity activity;
    private MenuItemAdapter mainMenuAdapter;
    /**
     * Holds the last list passed to showMenuWindow(List).
     */
    private List<MenuItem> menuitemList;
    private View parentView;
    private AdapterView.OnItemClickListener popMenuEventListener;

    // 菜单布局
    private View mMenuView;
    // 菜单按钮网格
    private GridView mMenuGrid;
    // 所属Activity
    private Activity mContext;
    // popupWindow实例
    private PopupWindow mPopupWindow;

    /**
     * 创建对象
     */
    public PopGridViewMenu(Activity context, List<MenuItem> l)
    {
        // Type 0 selects the default background.
        this(context, l, 0);
    }

    /**
     * 创建对象
     * 
     * @param type
     *            为2时使用menu_dialog_bg2背景
     */
    public PopGridViewMenu(Activity context, List<MenuItem> l, int type)
    {
        mContext = context;
        // Must be set before initMenu, which hands list to the adapter; the field has no
        // initializer, so where it is declared does not matter.
        list = l;
        initMenu();
        // Only 2 selects menu_dialog_bg2; any other value, such as 0 or 1, uses menu_dialog_bg.
        if (type == 2)
        {
            mMenuGrid.setBackgroundResource(R.drawable.menu_dialog_bg2);
        }
        else
        {
            mMenuGrid.setBackgroundResource(R.drawable.menu_dialog_bg);
        }
    }

    public void initMenu()
    {
        // 获得布局填充对象，用于填充菜单布局
        LayoutInflater inflater = mContext.getLayoutInflater();
        // 填充菜单布局
        mMenuView = inflater.inflate(R.layout.menu_popupwindow, null);
        // 获得菜单网格实例
        mMenuGrid = (GridView) mMenuView.findViewById(R.id.menu_gridview);
        // 获得网格适配器实例
        mainMenuAdapter = new MenuItemAdapter(mContext, list);
        // 将菜单内容放入菜单网格内
        mMenuGrid.setAdapter(mainMenuAdapter);
        // 设置点击监听器
        mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clicks that arrive before a listener is set are dropped.
                if (popMenuEventListener != null)
                {
                    popMenuEventListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // Returning false leaves every key event unconsumed by the grid.
        mMenuGrid.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                return false;
            }
        });
        // 初始化这个菜单窗口，第一个参数：菜单布局，第二个和第三个参数表示菜单的大小
        mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 菜单可以获得事件
        mPopupWindow.setFocusable(true);
        // 为了菜单可以响应事件，需要设置一个背景色
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // 设置菜单出现和消失的时候的屏幕动画效果。
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
    }

    /**
     * 监听菜单里面的按键的动作
     */
    private void registerOnKeyListener()
    {
        mMenuView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // The action is read but does not affect the result; no key is consumed.
                event.getAction();
                return false;
            }
        });
    }

    public void setPopMenuEventListener(AdapterView.OnItemClickListener popMenuEventListener)
    {
        this.popMenuEventListener = popMenuEventListener;
    }

    /**
     * 显示菜单窗口
     */
    public void showMenuWindow()
    {
        // Calling this twice in a row shows the menu and then hides it again.
        if (mPopupWindow.isShowing())
        {
            mPopupWindow.dismiss();
        }
        else
        {
            // 在指定的位置显示菜单
            mPopupWindow.showAtLocation((View) mContext.findViewById(R.id.menu_foot_layout), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Starts as the constructor's list and remains the adapter's data until showMenuWindow(List)
     * replaces it.
     */
    private List<MenuItem> list;

    /**
     * 显示菜单窗口
     */
    public void showMenuWindow(List<MenuItem> l)
    {
        // While the menu is visible, the new list is ignored and the menu just closes.
        if (mPopupWindow.isShowing())
        {
            mPopupWindow.dismiss();
        }
        else
        {
            menuitemList = l;
            mainMenuAdapter.setMenuList(menuitemList);
            // The grid rebuilds its cells for the new list only after this notification.
            mainMenuAdapter.notifyDataSetChanged();
            // 在指定的位置显示菜单
            mPopupWindow.showAtLocation((View) mContext.findViewById(R.id.menu_foot_layout), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 隐藏菜单
     */
    public boolean hideMenu()
    {
        // Returns true only if the menu was visible. Focus is switched off here, and neither show
        // method switches it back on.
        boolean isHiden = false;
        // 隐藏Menu菜单
        if (mPopupWindow.isShowing())
        {
            mPopupWindow.setFocusable(false);
            mPopupWindow.dismiss();
            isHiden = true;
        }
        return isHiden;
    }
}
