/*
 * Builds menu item lists from raw XML resources and caches them in a shared instance.
 * getMenuItemList looks up the raw resource id in the map and parses only on the first request for
 * that id. initMenuItemList walks the document with a pull parser and opens a MenuItem at each
 * menuitem start tag. It reads the title, turns the backgroup attribute into a drawable id and
 * adds the item at the matching end tag. The result is stored in the map even if parsing stopped
 * early.
 */
package com.nd.android.u.menu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Xml;

import com.nd.android.u.uap.yqcz.UApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuItemhelper
{

    /**
     * menu的数据数据主要来自于xml,不会同一时间生成多个对象
     */
    private static MenuItemhelper instance = new MenuItemhelper();

    /**
     * 存储所有的Menu的集合，为后期提供有效的支持
     */
    private Map<Integer, List<MenuItem>> menuItemMap;

    /**
     * Private, so instances are created only inside this class through the static field.
     */
    private MenuItemhelper()
    {
        menuItemMap = new HashMap<Integer, List<MenuItem>>();
    }

    public static MenuItemhelper getInstance()
    {
        if (instance == null)
        {
            instance = new MenuItemhelper();
        }
        return instance;
    }

    /**
     * 根据xml文件初始化menu对象列表
     */
    private List<MenuItem> initMenuItemList(int mMenuId)
    {

        // 从xml中获得menuitem列表
        InputStream inStream = UApplication.getContext().getResources().openRawResource(mMenuId);
        List<MenuItem> menuitemList = null;
        MenuItem menuitem = null;
        // Ids start at 1, so parsed items never get 0, the value MenuItemAdapter treats as a blank
        // cell; three menuitem tags get ids 1, 2 and 3.
        int id = 1;
        XmlPullParser xmlPull = Xml.newPullParser();
        try
        {
            xmlPull.setInput(inStream, "UTF-8");
            // 获得事件类型
            int eventCode = xmlPull.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT)
            {
                switch (eventCode)
                {
                    case XmlPullParser.START_DOCUMENT:
                        // A new parser reports START_DOCUMENT first, so the list exists before any
                        // tag is handled; if setInput throws, it stays null.
                        menuitemList = new ArrayList<MenuItem>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Tag names are compared without regard to case, and every other tag is
                        // skipped.
                        if (xmlPull.getName().equalsIgnoreCase("menuitem"))
                        {
                            menuitem = new MenuItem();
                            menuitem.setId(id++);
                            menuitem.setTitle(xmlPull.getAttributeValue(null, "title"));
                            menuitem.setBg(xmlPull.getAttributeValue(null, "backgroup"));
                            // A missing or empty backgroup attribute gives rId 0, and the adapter
                            // then shows the title without an icon.
                            if (menuitem.getBg() == null || "".equals(menuitem.getBg()))

                            {
                                menuitem.setRId(0);
                            }
                            else
                            {
                                // getIdentifier returns 0 for an unknown name, so a misspelled
                                // drawable behaves the same as a missing one.
                                menuitem.setRId(getResourceId(UApplication.getContext(), menuitem.getBg()));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The null check ignores a closing menuitem tag that has no open item.
                        if (menuitem != null && xmlPull.getName().equalsIgnoreCase("menuitem"))
                        {
                            menuitemList.add(menuitem);
                            menuitem = null;
                        }
                        break;
                }
                eventCode = xmlPull.next();
            }
        }
        catch (XmlPullParserException e)
        {
            // Parse errors are only printed; the loop ends and whatever items were already added
            // are returned.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Partial or null results are cached too, so a later request for the same id returns them
        // without parsing again.
        menuItemMap.put(mMenuId, menuitemList);
        return menuitemList;
    }

    /**
     * 根据资源id获取menuitemList，没有缓存时从xml中解析
     */
    public List<MenuItem> getMenuItemList(int rid)
    {
        List<MenuItem> menuItemList = null;
        if (menuItemMap.containsKey(rid))
        {
            // The map may hold null for an id whose parse failed early, and that null is returned
            // as is.
            menuItemList = menuItemMap.get(rid);
        }
        else
        {
            menuItemList = initMenuItemList(rid);
        }
        return menuItemList;
    }

    /**
     * 根据图片名称来获取图片id
     */
    public int getResourceId(Context context, String resId)
    {
        // Looks up a drawable by name in the application's own package and yields 0 when none
        // matches.
        ApplicationInfo info = context.getApplicationInfo();
        return context.getResources().getIdentifier(resId, "drawable", info.packageName);
    }
}
