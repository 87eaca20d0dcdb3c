/*
 * Supplies the chat screen and the recent-contacts screen with a menu resource choice and with
 * click listeners for their pop-up grid menus. getChatActivityMenuResId picks a raw menu resource
 * from the contact's kind and friend status. The two listener factories map item positions 0 to 3
 * to actions: history or clearing the contact queue, the help/update screen, logout to the login
 * screen, and a system exit dialog. Both listeners hide the menu after handling a click and share
 * the goTo helpers for starting activities. Position 0 of the recent-contacts listener calls
 * clearRecentContactList, which asks for confirmation before wiping recent contacts, queued
 * contacts and queued messages.
 */
package com.nd.android.u.chat.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.data.proxy.inter.ObtainMenuResInterface;
import com.nd.android.u.chat.menu.PopGridViewMenu;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.ui.ChatHistoryActivity;
import com.nd.android.u.chat.utils.NotificationMsg;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.ui.dialog.SysExitDialog;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.LoginActivity;
import com.nd.android.u.uap.yqcz.activity.setting.HelpUpdateActivity;
import com.nd.android.u.utils.impl.TrafficStatImpl;

/**
 * 获取菜单资源的实现类
 */
public class ObtainMenuResImpl implements ObtainMenuResInterface{
	protected static final String TAG = "ObtainMenuResImpl";
	
	@Override
	public int getChatActivityMenuResId(Contact contact) {
		// Zero means no menu; it is returned for a null contact and also for a non-group contact
		// when the friend groups are not loaded.
		int mResId=0;
		if (contact==null) {
			return mResId;
		}
		if (contact.isGroupType()) {
			mResId=R.raw.chat_menu_group;
		}else{
			if (GlobalVariable.getInstance().getFriendGroups()!=null) {
				// findFgidByFid gives -1 when the fid is in no friend group, so a stranger's chat
				// gets chat_menu while a friend's chat gets chat_menu_contact.
				int fgid = GlobalVariable.getInstance().getFriendGroups().findFgidByFid(contact.getFid());
				if (fgid==-1) {//没有好友
					mResId=R.raw.chat_menu;
				}else{//是好友
					mResId=R.raw.chat_menu_contact;
				}
			}
		}
			
		return mResId;
	}

	/**
	 * @param popGridMenu 中间存放的菜单
	 * @param ctx Context
	 * @param contact Contact
	 * @return AdapterView.OnItemClickListener
	 */
	@Override
	public AdapterView.OnItemClickListener getChatActivityMenuOnItemClickListener(
			final PopGridViewMenu popGridMenu,final Context ctx,final Contact contact) {
		// Returning null lets the caller skip attaching a listener when either argument is
		// missing.
		if (ctx==null||contact==null) return null;
		AdapterView.OnItemClickListener mListener=null;
		mListener=new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//返回好友分组
				int fgid = -1;
				// A fid of 0 skips the lookup, so fgid stays -1 and position 0 takes the
				// non-friend path for that contact.
				if (contact.getFid()!=0) {
					fgid = GlobalVariable.getInstance().getFriendGroups().findFgidByFid(contact.getFid());
				}
				
				Log.d(TAG, "fgid="+fgid);
				// arg2 is the clicked item's position in the grid, so the item order in the menu
				// resource must match these case numbers.
				switch (arg2) {
					case 0: {
						//聊天记录
						if (contact.isGroupType()) {
							goTo(ChatHistoryActivity.class, true, ctx, contact);
						} else {
							if (fgid == -1) {
								// For a non-friend single chat, position 0 empties the whole
								// contact queue and closes the host screen instead of opening
								// history; ctx must be an Activity here or the cast throws.
								ContactQueue.getInstance()
										.removerAllContact();
								((Activity)ctx).finish();
							} else {
								goTo(ChatHistoryActivity.class, true, ctx, contact);
							}
						}
					}
						break;
					case 1:
						//检查更新
						goTo(HelpUpdateActivity.class, ctx);
						break;
					// Logout: when online, traffic stats are saved and "clearmem" is set on the
					// intent; when offline, the login stop flag halts any login in progress. Both
					// paths then send the logout and exit commands, cancel notifications and open
					// LoginActivity.
					case 2:
					{
						//注销、退出
						Intent intent = new Intent(ctx, LoginActivity.class);

						//若处于已登录状态，则需要发送注销动作命令
						if(IMSGlobalVariable.getInstance().isOnline())	{
							//时长补发
							TrafficStatImpl.getInstance().logoutSavetrafficStatic();

							//设表示，将注销现有用户
							intent.putExtra("clearmem", true);
						}
						else {
							//阻止登录过程，并等待
							GlobalVariable.getInstance().setLoginStopFlag(true);
						}

						//故告知要退出程序
						OmsSendCommand.getInstance().sendTellLogoutCode();

						//同时知通知栏，取消所有信息提示
						NotificationMsg.getInstance().cancelNotify();

						//并且通知OMS服务器，用户下线了
						OmsSendCommand.getInstance().sendDoExitCode();

						//传递登录状态
						Bundle bundle = new Bundle();
						// The value 2 is passed unchanged under "STATUS"; LoginActivity decides
						// what it means.
						bundle.putInt("STATUS", 2);
						intent.putExtras(bundle);

						ctx.startActivity(intent);
					}
						break;
					case 3:
					{
						// 系统菜单，退出已经开发了的程序
						SysExitDialog exitDialog = new SysExitDialog(ctx);
						AlertDialog dialog = exitDialog.create();
						dialog.show();
					}
					break;
					default:
						break;
				}
				// Runs after every position, unknown ones included, so a click always closes a
				// present menu.
				if(popGridMenu!=null) {
					popGridMenu.hideMenu();
				}
			}
		};
		
		return mListener;
	}
	
	/**
	 * 获取  直接进入聊天框界面则传递该contact
	 * @param cls Class<?>
	 * @param flag 是否传递contact
	 * @param context Context
	 * @param contact Contact
	 */
	public void goTo(Class<?> cls,boolean flag,Context context,Contact contact){
		// Returning early on null keeps the later contact check always true once the intent is
		// built.
		if (contact==null||context==null) {
			return;
		}
		Intent intent = new Intent(context, cls);
		if (flag) {
			Bundle bundle = new Bundle();
			if (contact != null) {
				// The contact type picks which id goes in the bundle: 0 puts fid, 1 gid, 2 deptid,
				// 3 classid plus classType, and other types send only the serialized contact.
				// Example: type 1 with gid 42 yields gid=42 plus the contact.
				switch (contact.getType()) {
				case 0:
					// 好友
					bundle.putLong("fid", contact.getFid());
					break;
				case 1:
					// 群
					bundle.putLong("gid", contact.getGid());
					break;
				case 2:
					// 部门
					bundle.putInt("deptid", contact.getDeptid());
					break;
				case 3:
					// 班级群
					bundle.putInt("classid", contact.getClassid());
					bundle.putInt("classType", contact.getClassType());
					break;

				default:
					break;
				}
				// The whole Contact also travels serialized, so Contact must stay Serializable for
				// this extra to work.
				bundle.putSerializable("contact", contact);
				intent.putExtras(bundle);				
			}
		}
		context.startActivity(intent);
	}
	
	/**
	 * @param popGridMenu 中间存放的菜单
	 * @param ctx Context
	 * @return AdapterView.OnItemClickListener
	 */
	@Override
	public AdapterView.OnItemClickListener getRecentContactActivityMenuOnItemClickListener(
			final PopGridViewMenu popGridMenu,final Context ctx) {
		AdapterView.OnItemClickListener mListener=null;
		mListener=new AdapterView.OnItemClickListener() {
					
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
						
				// Positions 1 to 3 act as in the chat menu; position 0 here clears the recent list
				// instead of showing history.
				switch (arg2) {
					case 0:
						//清空列表
						clearRecentContactList(ctx);
						break;
					case  1:
						//帮助和升级
						goTo(HelpUpdateActivity.class, ctx);
						break;
					case 2: {
						//注销、退出
						Intent intent = new Intent(ctx, LoginActivity.class);

						//若处于已登录状态，则需要发送注销动作命令
						if(IMSGlobalVariable.getInstance().isOnline())	{
							//时长补发
							TrafficStatImpl.getInstance().logoutSavetrafficStatic();

							//设表示，将注销现有用户
							intent.putExtra("clearmem", true);
						}
						else {
							//阻止登录过程，并等待
							GlobalVariable.getInstance().setLoginStopFlag(true);
						}

						//故告知要退出程序
						OmsSendCommand.getInstance().sendTellLogoutCode();

						//同时知通知栏，取消所有信息提示
						NotificationMsg.getInstance().cancelNotify();

						//并且通知OMS服务器，用户下线了
						OmsSendCommand.getInstance().sendDoExitCode();

						//传递登录状态
						Bundle bundle = new Bundle();
						bundle.putInt("STATUS", 2);
						intent.putExtras(bundle);

						ctx.startActivity(intent);
					}
						break;
					case 3:
					{
						// 系统菜单，退出已经开发了的程序
						SysExitDialog exitDialog = new SysExitDialog(ctx);
						AlertDialog dialog = exitDialog.create();
						dialog.show();
					}
					break;
					default:
						break;
				}
				if(popGridMenu!=null) {
					popGridMenu.hideMenu();
				}
			}
		};
		
		return mListener;
	}
	
	/**
	 * 跳转至指定界面
	 * @param cls Class<?>
	 * @param ctx Context
	 */
	protected void goTo(Class<?> cls,Context ctx){
		// A null context makes this a silent no-op.
		if (ctx!=null) {
			Intent intent = new Intent(ctx, cls);
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * 清空最近联系人列表
	 * @param ctx
	 */
	public void clearRecentContactList(final Context ctx){
		// With an empty recent list no dialog is shown at all.
		if (RecentContacts.getInstance().getRecentContactSize()==0) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("清除列表");
		builder.setMessage("确认清除列表吗?");
		builder.setNeutralButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.ok,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Each recent contact is dropped from the contact queue before the list
						// itself is cleared, then queued messages are discarded and a broadcast
						// plus a notification reset let the rest of the app refresh.
						for (Contact contacttemp : RecentContacts.getInstance()
								.getRecentContactList()) {
							ContactQueue.getInstance()
									.removeContact(contacttemp);
						}
						RecentContacts.getInstance().clearList(true);
						MessageQueue.getInstance().clear();
						SendBroadcastMsg.getInstance().sendNotifyMsg();
						NotificationMsg.getInstance().callbackSetNotiType();
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

	}
}
