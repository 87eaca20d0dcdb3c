/*
 * Shows a full-width grid menu at the bottom of a parent view as soon as it is constructed. The
 * constructor saves the views and list, then calls initMenu, which shows the popup, makes the
 * content view dismiss on click and binds a MenuItemAdapter to the grid inside that view. It then
 * attaches the caller's item-click listener and a key listener that closes the menu. initMenu has
 * to run first because it is the only place gridView is assigned. The grid background depends on
 * how many items there are.
 */
package com.nd.android.u.menu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.android.u.uap.yqcz.R;

import java.util.List;

public class GridViewMenu extends PopupWindow
{
    private Activity activity;
    private MenuItemAdapter mainMenuAdapter;
    private GridView gridView;
    private List<MenuItem> menuitemList;
    private View view;
    private View parentView;
   
    public GridViewMenu(View view,View parentView, Activity activity, List<MenuItem> menuitemList,
			AdapterView.OnItemClickListener onItemClickListener)
    {
        // Focusable popup that spans the parent's width and wraps its content's height.
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.view = view;
        this.activity = activity;
        this.menuitemList = menuitemList;
        this.parentView  = parentView;
        initMenu();
        registerGridViewListener(onItemClickListener);
        registerOnKeyListener();
        // Five or more items select menu_dialog_bg2; a null list or up to four items select
        // menu_dialog_bg (for example, 5 gives bg2 and 4 gives bg).
        if (menuitemList != null && menuitemList.size() > 4)
        {
            gridView.setBackgroundResource(R.drawable.menu_dialog_bg2);
        }
        else
        {
            gridView.setBackgroundResource(R.drawable.menu_dialog_bg);
        }
    }

    public void initMenu()
    {
        this.setAnimationStyle(R.anim.popupanimation);
        // A non-null background is set so the popup can respond to touches outside it and to
        // dismiss events.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        this.setFocusable(true);

        // A tap on the content view outside the grid cells closes the menu.
        view.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dismiss();
            }
        });

        mainMenuAdapter = new MenuItemAdapter(activity, menuitemList);
        // The passed view must contain a GridView with id menu_gridview, or the calls that follow
        // hit null.
        gridView = (GridView) view.findViewById(R.id.menu_gridview);
        gridView.setAdapter(mainMenuAdapter);
    }

    /**
     * GridView监听事件
     */
    public void registerGridViewListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        gridView.setOnItemClickListener(onItemClickListener);
    }

    private void registerOnKeyListener()
    {
        gridView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_SEARCH:
                        case KeyEvent.KEYCODE_MENU:
                        case KeyEvent.KEYCODE_BACK:
                            // The key is consumed only when the menu was showing and got hidden;
                            // otherwise the event passes on.
                            return hideMenu();
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 隐藏menu
     */
    public boolean hideMenu()
    {
        // Focus is dropped before dismissing, and the result reports whether the menu was visible.
        boolean isHiden = false;
        // 隐藏Menu菜单
        if (isShowing())
        {
            this.setFocusable(false);
            dismiss();
            isHiden = true;
        }
        return isHiden;
    }
}
