/*
 * Reuses the parent group-management screen in read-only form. After the parent enables its views,
 * it hides the edit icons and most action rows, keeps the join-permission row visible, and makes
 * the notice, introduction and join-permission rows unclickable.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import android.view.View;

/**
 * 不可修改群属性
 *
 */

public class GroupSimpleManagerActivity extends GroupManagerActivity {
	@Override
	public void initComponent() {
		super.initComponent();
	}
	@Override
	protected void enableComponent(){
		// The parent runs first, so these visibility and clickable settings override whatever it
		// applied.
		super.enableComponent();

		group_img_transfer.setVisibility(View.GONE);
		group_img_notices.setVisibility(View.GONE);
		group_img_introduction.setVisibility(View.GONE);
		group_img_joinperm.setVisibility(View.GONE);
		receiveMsgLayout.setVisibility(View.GONE);
		conversationLayout.setVisibility(View.GONE);
		chatHistoryLayout.setVisibility(View.GONE);
		lookMemberLayout.setVisibility(View.GONE);
		transferGroupLayout.setVisibility(View.GONE);
		joinpermLayout.setVisibility(View.VISIBLE);
		exitGroupLayout.setVisibility(View.GONE);

		groupNoticesLayout.setClickable(false);
		groupIntroductionLayout.setClickable(false);
		joinpermLayout.setClickable(false);

	}
	@Override
	protected void initEvent() {
		super.initEvent();
	}

}
