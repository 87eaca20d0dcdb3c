/*
 * Distinct int constants, 0 through 4, used as message codes; every value must stay unique.
 */
package com.nd.android.u.task;

public class MyHandlerResult {
	
	public static final int REFRESH = 0;
	
	public static final int REFRESHCONTACT = 1;
	
	public static final int REFRESHFRIEND = 2;
	
	public static final int ADDFRIENDCONFIRM = 3;
	
	public static final int ALERTCOMMENT = 4;
	
}
