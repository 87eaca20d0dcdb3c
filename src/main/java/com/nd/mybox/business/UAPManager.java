/*
 * Handles account login, logout and registration against an auth service, plus login state
 * reported by JavaScript from a web page. Login posts credentials, reads uid and sid from the
 * reply, then fetches the user's profile with them. On success, and on a JavaScript state of "1",
 * it stores the user in MYBoxApplication, sends the login check-in and fires system event 0.
 * Logout notifies the server when a user is stored, then clears local state and fires the same
 * event.
 */
package com.nd.mybox.business;

import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.data.UserBean;
import com.nd.mybox.event.SystemEvent;
import com.nd.mybox.net.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名 称：UAPManager.java 描 述：UAP登陆注销及注册管理
 */
public class UAPManager {
	/**
	 * Set by doLogin and read by parserDataForLogin. The stored username therefore keeps the case
	 * the user typed, while the request itself sends a lowercased copy.
	 */
	private static String mUserName = null;

	/**
	 * 进行登陆操作
	 * 
	 * @param userName
	 * @param passWord
	 * @return
	 */
	public static boolean doLogin(String userName, String passWord,
			String blowFish) {
		mUserName = userName;
		JSONObject userJson = new JSONObject();

		try {
			userJson.put("appid", "YOUR_APP_ID");
			// userName must be non-null, or toLowerCase throws before any request is made.
			userJson.put("username", userName.toLowerCase());
			userJson.put("password", passWord);
			userJson.put("blowfish", blowFish);
			userJson.put("rsa", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject obj = JSONUtil.loadJSONByPost("http://auth.example/login",
				userJson.toString());

		return parserDataForLogin(obj);
	}

	/**
	 * 注销当前用户
	 */
	public static void doLogOut() {
		UserBean bean = MYBoxApplication.getInstance().getUser_2();
		if (bean != null) {
			String urlStr = "http://auth.example/logout";
			// Produces a URL of the form …/logout/<uid>?sid=<sid> with an empty body; the server's
			// reply is ignored.
			String paramStr = "/" + bean.getUid() + "?sid=" + bean.getSid();
			JSONUtil.loadJSONByPost(urlStr + paramStr, null);
		}

		// Local logout and the event happen even when no user was stored or the request failed.
		MYBoxApplication.getInstance().setLogOut();
		SystemEvent.fireEvent(0);
	}

	/**
	 * 进行注册操作
	 * 
	 * @param userName
	 * @param passWord
	 * @return
	 */
	public static boolean doSignIn(String userName, String passWord) {
		JSONObject userJson = new JSONObject();
		try {
			userJson.put("username", userName);
			userJson.put("password", passWord);
			userJson.put("nickname", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject obj = JSONUtil.loadJSONByPost("http://auth.example/user",
				userJson.toString());

		return parserDataForSignIn(obj);
	}

	/**
	 * 判断是否已经登陆
	 * 
	 * @return
	 */
	public static boolean checkLogin() {
		return MYBoxApplication.getInstance().isLogin();
	}

	/**
	 * JavaScript传递的数据检测登陆状态
	 * 
	 * @param data
	 * @return
	 */
	public static boolean checkLogin(String data) {
		return parserData(data);
	}

	/**
	 * 解析JavaScript返回的数据
	 * 
	 * @param data
	 * @return
	 */
	public static boolean parserData(String data) {
		boolean ret = false;

		try {
			UserBean bean = new UserBean();
			JSONObject object = new JSONObject(data);
			bean.initDataFromJSON(object);
			// Only state "1" counts as logged in; any other state leaves the application untouched
			// and returns false.
			if (bean.getState().equals("1")) {
				MYBoxApplication app = MYBoxApplication.getInstance();
				// setLogin must come before checkInLogin, because getLoginInfo reads the stored
				// user's name.
				app.setLogin(bean);
				CheckInManager
						.checkInLogin(MYBoxApplication.getInstance().getCurrentContext());
				SystemEvent.fireEvent(0);

				ret = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 解析登陆返回的数据
	 * 
	 * @param object
	 * @return
	 */
	private static boolean parserDataForLogin(JSONObject object) {
		boolean ret = false;

		UserBean bean = new UserBean();
		bean.initDataFromJSON(object);
		// A missing or empty uid in the login reply means the login failed.
		if (bean.getUid() != null && bean.getUid().length() != 0) {
			object = JSONUtil.loadJSON("http://auth.example/user/" + bean.getUid()
					+ "?sid=" + bean.getSid());
			// If the profile request fails, the method returns false and stores nothing, even
			// though the first reply held a uid.
			if (object != null) {
				bean.setNickname(object.optString("nickname"));
				bean.setUsername(mUserName);
				MYBoxApplication.getInstance().setLogin(bean);
				CheckInManager
						.checkInLogin(MYBoxApplication.getInstance().getCurrentContext());
				SystemEvent.fireEvent(0);

				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 注册返回的数据
	 * 
	 * @param object
	 * @return
	 */
	private static boolean parserDataForSignIn(JSONObject object) {
		UserBean bean = new UserBean();
		bean.initDataFromJSON(object);
		// Registration succeeds when the reply has a non-empty uid. Nothing is stored, so the user
		// is not logged in by this call.
		if (bean.getUid() != null && bean.getUid().length() != 0)
			return true;
		else
			return false;
	}
}
