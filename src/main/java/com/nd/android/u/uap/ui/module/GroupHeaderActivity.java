/*
 * Base header for group screens that loads the Group for the gid in the intent extras before the
 * views are filled. The group comes from the in-memory list in GlobalVariable, with its members
 * read from the local database. If it is not there, the group service is asked, and when neither
 * yields a group the activity finishes. initComponent binds the header views, and
 * initComponentValue fills them from the group and sets the shared header buttons and title.
 */
package com.nd.android.u.uap.ui.module;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

import org.json.JSONException;

public class GroupHeaderActivity extends HeaderActivity {
	protected static final String TAG = "GroupHeaderActivity";

	protected Group group;
	protected long gid;


	protected ImageView faceImg;

	protected TextView groupNameText, groupNoticesHaederText;
	
	

	protected int classid,deptid;


	protected Button addGroupBtn;

	@Override
	protected boolean _onCreate(final Bundle savedInstanceState) {
		boolean created = super._onCreate(savedInstanceState);
		if (created)
		{	
			Bundle bundle = getIntent().getExtras();
			if(bundle.containsKey("gid")){
				gid = bundle.getLong("gid");
				group = GlobalVariable.getInstance().findGroupByGid(gid);
				if(group != null){
					// Members are read from the local database for the current uid and this gid
					// and set on the group found in memory.
					group.setGroupMemberList(DaoFactory.getInstance().getGroupRelationDao().searchGroupRelations(GlobalVariable.getInstance().getUid(), gid));
				}
			}
			
			// Also reached when the extras lack "gid"; gid then stays 0 and "0" is sent to the
			// service. HTTP and JSON errors are only printed and leave group null.
			if(group == null){
				try {
					group = 
					ComFactory.getInstance().getGroupCom().getGroupInfo(String.valueOf(gid));
					
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(group == null){
				// finish() does not change the returned value, which stays true here.
				finish();
			}
			
		} else
		{
			created = false;
		}
		return created;
	}
	
	
	
	@Override
	public void initComponent() {
		super.initComponent();

		faceImg = (ImageView)findViewById(R.id.group_header_img_face);
		groupNameText = (TextView)findViewById(R.id.group_header_text_name);
		addGroupBtn = (Button)findViewById(R.id.group_header_img_addgroup);
		groupNoticesHaederText = (TextView)findViewById(R.id.group_header_text_notices);
	}



	@Override
	public void initComponentValue() {
		super.initComponentValue();
		
		// Covers the case where no group was found; the labels then keep their inflated text.
		if(group != null){
			groupNameText.setText(TextHelper.getFliteStr(group.getGroupName()));
			groupNoticesHaederText.setText(TextHelper.getFliteStr(group.getNotice()));
		}
		addGroupBtn.setVisibility(View.GONE);
		// rightBtn, leftBtn and titleText are header views inherited from HeaderActivity.
		rightBtn.setText("刷新");
		rightBtn.setVisibility(View.VISIBLE);
		leftBtn.setText("返回");
		titleText.setText("群组设置");
	}


}
