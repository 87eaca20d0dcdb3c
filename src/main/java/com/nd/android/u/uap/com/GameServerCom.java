/*
 * Wraps GameServerBaseCom so callers pass plain game-version, area and server values instead of
 * JSON when saving cinfo. Reading cinfo is a direct pass-through.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServerCom {
    private static final String TAG = "GameServerCom";

	public JSONObject getUserCinfoByCid(String uid, int cid) throws HttpAuthException, HttpServerException, HttpException {
		   return GameServerBaseCom.getCinfoByCid( uid, cid );   
	}
	
	
	public boolean saveUserCinfo(long uid, int cid, String gameVer, int gameVerId, String gameLargeArea, int gameLargeAreaId, String gameserver,  int gameserverId) throws HttpException {
	
		// Builds {"cid": cid, "data": {gameVer, gameLargeArea, gameServer and their three ids}}. A
		// JSONException is only printed, so the request is still sent with whatever fields were
		// put before it.
		JSONObject json = new JSONObject();
		try {
			JSONObject jsontemp = new JSONObject();
			jsontemp.put("gameVer", gameVer);
			jsontemp.put("gameLargeArea", gameLargeArea);
			jsontemp.put("gameServer", gameserver);
			jsontemp.put("gameVerId", gameVerId);
			jsontemp.put("gameLargeAreaId", gameLargeAreaId);
			jsontemp.put("gameServerId", gameserverId);
			json.put("cid", cid);
			json.put("data", jsontemp);				
		} catch (JSONException e) {
			e.printStackTrace();
		}
 	
		return GameServerBaseCom.saveCinfo(uid, json);
	}

		
}
