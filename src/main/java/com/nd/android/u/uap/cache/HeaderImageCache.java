/*
 * Process-wide singleton map from user id to an update time; put overwrites any earlier time and
 * contacit reports only whether the uid is present.
 */
package com.nd.android.u.uap.cache;

import java.util.HashMap;
import java.util.Map;

public class HeaderImageCache {
	private static HeaderImageCache instance = new HeaderImageCache();
	private Map<Long,Long> cacheMap = new HashMap<Long,Long>(); 
	
	private HeaderImageCache(){	}
	
	public static HeaderImageCache getInstance(){
		return instance;
	}
	
	public void put(long uid,long updatetime){
		cacheMap.put(uid, updatetime);
	}
	
	public boolean contacit(long uid){
		return cacheMap.containsKey(uid);
	}
}
