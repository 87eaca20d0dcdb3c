/*
 * Turns the raw friend-group JSON returned by FriendGroupBaseCom into FriendGroup and User beans.
 * It also wraps the create and rename calls by building the {"grouptitle": ...} body they send,
 * and passes delete straight through. Instances hold no state: every method forwards to the static
 * base class, whose shared HTTP client does the network work and whose exceptions propagate
 * unchanged.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.bean.User;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendGroupCom {
    private static final String TAG = null;

        /**
         * Returns null when the response is null or has no "data" array, and an empty list when
         * the array is empty. Otherwise it returns one FriendGroup per element, skipping any
         * element the helper returns as null.
         */
        public List<FriendGroup> getFriendList(long uid, int nofriend ) throws HttpException, JSONException {

                List<FriendGroup> friendgrouplist = null;

                JSONObject json = FriendGroupBaseCom.getGroups(uid, nofriend);

                if (json != null) {
                        JSONObjecthelper.getInt(json, "total");
                        JSONArray jsonarray = JSONObjecthelper.getJSONArray(json, "data");
                        if (jsonarray != null) {
                                friendgrouplist = new ArrayList<FriendGroup>();
                                for (int index = 0; index < jsonarray.length(); index ++) {
                                        JSONObject jsontemp = JSONObjecthelper.getJSONObject(jsonarray, index);

                                        if (jsontemp != null) {
                                                FriendGroup friendGroup  = new FriendGroup(jsontemp);
                                                friendgrouplist.add(friendGroup);
                                        }

                                }
                        }
                }

                return friendgrouplist;

        }


        /**
         * Sends the same request with nofriend set to 0; getFriendGroupList below differs only by
         * passing 1.
         */
        public List<FriendGroup> getFriendsList(long uid) throws HttpException, JSONException {

                 List<FriendGroup> friendgrouplist = getFriendList( uid, 0 );
                 return friendgrouplist;
        }


        public List<FriendGroup> getFriendGroupList(long uid) throws HttpException, JSONException {

                List<FriendGroup> friendgrouplist = getFriendList( uid, 1 );
                return friendgrouplist;
        }



        /**
         * Appends the members of group gid to the caller's list, which must be non-null and is not
         * cleared first. It returns the server's "total_find" count, which can differ from the
         * number of entries added. When the response is null it returns 0 and adds nothing.
         */
        public int getOneFriendMemberList(List<User> friendList, int gid , long uid) throws HttpException,
                        JSONException {
        	int total=0;
                // Requests from offset 0 with size -1, and the int gid is widened to long for the
                // base call.
                JSONObject json = FriendGroupBaseCom.getGroup(uid, gid, 0, -1);

                if (json != null) {
                		total = JSONObjecthelper.getInt(json, "total_find");
                        JSONArray jsonarraytemp = JSONObjecthelper.getJSONArray(json, "data");

                        if (jsonarraytemp != null) {
                                for (int k = 0; k < jsonarraytemp.length(); k++) {
                                        JSONObject jsontemp = JSONObjecthelper.getJSONObject(jsonarraytemp, k);

                                        if (jsontemp != null) {
                                                User friend = new User(jsontemp);
                                                friend.setUid(uid);
                                                friendList.add(friend);

                                        }

                                }
                        }
                }
                return total;
        }


        public int addGroup(long uid, String grouptitle)
                        throws JSONException, ResponseException, UnsupportedEncodingException, HttpException {

                // Sends {"grouptitle": grouptitle} and returns the gid the server assigns.
                JSONObject json = new JSONObject();
                json.put("grouptitle", grouptitle );
                return FriendGroupBaseCom.addGroup( uid,	json);

        }


        public boolean updateGroup(long uid, long gid, String grouptitle)
                        throws JSONException, ResponseException, UnsupportedEncodingException, HttpException {

                // Renaming sends the same one-field body as addGroup, but by PUT to the group's
                // own path. The result is true whenever no exception is thrown.
                JSONObject json = new JSONObject();
                json.put("grouptitle", grouptitle );

                return FriendGroupBaseCom.updateGroup(uid,gid, json);
        }


        public boolean deleteGroup(long uid, long gid)
                        throws JSONException, ResponseException, UnsupportedEncodingException, HttpException {

                return FriendGroupBaseCom.deleteGroup(uid, gid);
        }

}
