/*
 * Lets the user move one friend into another friend group or into the blacklist group, and add new
 * friend groups from the same screen. The friend's fid and current group fgid arrive as intent
 * extras. Each onStart rebuilds the group list from the global cache and appends the blacklist
 * group. Tapping a row asks for confirmation and then runs ChangeGroupTask off the UI thread. A
 * target gid of Integer.MAX_VALUE takes the blacklist path, which on success chains
 * DeleteFriendTask to update the local user record, caches and contact lists. All three tasks
 * share the m_dialog progress field and read fid, oldFgid, newFgid and newTitle, which are set on
 * the UI thread before each task starts.
 */
package com.nd.android.u.uap.yqcz.activity.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.manager.FriendGroupManager;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.adapter.ChanagerFriendGroupAdapter;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.ui.dialog.MyGroupDialog;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChangeFriendGroupActivity extends HeaderActivity
{
    private final String TAG="ChangeFriendGroupActivity";

    /**
     * Target group id, set from the tapped row before the confirmation dialog opens;
     * Integer.MAX_VALUE sends ChangeGroupTask and its listener down the blacklist path.
     */
    private int newFgid;
    
    /**
     * Group the friend is in now, from the fgid extra; it is handed to the adapter and is the
     * source group for moveFriend on the cached group list.
     */
    private int oldFgid;
    
    /**
     * Friend's user id from the fid extra; every server call, cache lookup and list removal in
     * this activity is keyed on it.
     */
    private long fid;
    
    private User user;
    
    /**
     * One progress dialog shared by the move, add and delete flows; each begin helper replaces it
     * and each listener's onPostExecute dismisses it.
     */
    private ProgressDialog m_dialog;
    
    /**
     * Kept so doChangeGroup can skip starting a second move while one is running, and so onDestroy
     * can cancel it.
     */
    private GenericTask mchangeGroupTask;

    private ListView friendGroupListView=null;
    
    private List<FriendGroup> groupList;
    
    private ChanagerFriendGroupAdapter adapter;
    
    private LinearLayout titleLayout=null;
    
    private Button addGroupbt;
    
    /**
     * Title typed in the add-group dialog; AddGroupTask reads it in the background, so it must be
     * set before doAddGroup starts the task.
     */
    private String newTitle;

    @Override
    protected boolean _onCreate(Bundle savedInstanceState)
    {
        if (super._onCreate(savedInstanceState))
        {
            this.setContentView(R.layout.change_friend_group);
            
            //接收传过来的id
            Intent intent=getIntent();
            Bundle bundle=intent.getExtras();
            // Both extras are expected; Bundle.getLong and getInt return 0 for a missing key.
            fid=bundle.getLong("fid");
            oldFgid=bundle.getInt("fgid");

            // user may be null if the friend is not cached; the confirmation dialog then shows
            // the fid.
            user=UserCacheManager.getInstance().getUser(fid);
            
            // Views must be looked up here before initEvent attaches click listeners to them.
            initCommpent();
            
            initEvent();
            
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    protected void initComponentValue()
    {
        super.initComponentValue();
        
        setActivityTitle("移动好友至");

        rightBtn.setVisibility(View.GONE);
    }
    
    @Override
    protected void onDestroy()
    {
        // Only the move task is cancelled here; a running add or delete task is not.
        if(mchangeGroupTask != null && mchangeGroupTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            mchangeGroupTask.cancel(true);
        }
        
        // Dismissing avoids leaking the dialog window when the activity closes while a task is
        // still showing progress.
        if(m_dialog!=null)
        {
            m_dialog.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // onStart runs on every return to this screen, so the list is rebuilt each time and picks
        // up groups changed elsewhere; the header values are set after that.
        doGetFriendGroup();
        
        initComponentValue();
    }
    
    protected void initCommpent()
    {
        super.initComponent();

        friendGroupListView = (ListView)this.findViewById(R.id.change_friend_group_list);
        
        titleLayout = (LinearLayout)this.findViewById(R.id.friend_group_addgroup);
        
        addGroupbt = (Button)this.findViewById(R.id.friendgroup_manager_bt_add);
        
        groupList=new ArrayList<FriendGroup>();

        // A cache colour hint of 0 is transparent, so the list does not paint a solid background
        // while scrolling.
        friendGroupListView.setCacheColorHint(0);
        friendGroupListView.setDivider(null);
        
        registerOnClickListener(friendGroupListView);
        
    }
    
    @Override
    protected void initEvent()
    {
        super.initEvent();
        titleLayout.setOnClickListener(addOnClickListener);
        addGroupbt.setOnClickListener(addOnClickListener);
    }
    
    private void doGetFriendGroup(){
        
        // A fresh list on each call keeps repeated onStart calls from stacking duplicate rows.
        groupList=new ArrayList<FriendGroup>();
        // When groups have not been loaded, only the blacklist group is shown.
        if(GlobalVariable.getInstance().getFriendGroups()!=null)
        {
            groupList.addAll(GlobalVariable.getInstance().getFriendGroupList());
        }
        // The blacklist group is appended last, so it is the final row whatever the cache holds.
        groupList.add(FriendGroupManager.getInstance().getBlackListGroup());
        // A new adapter replaces the old one, built with the current group id so rows can be
        // judged against it.
        adapter=new ChanagerFriendGroupAdapter(ChangeFriendGroupActivity.this,groupList,oldFgid);
        friendGroupListView.setAdapter(adapter);
    }
    
    
    
    protected void registerOnClickListener(ListView listView){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The position indexes straight into groupList through the adapter.
                final FriendGroup friendgroup = (FriendGroup) adapter.getItem(position);
                newFgid = friendgroup.getGid();
                AlertDialog.Builder builder = new AlertDialog.Builder(ChangeFriendGroupActivity.this);
                builder.setTitle("移动好友");
                builder.setMessage("确认将\"" + (user != null ? user.getDisplayName() : String.valueOf(fid)) + "\"移动至\"" + friendgroup.getGroupTitle() + "\"好友组?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Choosing the current group stops with a toast only when the user is
                        // cached. For example, with oldFgid 5, a tap on group 5 and a cached user,
                        // no request is sent; if the user is not cached, the move request is still
                        // made.
                        if(oldFgid==newFgid){
                            User user=UserCacheManager.getInstance().getUser(fid);
                            if(user != null){
                                ToastUtils.display(ChangeFriendGroupActivity.this, String.format("\"%s\"已在\"%s\"分组", user.getDisplayName(),friendgroup.getGroupTitle()));
                                dialog.dismiss();
                                return;
                            }
                        }
                        // The task is started before the dialog closes; doChangeGroup ignores the
                        // call if a move is already running.
                        doChangeGroup();
                        dialog.dismiss();
                    }
                    
                });
                builder.create();
                builder.show();
            }
            
        });
    }

    protected void onBegin(String title)
    {
        // An indeterminate dialog, stored so the move listener can dismiss it when the task ends.
        m_dialog = ProgressDialog.show(this, title, "更改好友分组中,请稍候...", true);
        m_dialog.show();
    }
    
    private void doChangeGroup()
    {
        // A new task object is made for each run because an AsyncTask can execute only once; a tap
        // while a move is running is ignored.
        if (mchangeGroupTask == null || mchangeGroupTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            mchangeGroupTask = new ChangeGroupTask();
            mchangeGroupTask.setListener(mChangeGroupTaskListener);
            TaskParams params = new TaskParams();
            mchangeGroupTask.execute(params);
        }
    }
    
    private void doAddGroup()
    {
        // The add goes ahead only when the IM side is online or a system configuration is loaded;
        // otherwise the call does nothing and shows no message.
        if(IMSGlobalVariable.getInstance().isOnline() || GlobalVariable.getInstance().getSysconfiguration() != null)
        {
            // Client-side cap of 20 counts only cached custom groups. With 20 cached, a toast
            // shows and no request is made; if groups are not loaded, the check is skipped and the
            // server's 409 reply is handled in mAddTaskListener.
            if(GlobalVariable.getInstance().getFriendGroups()!=null && GlobalVariable.getInstance().getFriendGroups().getFriendGroupList().size() >= 20 )
            {
                ToastUtils.display(ChangeFriendGroupActivity.this, "好友分组已达到上限");
            }
            else
            {
                if (addgroupTask == null || addgroupTask.getStatus() != AsyncTask.Status.RUNNING)
                {
                    addgroupTask = new AddGroupTask();
                    addgroupTask.setListener(mAddTaskListener);
                    TaskParams params = new TaskParams();
                    
                    //執行定義方法內的任務內容
                    addgroupTask.execute(params);
                }
            }
        }
    }
    
    private TaskListener mChangeGroupTaskListener = new TaskAdapter()
    {

        public void onPreExecute(GenericTask task)
        {
            onBegin("更改好友分组");
        }

        public void onPostExecute(GenericTask task, TaskResult result)
        {
            if (m_dialog != null)
            {
                m_dialog.dismiss();
            }
            if (result == TaskResult.OK)
            {
                // On the blacklist path the delete task is started here; it runs asynchronously,
                // so the toast, cache update and navigation below go on at once.
                if(newFgid==Integer.MAX_VALUE){
                    ChangeFriendGroupActivity.this.doDeleteFriend();
                }
                ToastUtils.display(ChangeFriendGroupActivity.this, "好友分组修改成功");
                if(GlobalVariable.getInstance().getFriendGroups() != null)
                {
                    // The cached group list is updated in place so other screens see the move
                    // without reloading; this is skipped when groups are not loaded.
                    GlobalVariable.getInstance().getFriendGroups().moveFriend(oldFgid, newFgid, fid);
                }
                
                // Opens MainFrameActivity with the extra id set to 1 and closes this screen.
                Intent intent = new Intent(ChangeFriendGroupActivity.this, MainFrameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            else
            {
                // On failure the caches are left untouched and the user stays on this screen.
                ToastUtils.display(ChangeFriendGroupActivity.this, "修改失败!");
            }
        }

    };

    private class ChangeGroupTask extends
    GenericTask
    {

        @Override
        protected TaskResult _doInBackground(TaskParams... params)
        {
            try
            {
                // Integer.MAX_VALUE marks the blacklist target. addBlackList must return the same
                // id as fid; for example, fid 1001 with a return of 0 gives FAILED.
                if(newFgid==Integer.MAX_VALUE){
                    long bid=ComFactory.getInstance().getFriendCom().addBlackList(GlobalVariable.getInstance().getUid(), fid, "");
                    if(bid != fid){
                        //添加黑名单失败
                        return TaskResult.FAILED;
                    }
                }else{
                    // The group id is sent to the server as a decimal string.
                    ComFactory.getInstance().getFriendCom().moveFriend(GlobalVariable.getInstance().getUid(), fid, String.valueOf(newFgid));
                }
            }
            catch (ResponseException e)
            {
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            catch (HttpException e)
            {
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            return TaskResult.OK;

        }

    }
    
    private GenericTask addgroupTask;
    private FriendGroup addedGroup;
    
    private TaskListener mAddTaskListener = new TaskAdapter()
            {

                @Override
                public void onPreExecute(GenericTask task)
                {
                    // Uses the generic "please wait" dialog rather than the move-specific message.
                    begin("添加好友分组");
                }

                @Override
                public void onPostExecute(GenericTask task, TaskResult result)
                {
                    if (m_dialog != null)
                    {
                        m_dialog.dismiss();
                    }
                    if (result == TaskResult.OK)
                    {
                        ToastUtils.display(ChangeFriendGroupActivity.this, "添加好友分组成功");
                        adapter.getGroupList().add(addedGroup);
                        adapter.refresh();
                    }
                    else
                    {
                        // A message of "409" is set only by AddGroupTask's HttpException branch
                        // and is shown as the group-limit message; every other failure gets the
                        // generic toast.
                        if (task.getMessage().equals("409"))
                        {
                            ToastUtils.display(ChangeFriendGroupActivity.this, "好友分组已达到上限");
                        }
                        else
                        {
                            ToastUtils.display(ChangeFriendGroupActivity.this, "添加好友分组失败");
                        }
                    }
                }
            };
    
    class AddGroupTask extends
            GenericTask
    {

        @Override
        protected TaskResult _doInBackground(TaskParams... params)
        {
            
           int addGid=0;
           try
            {
               // Returns the gid the server assigned, which becomes the id of the local
               // FriendGroup below.
               addGid = ComFactory.getInstance().getFriendGroupCom().addGroup(GlobalVariable.getInstance().getUid(), newTitle);
            }
            catch (ResponseException e)
            {
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            catch (JSONException e)
            {
                return TaskResult.FAILED;
            }
            catch (HttpException e)
            {
                // The HTTP status is kept as text in the task's message so the listener can
                // compare it with "409".
                message = e.getStatusCode() + "";
                return TaskResult.FAILED;
            }
            
            // The group is built locally from the returned gid and the typed title, so the list
            // can show it without reloading from the server.
            FriendGroup group = new FriendGroup();
            group.setGid(addGid);
            group.setGroupTitle(newTitle);
            group.setUid(GlobalVariable.getInstance().getUid());
            // The new group is appended, when loaded, to the global cache from the background
            // thread; the listener then adds it to the adapter's own list and calls refresh on the
            // UI thread to redraw.
            addedGroup = group;
            if(GlobalVariable.getInstance().getFriendGroups() != null)
            {
                GlobalVariable.getInstance().getFriendGroups()
                .addFriendGroup(group);
            }
            return TaskResult.OK;
        }

    }
    
  //添加按钮的事件
    View.OnClickListener addOnClickListener = (new View.OnClickListener(){

        //这里用的是添加好友分组模块
        @Override
        public void onClick(View v)
        {
            int viewId = v.getId();
            // The title row and the add button open the same dialog.
            if (viewId == R.id.friend_group_addgroup || viewId == R.id.friendgroup_manager_bt_add)
            {
                // An anonymous MyGroupDialog whose setListener override attaches the cancel and
                // confirm buttons.
                MyGroupDialog dialog = new MyGroupDialog(ChangeFriendGroupActivity.this, 0, 0, "添加好友分组", "")
                {

                    @Override
                    public void setListener()
                    {
                        setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();

                            }

                        });
                        setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {

                                // Checks run in order: empty, longer than 20 characters, then a
                                // title already in the cache; only a name that passes all three
                                // reaches doAddGroup. For example, a 21-character name shows a
                                // toast and sends nothing.
                                newTitle = edit.getText().toString();
                                if(newTitle == null || newTitle.length() == 0)
                                {
                                    ToastUtils.display(ChangeFriendGroupActivity.this, "分组名称不能为空");
                                }
                                else if(newTitle.length() > 20)
                                {
                                    ToastUtils.display(ChangeFriendGroupActivity.this, "好友组名不能超过20个字");
                                }
                                else if(GlobalVariable.getInstance().getFriendGroups() != null && GlobalVariable.getInstance().getFriendGroups().containsGroupTitle(newTitle))
                                {
                                    ToastUtils.display(ChangeFriendGroupActivity.this, "好友组已存在");
                                }
                                else
                                {
                                    doAddGroup();
                                }
                            }
                        });
                    }
                };
                dialog.create();
                dialog.show();
            }
        }
        
    });
    
    /**
     * Progress dialog for the add flow; mAddTaskListener dismisses it.
     */
    protected void begin(String title)
    {
        m_dialog = ProgressDialog.show(this, title, "请稍候...", true);
    }
    
    protected void doDeleteFriend()
    {
        // Same guard as doChangeGroup: a new delete starts only when none is running.
        if (mDeleteFriendTask == null || mDeleteFriendTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            mDeleteFriendTask = new DeleteFriendTask();
            
            mDeleteFriendTask.setListener(mDeleteFriendTaskListener);
            
            TaskParams params = new TaskParams();
           
            mDeleteFriendTask.execute(params);
        }
    }
    
    /**
     * Overload used by the delete flow so the title and message can both come from string
     * resources.
     */
    protected void onBegin(String title, String msg)
    {
        m_dialog = ProgressDialog.show(this, title, msg,
                true);
    }

    protected GenericTask mDeleteFriendTask;

    protected class DeleteFriendTask extends
            GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                ComFactory.getInstance().getFriendCom()
                        .deleteFriend(
                                GlobalVariable.getInstance().getUid(),
                                fid);
            } catch (JSONException e) {
                e.printStackTrace();
                // "-1" in the message marks a response that could not be parsed.
                message = "-1";
                return TaskResult.FAILED;
            } catch (HttpAuthException e1) {
                e1.printStackTrace();
                message = e1.getStatusCode() + "";
                // 404: the friendship is already gone on the server, so OK makes the listener mark
                // the user as type 3 and remove them from contact and recent lists.
                return e1.getStatusCode() == 404 ? TaskResult.OK : TaskResult.FAILED;
            } catch (HttpException e1) {
                e1.printStackTrace();
                // Other HTTP failures keep their status code in the message and fail.
                message = e1.getStatusCode() + "";
                return TaskResult.FAILED;
            }
            return TaskResult.OK;
        }

    }

    protected TaskListener mDeleteFriendTaskListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericTask task) {
            // The title and wait message are loaded from string resources.
            onBegin(getBaseContext().getResources().getString(
                    R.string.delete_friend),
                    getBaseContext().getResources().getString(R.string.wait));
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (m_dialog != null) {
                m_dialog.dismiss();
            }

            if (result == TaskResult.OK) {
                
                // The friend is read back from the cache by fid and changed in place.
                User delFriend = UserCacheManager.getInstance().getUser(fid);
                
                //更新表中好友关系状态
                delFriend.setType(3);
                
                // The changed record is written to the database and then put back in the cache, so
                // both hold the same type.
                DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(delFriend);
                
                UserCacheManager.getInstance().putCache(fid, delFriend);
                
                // Moves fid to the Integer.MAX_VALUE group in the cached group list.
                GlobalVariable.getInstance().getFriendGroups()
                .moveFriend(oldFgid, Integer.MAX_VALUE, fid);
                
                // Removing the friend from the contact queue and recent contacts keeps them out of
                // the chat lists.
                ContactQueue.getInstance().removeContact(fid);
                RecentContacts.getInstance().removeRecentContactByFid(fid);
                finish();
            }
            else
            {
                // On failure the local record, caches and lists are left as they were.
                ToastUtils.display(getBaseContext(), "删除失败");
            }

        }

    };
    
}
