/*
 * Edits the introduction of an existing group identified by the "gid" intent extra. At start the
 * group is looked up in GlobalVariable, its introduction is put in the editor after passing
 * through TextHelper.getFliteStr, and a watcher shows the current text length. Saving while online
 * updates the group in memory, sends the change with OmsSendGroupCommand, stores it through the
 * group DAO and closes. Saving while offline reports failure and asks for a reconnect. A
 * group-info-changed message refills the editor.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

public class GroupIntroductionActivity extends HeaderActivity {
	 private EditText introductionText;
	 private TextView currentSignNumText;
	 /**
	  * Stays 0 when the extras hold no "gid" key.
	  */
	 private long gid;
	 private Group group; 

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {

		// The view is set up only when the base class _onCreate returns true; otherwise false is
		// returned and no layout is set.
		if(super._onCreate(savedInstanceState)) {
			setContentView(R.layout.changegroup_introduction);
			initComponent();
			initEvent();
			initComponentValue();
				
			return true;
		}
		return false;
	}
	
	@Override
	protected void initComponent() {
        super.initComponent();
        introductionText=(EditText) findViewById(R.id.group_introduction_text);
        currentSignNumText=(TextView) findViewById(R.id.currentSignNumText);	
        setActivityTitle("群的简介");
        rightBtn.setText("保存");
        
        if(this.getIntent().getExtras().containsKey("gid")){
			 gid=this.getIntent().getExtras().getLong("gid");
		}
        group=GlobalVariable.getInstance().findGroupByGid(gid);	
        introductionText.addTextChangedListener(textWatcher);	
    }
	
	
	private TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	// Shows the length of the whole text after each change; for example, "abc" shows 3.
        	currentSignNumText.setText(String.valueOf(s.length()));
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		public void afterTextChanged(Editable s) { }
    };
	

	@Override 
	protected void initComponentValue() {
		super.initComponentValue();
		if( group!=null)
			 introductionText.setText(TextHelper.getFliteStr(group.getIntroduction()));

   }
	@Override
	public void  handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED()
	  {
		// Refills the editor from the stored group field, which replaces any unsaved text the user
		// has typed.
		initComponentValue();
	}



	@Override
	protected void  rightBtnHandle() {
		if(IMSGlobalVariable.getInstance().isOnline())  {
			String introductionStr=introductionText.getText().toString();
			// Saving needs findGroupByGid to have found the group; otherwise failure is reported.
			if(group==null) {
				ToastUtils.display(this, "修改失败");
				return;
			}
			group.setIntroduction(introductionStr);
			  // The update is sent to the server and then written locally. The success toast is
			  // shown without waiting for any server reply.
			  OmsSendGroupCommand.getInstance().sendModifyIntroduction(gid,group.getGroupType(), introductionStr);
			  DaoFactory.getInstance().getGroupDao().updateGroup(group);		  
			  ToastUtils.display(this, "修改成功!");
			  finish();	    	
		}
		else {			
			 ToastUtils.display(this, "修改失败");
			 // The typed text stays in the editor, so after the reconnect request the user can
			 // press save again.
			 OmsSendCommand.getInstance().sendDoReconnectLogin();		
		}	
	}

}
