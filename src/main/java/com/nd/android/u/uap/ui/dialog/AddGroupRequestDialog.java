/*
 * Builds a "join group" dialog showing the group name with its gid, the creator's name, a fixed
 * group image, and a verification field capped at 20 characters. The creator profile is requested
 * from UserCacheManager. The synchronous result fills the creator label when the view is built,
 * and the cache callback may later replace it with "name(creatorId)". Pressing Send first checks
 * that the network is available and that the group is not already in the user's group list. It
 * then saves the group locally and sends the join request through OmsSendGroupCommand.
 */
package com.nd.android.u.uap.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.utils.ComfunHelp;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.ProfileUserCacheCallback;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;
import com.nd.android.u.uap.yqcz.R;

public class AddGroupRequestDialog extends AlertDialog.Builder{
    
    /**
     * The log tag value is shared with the friend dialog.
     */
    final String TAG = "AddFriendDialog";
    
    private Group group;
    private User user;
    private Context mContext;
    private TextView groupNameText;
    private TextView createrNameText;
    private ImageView faceImg;
    private EditText edit;
    private String title = "添加群";
    private final int EDIT_MAX_LENGTH = 20;
    
    public AddGroupRequestDialog(Context context,Group group){
        super(context);
        this.mContext = context;
        this.group = group;
        // The lookup happens before setView(getView()), so `user` holds whatever the cache has
        // right now, possibly null. Any later refresh only updates the already-inflated label.
        user = UserCacheManager.getInstance().get(group.getCreatorid(), new ProfileUserCacheCallback() {
            @Override
            public void refresh(User user) {
                if(user != null){
                    createrNameText.setText(user.getUsername()+"("+group.getCreatorid()+")");
                }
            }
        });
        this.setView(getView());
        setListener();
    }
    
    public View getView(){
        setTitle(title);
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View view =inflate.inflate(R.layout.addgroup_request_dialog, null);
        groupNameText = (TextView) view.findViewById(R.id.addgroup_request_dialog_tx_groupname);
        createrNameText = (TextView) view.findViewById(R.id.addgroup_request_dialog_tx_creatername);
        faceImg = (ImageView) view.findViewById(R.id.addgroup_request_dialog_img_face);
        edit = (EditText) view.findViewById(R.id.addgroup_request_dialog_edit_check);
        setTextChangedListener();
        // The group is dereferenced unguarded in the constructor's creator lookup and in the Send
        // handler, so this null check does not make a null group usable.
        if(group != null){
            groupNameText.setText(group.getGroupName()+"("+group.getGid()+")");
        }
        // A missing user or an empty username shows a placeholder instead of a blank label.
        if(user != null && !"".equals(user.getUsername())){
            createrNameText.setText(user.getUsername());
        }else{
            createrNameText.setText("未知");
        }
        faceImg.setImageResource(R.drawable.group_face);
        return view;
         
    }
    
    public void setListener(){
        this.setPositiveButton(mContext.getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the network is down, only a toast is shown and nothing is saved or sent.
                if(!ComfunHelp.isNetworkAvailable(mContext)){
                    ToastUtils.display(mContext, "网络连接失败，请重新连接网络后再尝试");
                }else{
                    if(GlobalVariable.getInstance().getGroupsList() != null){
                        // Membership is decided by comparing gids against the globally loaded
                        // group list; a null list skips the check.
                        for(Group grouptemp : GlobalVariable.getInstance().getGroupsList()){
                            if(group.getGid() == grouptemp.getGid()){
                                ToastUtils.display(mContext, "你已经在该群了");
                                return;
                            }
                        }
                    }
                    // The group is written to the local group store, with uid set to -1, before
                    // the join request goes out.
                    group.setUid((long) -1); 
                    DaoFactory.getInstance().getGroupDao().insertGroup(group);
                    // No length check happens here; the text watcher below already keeps the field
                    // at 20 characters or fewer.
                    OmsSendGroupCommand.getInstance().addGroupRequest(group.getGid(), edit.getText().toString());
                    dialog.dismiss();
                    
                }
            }
        });
        this.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    
    private void setTextChangedListener(){
        edit.addTextChangedListener(new TextWatcher() {
            
            // Same truncation as the friend dialog. An input of 25 characters is cut to the first
            // 20, the caret is clamped to the new length, and a limit toast is shown.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = edit.getText();
                int len = editable.length();
                if (len > EDIT_MAX_LENGTH)
                {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0,EDIT_MAX_LENGTH);
                    edit.setText(newStr);
                    editable = edit.getText();
                    int newLen = editable.length();
                    if(selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                    ToastUtils.display(mContext,mContext.getResources().getString(R.string.edit_content_limit));
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
              
            }
            public void afterTextChanged(Editable s) {
              
            }
        });
    }
}
