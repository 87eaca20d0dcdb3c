/*
 * Lets the user pick one member of the group whose id comes in the "gid" extra and hand the group
 * over to them. The group is looked up in GlobalVariable; onStart rebuilds the member list without
 * the current user and feeds it to the adapter. Tapping a row toggles a single selection held by
 * the adapter and enables or disables the header's right button. Pressing that button sends the
 * transfer command when online, updates local data through GroupPro and closes the screen. If the
 * group is removed meanwhile, the user is sent to the main screen.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.business.GroupPro;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;
import com.nd.android.u.uap.ui.adapter.TransferGroupMemberAdapter;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;

import java.util.ArrayList;
import java.util.List;

public class TransferGroupActivity extends HeaderActivity
{
    long gid;
    private ListView listView;
    private TransferGroupMemberAdapter groupAdapter;
    private Group group;
    private List<GroupRelation> list = new ArrayList<GroupRelation>();

    @Override
    protected boolean _onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.transfergroup);
        initComponent();
        initEvent();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        gid = bundle.getLong("gid");
        group = GlobalVariable.getInstance().findGroupByGid(gid);
        // The transfer button starts disabled and is enabled only while a member is selected.
        rightBtn.setEnabled(false);
        if (group == null)
        {
            // An unknown gid closes the screen at once.
            finish();
        }
        return super._onCreate(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The list is rebuilt on every start, so changes made to the group's members while the
        // screen was hidden are picked up.
        initComponentValue();
    }

    @Override
    public void initComponent()
    {
        super.initComponent();
        listView = (ListView) findViewById(R.id.transfergroup_list);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        setActivityTitle("转让群");
        rightBtn.setText("转让");
    }

    @Override
    public void onDestroy()
    {
        if (null != m_dialog)
        {
            m_dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void rightBtnHandle()
    {
        super.rightBtnHandle();
        // The command is sent only when online. Otherwise the user sees a failure and a reconnect
        // login is requested.
        if (IMSGlobalVariable.getInstance().isOnline())
        {
            OmsSendGroupCommand.getInstance().sendTransferGroup(group.getGroupKey(), group.getGroupType(),
                    groupAdapter.getSelectid());
            ToastUtils.display(this, "转让群成功");
            // After sending, the local group data is updated with the chosen member's id, then the
            // screen closes.
            GroupPro.getInstance().transferGroup(gid, groupAdapter.getSelectid());
            finish();
        }
        else
        {
            ToastUtils.display(this, "操作失败");
            OmsSendCommand.getInstance().sendDoReconnectLogin();
        }
    }

    @Override
    public void handler_CMD_RemoveGroup(Bundle bundle)
    {
        super.handler_CMD_RemoveGroup(bundle);
        if (bundle.containsKey("gid"))
        {
            long deleteGid = bundle.getLong("gid");
            // Only the removal of this screen's own group leaves for the main screen.
            if (deleteGid == gid)
            {
                goTo(MainFrameActivity.class);
            }
        }
    }

    @Override
    public void initComponentValue()
    {
        super.initComponentValue();
        if (groupAdapter == null)
        {
            groupAdapter = new TransferGroupMemberAdapter(TransferGroupActivity.this);
            listView.setAdapter(groupAdapter);
        }
        removeSelf();
        groupAdapter.setMemberList(list);
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * 把自己从列表中删除
     */
    public void removeSelf()
    {
        // With no member list, list keeps whatever it held before.
        if (group.getGroupMemberList() != null)
        {
            list.clear();
            list.addAll(group.getGroupMemberList());
            for (GroupRelation ogr : list)
            {
                // The current user's first matching entry is dropped. The break ends the for-each
                // right after the removal, so the iterator never steps over the changed list.
                if (ogr.getFid() == GlobalVariable.getInstance().getUid())
                {
                    list.remove(ogr);
                    break;
                }
            }
        }
    }

    @Override
    public void initEvent()
    {
        super.initEvent();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                GroupRelation ogr = (GroupRelation) groupAdapter.getItem(position);
                // Tapping the selected member again clears the selection to -1 and disables the
                // button. Any other tap moves the single selection to that member.
                if (groupAdapter.getSelectid() == ogr.getFid())
                {
                    rightBtn.setEnabled(false);
                    groupAdapter.setSelectid(-1L);
                }
                else
                {
                    rightBtn.setEnabled(true);
                    groupAdapter.setSelectid(ogr.getFid());
                }
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

}
