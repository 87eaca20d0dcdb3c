/*
 * Callbacks for avatar clicks: one takes a recent-chat item's ids and type, one takes a single id,
 * and one opens to-do.
 */
package com.nd.android.u.chat.event;

import android.content.Context;

public interface FaceOnClickListener {

	public void recentContactFaceOnClick(Context context, long fId, long gId,
			int deptId, int msgType, int classId, int classType);
	
	public void onClick(Context context, long id);
	
	public void goToToDoApp(Context context);
}
