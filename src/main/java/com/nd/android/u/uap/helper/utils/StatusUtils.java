/*
 * Maps numeric presence codes to display text and drawable ids, and decides when a contact or the
 * current user is drawn gray. The two lookup maps are filled lazily on first use and shared
 * through public static fields. getStatusList builds the selectable entries from those same
 * lookups.
 */
package com.nd.android.u.uap.helper.utils;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.bean.Status;
import com.nd.android.u.uap.yqcz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusUtils {
	private static final String TAG = "StatusUtils";
	
	/**
	 * Codes 0 to 4 and 6 are defined; 5 is not, so it falls to the empty and zero defaults below.
	 */
	public static final  int STATUS_OFFLINE = 0;
	public static final  int STATUS_ONLINE = 1;
	public static final  int STATUS_AWAY = 2;
	public static final  int STATUS_INVISIBLE = 3;
	public static final  int STATUS_BUSY = 4;
	public static final int STATUS_LOGINING = 6;

	public static Map<Integer,Integer> imageMap;
	public static Map<Integer,String> statusMap;

	/**
	 * The texts mean online, away, offline, do not disturb, invisible and not logged in. Array
	 * order does not follow the code values, so the maps pick by index.
	 */
	private final static String[] statusArray = new String[] {"在线","离开","离线","勿扰","隐身","未登录"};
	public static  Map<Integer,String> descMap;
	public static String getStatusDes(int value)
	{
		// Built on the first call. STATUS_LOGINING shares index 2 (offline) with STATUS_OFFLINE,
		// and unknown codes give "".
		if (statusMap==null){
			statusMap = new HashMap<Integer, String>();
			statusMap.put(STATUS_ONLINE,statusArray[0]);
			statusMap.put(STATUS_AWAY,statusArray[1]);
			statusMap.put(STATUS_OFFLINE,statusArray[2]);
			statusMap.put(STATUS_BUSY,statusArray[3]);
			statusMap.put(STATUS_INVISIBLE,statusArray[4]);
			statusMap.put(STATUS_LOGINING,statusArray[2]);
		}
		return statusMap.containsKey(value)?statusMap.get(value):"";
	}

	public static int getStatusImg(int value)
	{
		// 0 is returned for any code without a drawable, such as 5 or a negative value.
		int defaultImage = 0;

		if (imageMap==null){
			imageMap = new HashMap<Integer, Integer>();
			imageMap.put(STATUS_ONLINE,R.drawable.status_online);
			imageMap.put(STATUS_AWAY,R.drawable.status_away);
			imageMap.put(STATUS_INVISIBLE,R.drawable.status_invisible);
			imageMap.put(STATUS_BUSY,R.drawable.status_busy);
			imageMap.put(STATUS_OFFLINE,R.drawable.status_offline);
			// A user who is logging in shows the offline icon.
			imageMap.put(STATUS_LOGINING,R.drawable.status_offline);

		}
		return imageMap.containsKey(value)?imageMap.get(value):defaultImage;
	}

	public static String[] getStatusArray() {
		// Returns the shared array itself, not a copy.
		return statusArray;
	}

	/**
	 * 获取状态列表
	 * @return
	 */
	public static List<Status> getStatusList()
	{
		// The entries come out as online, away, busy, invisible, offline; logging-in is not
		// offered.
		List<Status> list = new ArrayList<Status>();
		Status status = new Status(STATUS_ONLINE,getStatusImg(STATUS_ONLINE),getStatusDes(STATUS_ONLINE));
		list.add(status);
		Status status2 = new Status(STATUS_AWAY,getStatusImg(STATUS_AWAY),getStatusDes(STATUS_AWAY));
		list.add(status2);

		Status status4 = new Status(STATUS_BUSY,getStatusImg(STATUS_BUSY),getStatusDes(STATUS_BUSY));

		list.add(status4);
		Status status3 = new Status(STATUS_INVISIBLE,getStatusImg(STATUS_INVISIBLE),getStatusDes(STATUS_INVISIBLE));
		list.add(status3);

		Status status5 = new Status(STATUS_OFFLINE,getStatusImg(STATUS_OFFLINE),getStatusDes(STATUS_OFFLINE));
		list.add(status5);
		return list;
	}

	/**
	 * 判断对方状态是否需要灰色显示
	 * @param status  状态
	 * @return
	 */
	public static boolean toGrayByUser(int status){
		boolean tograyimage = true;
		// Only online, away and busy stay in color. Invisible, offline, logging-in and unknown
		// codes are gray, so an invisible contact looks offline.
		if(status == STATUS_ONLINE|| status == STATUS_AWAY|| status == STATUS_BUSY){
			tograyimage = false;
		}
		return tograyimage;
	}

	/**
	 * 判断自己的状态是否需要灰色显示
	 * @return
	 */
	public static boolean toGrayByMy(){
		boolean tograyimage = true;
		// Unlike toGrayByUser, this reads the global online flag instead of a status code.
		if(IMSGlobalVariable.getInstance().isOnline()){
			tograyimage = false;
		}
		return tograyimage;
	}
}
