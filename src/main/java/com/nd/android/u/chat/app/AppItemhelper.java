/*
 * Loads app lists from raw XML resources and caches them per resource id in a singleton.
 * getAppList returns the cached list when there is one; otherwise it calls initAppList, which
 * walks the document with a pull parser, builds an App for each appitem element and adds it when
 * the closing tag is reached. Icon names are turned into drawable resource ids through
 * getResourceId. Nothing is parsed or cached until ChatConfiguration.mContext is set.
 */
package com.nd.android.u.chat.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Xml;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.helper.RegexUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppItemhelper {

	private static AppItemhelper instance = new AppItemhelper();

	private Map<Integer, ArrayList<App>> appItemMap = new HashMap<Integer, ArrayList<App>>();

	private AppItemhelper() {

	}

	public static AppItemhelper getInstance() {
		if (instance == null) {
			instance = new AppItemhelper();
		}
		return instance;
	}

	/**
	 * Returns null when no context is set; after a parse error the items read so far are kept, and
	 * that partial list is still cached.
	 */
	private ArrayList<App> initAppList(int fileId) {
		ArrayList<App> menuitemList = null;

		App appitem = null;
		if (ChatConfiguration.mContext != null) {
			InputStream inStream = ChatConfiguration.mContext.getResources()
					.openRawResource(fileId);
			XmlPullParser xmlPull = Xml.newPullParser();
			try {

				xmlPull.setInput(inStream, "UTF-8");
				int event = xmlPull.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						// The list is created on the document-start event, so a document with no
						// appitem elements yields an empty list rather than null.
						menuitemList = new ArrayList<App>();
						break;
					case XmlPullParser.START_TAG:
						if (xmlPull.getName().equalsIgnoreCase("appitem")) {
							appitem = new App();
							String id = xmlPull.getAttributeValue(null, "id");
							// When RegexUtils.isNumeric rejects the id, appid keeps its default of
							// 0; apptype is handled the same way.
							if (RegexUtils.isNumeric(id)) {
								appitem.setAppid(Integer.valueOf(id));
							}
							appitem.setAppname(xmlPull.getAttributeValue(null,
									"appname"));
							appitem.setUrl(xmlPull
							.getAttributeValue(null, "url"));
							String apptype = xmlPull.getAttributeValue(null, "apptype");
							if (RegexUtils.isNumeric(apptype)) {
								appitem.setAppType(Integer.valueOf(apptype));
							}
							appitem
									.setPackname(xmlPull.getAttributeValue(
											null, "packname"));
							appitem
									.setLoadDownUrl(xmlPull.getAttributeValue(
											null, "downloadurl"));
							appitem.setAppname(xmlPull.getAttributeValue(null,
									"appname"));
							appitem.setAppname(xmlPull.getAttributeValue(null,
									"appname"));

							String resid = xmlPull.getAttributeValue(null,
									"appicon");
							// A missing or empty appicon gives a resource id of 0, which Android
							// uses to mean no resource.
							if (resid != null && !"".equals(resid)) {
								appitem.setAppResId(this.getResourceId(
										ChatConfiguration.mContext, resid));
							} else {
								appitem.setAppResId(0);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// An item is added only on its own closing tag, so an appitem cut off by a
						// parse error is dropped; resetting appitem stops later end tags from
						// adding it again.
						if (appitem != null
								&& xmlPull.getName().equalsIgnoreCase("appitem")) {
							menuitemList.add(appitem);
							appitem = null;
						}
						break;
					}
					event = xmlPull.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			appItemMap.put(fileId, menuitemList);
		}
		return menuitemList;
	}

	public ArrayList<App> getAppList(int id) {
		// Each resource id is parsed once, and later calls return the same list object, so a
		// change made by one caller is seen by all of them.
		if (appItemMap.containsKey(id)) {
			return appItemMap.get(id);
		}
		ArrayList<App> menuItemList = initAppList(id);
		return menuItemList;
	}

	public int getResourceId(Context context, String pVariableName) {

		final ApplicationInfo applicationInfo = context.getApplicationInfo();
		// The name is looked up as a drawable in the app's own package; an unknown name yields 0.
		final int resourceId = context.getResources().getIdentifier(
				pVariableName, "drawable", applicationInfo.packageName);
		return resourceId;
	}

}
