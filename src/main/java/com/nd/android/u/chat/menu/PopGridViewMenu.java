/*
 * Shows a MenuItem list as a grid inside a full-width PopupWindow anchored to the bottom of an
 * Activity. The constructor inflates the grid and builds the window through initMenu, then picks a
 * background by type. Grid clicks are passed to a listener set with setPopMenuEventListener. Each
 * showMenuWindow call toggles the window, and the list overload also swaps the adapter data before
 * showing.
 */
package com.nd.android.u.chat.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.android.u.chat.R;

import java.util.List;

/**
 * 自定义GridView（Menu）类
 * 
 */
public class PopGridViewMenu {

    /**
     * May stay null; clicks are ignored until a listener is set.
     */
    private AdapterView.OnItemClickListener popMenuEventListener = null;
    private PopupWindow mPopupWindow;
    private MenuItemAdapter mainMenuAdapter;
    private Activity activity;
    private Activity mContext;
    private View mMenuView;
    private View parentView;
    private GridView mMenuGrid;
    private List<MenuItem> menuitemList;
    private List<MenuItem> list;

    public PopGridViewMenu(Activity context, List<MenuItem> list) {
        this(context, list, 0);
    }

    /**
     * A type of 2 selects the alternate background; any other value, including the 0 used by the
     * two-argument constructor, selects the default one.
     */
    public PopGridViewMenu(Activity context, List<MenuItem> list, int type) {
        mContext = context;
        this.list = list;
        // Must run before the background call below, because it creates mMenuGrid.
        initMenu();
        if (type == 2) {
            mMenuGrid.setBackgroundResource(R.drawable.menu_dialog_bg2);
        } else {
            mMenuGrid.setBackgroundResource(R.drawable.menu_dialog_bg);
        }
    }

    public void setMenuitemList(List<MenuItem> menuitemList) {
        this.menuitemList = menuitemList;
    }

    /**
     * 初始化弹出的菜单
     */
    public void initMenu() {
        LayoutInflater inflater = mContext.getLayoutInflater();
        mMenuView = inflater.inflate(R.layout.menu_popupwindow, null);
        mMenuGrid = (GridView) mMenuView.findViewById(R.id.menu_gridview);
        mainMenuAdapter = new MenuItemAdapter(mContext, list);
        mMenuGrid.setAdapter(mainMenuAdapter);
        // The listener field is read at click time, so a listener set after construction still
        // receives clicks.
        mMenuGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (popMenuEventListener != null) {
                    popMenuEventListener.onItemClick(parent, view, pos, id);
                }
            }
        });
        mMenuGrid.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key event unhandled, so the default handling still
                // applies.
                return false;
            }
        });
        // 创建PopupWindow对象，指定宽度和高度
        mPopupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // 设置弹出窗口
        mPopupWindow.setFocusable(true);
        // A fully transparent drawable, so only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(0x00);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
    }
    
    
    private void registerOnKeyListener() {
        mMenuView.setOnKeyListener(new OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                event.getAction();
                return false;
            }
        });
    }
    
    /**
     * 注册弹出菜单点击事件监听
     * 
     * @param popMenuEventListener 事件监听OnItemClickListener
     */
    public void setPopMenuEventListener(OnItemClickListener popMenuEventListener) {
        this.popMenuEventListener = popMenuEventListener;
    }
    
    /**
     * 显示弹出的菜单
     * 
     * @param parentView 需要显示的view
     */
    public void showMenuWindow(View parentView) {

        // Calling this while the window is showing hides it; otherwise it shows at the bottom of
        // parentView's window.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 显示弹出的菜单
     * 
     */
    public void showMenuWindow(List<MenuItem> list) {

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // The new list reaches the grid only on the show path; while the window is showing,
            // this call just dismisses it.
            menuitemList = list;
            mainMenuAdapter.setMenuList(list);
            mainMenuAdapter.notifyDataSetChanged();
            // Anchors to the activity's R.id.menu_foot_layout view, so the activity's layout must
            // contain it.
            mPopupWindow.showAtLocation((View) mContext.findViewById(R.id.menu_foot_layout), Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * 隐藏弹出的菜单
     * 
     */
    public boolean hideMenu() {
        // Returns true only when a showing window was dismissed, so a caller can tell whether the
        // call consumed the action.
        boolean temp = false;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            temp = true;
        }
        return temp;
    }
}
