/*
 * Splits the app list from R.raw.apps into installed and uninstalled lists using each App's stored
 * per-user flag, and holds the list from R.raw.chat_apps for the chat window. The singleton is
 * built eagerly, so init first runs when the class loads; calling init again rebuilds both lists.
 * setInstallApp and setUnInstallApp move one app between the lists by name, in memory only.
 */
package com.nd.android.u.chat.app;

import com.nd.android.u.chat.R;

import java.util.ArrayList;
import java.util.List;

public class AppPro {

	private static AppPro instance = new AppPro();

	// 全局的列表
	private ArrayList<App> allList = new ArrayList<App>();

	// 已安装列表
	private ArrayList<App> instalList = new ArrayList<App>();

	// 未安装列表
	private ArrayList<App> uninstalList = new ArrayList<App>();

	private ArrayList<App> chatApp = new ArrayList<App>();

	private AppPro() {
		init();
	}

	public ArrayList<App> getChatApp() {
		return chatApp;
	}

	public void init() {
		//应用中心
		allList = AppItemhelper.getInstance().getAppList(R.raw.apps);
		instalList.clear();
		uninstalList.clear();
		for (App app : allList) {
			// A true flag from getIsUnitst sends the app to uninstalList; apps with no stored flag
			// count as installed.
			if (app.getIsUnitst()) {
				this.uninstalList.add(app);
			} else {
				this.instalList.add(app);
			}
		}

		//聊天窗口应用中心
		chatApp = AppItemhelper.getInstance().getAppList(
				R.raw.chat_apps);
	}

	public App getAppByName(String appname) {
		for (App app : allList) {
			// equals is called on the argument, so a null name throws; a name with no match
			// returns a new empty App instead of null.
			if (appname.equals(app.getAppName())) {
				return app;
			}
		}
		return new App();
	}

	public static AppPro getInstance() {
		return instance;
	}

	public ArrayList<App> getInstalList() {
		return instalList;
	}

	public ArrayList<App> getUninstalList() {
		return uninstalList;
	}

	public void setInstallApp(String appname) {

		App app = null;
		for (App apptemp : this.uninstalList) {
			if (appname.equals(apptemp.getAppName())) {
				app = apptemp;
				// The break right after remove ends the for-each before its iterator can throw
				// ConcurrentModificationException; only the first match moves, and the stored
				// preference flag is left unchanged.
				this.uninstalList.remove(apptemp);
				break;
			}
		}
		if (app != null) {
			this.instalList.add(app);
		}
	}

	public void setUnInstallApp(String appname) {

		App app = null;
		for (App apptemp : this.instalList) {
			if (appname.equals(apptemp.getAppName())) {
				app = apptemp;
				// Mirrors setInstallApp in the other direction, with the same break after remove
				// and the same first-match rule.
				this.instalList.remove(apptemp);
				break;
			}
		}
		if (app != null) {
			this.uninstalList.add(app);
		}
	}

	public List<App> getAppLists() {
		return allList;
	}

}
