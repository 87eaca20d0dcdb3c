/*
 * Lets the user edit a group's notice, loaded from the group found by the "gid" extra, with a live
 * character count. Saving while online writes the text into the Group, updates it through the
 * group DAO, sends the modify-notice command and closes. Offline, saving shows a failure toast and
 * requests a reconnect login instead. An info-changed event reloads the text from the group.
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
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

/**
 * 修改群公告
 *
 */
public class GroupNoticesActivity extends HeaderActivity{
	private EditText noticesText;	//群公告
	private TextView currentSignNumText;
	private long gid;
	private Group group;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			this.setContentView(R.layout.changegroup_notices);
			initComponent();
			initEvent();
			initComponentValue();
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		noticesText = (EditText) findViewById(R.id.group_notices_text);
		currentSignNumText = (TextView) this.findViewById(R.id.currentSignNumText);
		// The watcher is attached before initComponentValue sets the text, so the counter also
		// reflects the loaded notice.
		noticesText.addTextChangedListener(textWatcher);
		setActivityTitle("群内公告");
		rightBtn.setText("保存");

		if (getIntent().getExtras().containsKey("gid"))
			gid = getIntent().getExtras().getLong("gid");
		// With no "gid" extra, gid stays 0 and the lookup uses 0.
		group = GlobalVariable.getInstance().findGroupByGid(gid);
	}


	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		if ( group != null ) {
			noticesText.setText( group.getNotice() );
		}
	}

	@Override
	public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED() {
		// 更新信息
		initComponentValue();
	}

	@Override
	protected void rightBtnHandle() {
		if(IMSGlobalVariable.getInstance().isOnline()) {
			String noticesStr = noticesText.getText().toString();
			// group is null-checked here, as in initComponentValue.
			if ( group == null ) {
				ToastUtils.display(this, "修改失败");
				return;
			}
			// The local Group and the database are updated before the command is sent, and the
			// success toast does not wait for any reply.
			group.setNotice( noticesStr );
			DaoFactory.getInstance().getGroupDao().updateGroup(group);
			//发送群公告
			OmsSendGroupCommand.getInstance().sendModifyGroupNotice(gid, group.getGroupType(), noticesStr);
			ToastUtils.display(this, "修改成功!");
			finish();
		}else {
			ToastUtils.display(this, "修改失败");
			OmsSendCommand.getInstance().sendDoReconnectLogin(); //端线验证
		}

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the length of the whole text after each change, not the size of the edit; for
			// example, 12 characters display as "12".
			currentSignNumText.setText( String.valueOf(s.length()) );
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
