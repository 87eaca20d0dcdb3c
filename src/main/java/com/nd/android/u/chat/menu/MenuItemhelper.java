/*
 * Parses menu definitions from raw XML resources into MenuItem lists and caches each list by its
 * resource id. getMenuItemList returns the cached list when one exists and otherwise parses the
 * resource; parsing needs ChatConfiguration.mContext to be set. Each <menuitem> element becomes
 * one item with a sequential id, a title, and a drawable looked up by the name in its "backgroup"
 * attribute.
 */
package com.nd.android.u.chat.menu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Xml;

import com.nd.android.u.chat.ChatConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuItemhelper {
    /**
     * Created eagerly at class load, so the null check in getInstance does not run in practice.
     */
    private static MenuItemhelper instance = new MenuItemhelper();

    public static MenuItemhelper getInstance() {
        if (instance == null) {// 懒汉模式
            instance = new MenuItemhelper();
        }
        return instance;
    }

    /**
     * Keyed by raw resource id; filled only by initMenuItemList.
     */
    private Map<Integer, List<MenuItem>> menuItemMap = new HashMap<Integer, List<MenuItem>>();

    private MenuItemhelper() {
    }

    private List<MenuItem> initMenuItemList(int resId) {
        MenuItem menuitem = null;
        List<MenuItem> menuitemList = null;
        // Without a context nothing is parsed or cached and null is returned, so a later call
        // parses again.
        if (ChatConfiguration.mContext != null) {
            InputStream inStream = ChatConfiguration.mContext.getResources().openRawResource(resId);
            XmlPullParser xmlPull = Xml.newPullParser();
            try {
                xmlPull.setInput(inStream, "UTF-8");
                // 触发第一个事件
                int eventType = xmlPull.getEventType();
                // Ids start at 1 and rise with each menuitem start tag, which keeps 0 free for the
                // adapter's blank-cell case; for example the third item gets id 3.
                int i = 1;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list exists only after START_DOCUMENT, so END_TAG can add to it.
                        menuitemList = new ArrayList<MenuItem>();
                        break;
                    case XmlPullParser.START_TAG:
                        // 读取菜单项的标题和背景资源
                        if (xmlPull.getName().equalsIgnoreCase("menuitem")) {
                            menuitem = new MenuItem();
                            menuitem.setId(i);
                            menuitem.setTitle(xmlPull.getAttributeValue(null, "title"));
                            menuitem.setBg(xmlPull.getAttributeValue(null, "backgroup"));
                            if(menuitem.getBg()!=null&&!"".equals(menuitem.getBg())){
                                // getResourceId returns 0 when no drawable by that name exists,
                                // which leaves the item without an icon.
                                menuitem.setRId(getResourceId(ChatConfiguration.mContext,menuitem.getBg()));
                            }else{
                                menuitem.setRId(0);
                            }
                            i++;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The item is added only when its closing tag arrives; menuitem is then
                        // reset, so stray closing tags add nothing.
                        if (menuitem != null && xmlPull.getName().equalsIgnoreCase("menuitem")) {
                            menuitemList.add(menuitem);
                            menuitem = null;
                        }
                        break;
                    }
                    eventType = xmlPull.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Stored even after a parse error, so a partly parsed list stays cached for this id.
            menuItemMap.put(resId, menuitemList);
        }
        return menuitemList;
    }

    public List<MenuItem> getMenuItemList(int resId) {
        List<MenuItem> menuItemList = null;
        // The key check means a cached entry is returned as is, even when it is null.
        if (menuItemMap.containsKey(resId)) {
            menuItemList = menuItemMap.get(resId);
        }else{
            menuItemList=initMenuItemList(resId);
        }
        return menuItemList;
    }

    public int getResourceId(Context context, String name) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // The name is looked up as a drawable in the application's own package.
        int resId = context.getResources().getIdentifier(name, "drawable", appInfo.packageName);
        return resId;
    }
}
