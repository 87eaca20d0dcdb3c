/*
 * Shows a friend's profile in read-only rows and lets the user edit the remark or re-download the
 * profile. _onCreate binds the views, fills them from the inherited user object and, when fid is
 * non-zero and a network is up, starts SynUserInfoTask. That task replaces user with the server
 * copy plus game-server info and stores it in UserCacheManager. Its listener then redraws through
 * initComponentValue, which is also rerun on user-status commands. The remark dialog posts message
 * 0 to handler, which reloads only the remark from the cache.
 */
package com.nd.android.u.uap.yqcz.activity.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.utils.ComfunHelp;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.helper.utils.DatailUtils;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.base.FriendContactHeaderActivity;
import com.nd.android.u.uap.ui.dialog.AlterCommentDialog;
import com.nd.android.u.uap.yqcz.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetailActivity extends FriendContactHeaderActivity{
	
	protected TextView tvRemark;
	protected TextView tvSex;
	protected TextView tvAge;
	protected TextView tvBirthday;
	protected TextView tvBloodType;
	protected TextView tvChineseZodiac;
	protected TextView tvZodiac;
	protected TextView tvCountryOrRegion;
	protected TextView tvProvinces;
	protected TextView tvMobilePhone;
	protected TextView tvTelephone;
	protected TextView tvHomepage;
	protected TextView tvEmail;
	protected TextView tvRealName;
	protected TextView tvSchool;
	protected TextView tvSignature;
	protected TextView tvGameVer;
	protected TextView tvGameLargeArea;
	protected TextView tvGameServer;

	
	protected RelativeLayout rlSignature;
	protected RelativeLayout rlRemark;
	protected RelativeLayout rlSex;
	protected RelativeLayout rlAge;
	protected RelativeLayout rlBirthday;
	protected RelativeLayout rlBloodType;
	protected RelativeLayout rlChineseZodiac;
	protected RelativeLayout rlZodiac;
	protected RelativeLayout rlCountryOrRegion;
	protected RelativeLayout rlProvinces;
	protected RelativeLayout rlMobilePhone;
	protected RelativeLayout rlTelephone;
	protected RelativeLayout rlHomepage;
	protected RelativeLayout rlEmail;
	protected RelativeLayout rlRealName;
	protected RelativeLayout rlSchool;
	protected RelativeLayout rlGameVer;
	protected RelativeLayout rlGameLargeArea;
	protected RelativeLayout rlGameServer;
	
	
	private ImageView identity_bt_refresh;
	

	
	//用于判断更新资料失败时是否提示
	protected boolean showBegin = false;
	private static final String TAG = "FriendDetailActivity";
	
	private AlertDialog alertCommentDialog;
	private ProgressDialog m_dialog;
	private GenericTask synUserInfoTask;
	protected AlertDialog dialog;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// Setup and the first sync only run when the base class accepts creation; true is returned
		// either way.
		if(super._onCreate(savedInstanceState)){
			setContentView(R.layout.friend_detail);
			
			initComponent();
			
			initComponentValue();
			
			initEvent();
			
			// A zero fid skips the server request, so only locally held data is shown.
			if(fid!=0&&ComfunHelp.isNetworkAvailable(this)){
				//同步用户资料
				synUserInfo(false);
			}
		}
		
		return true;
	}

	// 初始化界面组件
	@Override
	protected void initComponent() {
		super.initComponent();

		tvRemark = (TextView) findViewById(R.id.tvRemark);					
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvBloodType = (TextView) findViewById(R.id.tvBloodType);
		tvChineseZodiac = (TextView) findViewById(R.id.tvChineseZodiac);
		tvZodiac = (TextView) findViewById(R.id.tvZodiac);
		tvCountryOrRegion = (TextView) findViewById(R.id.tvCountryOrRegion);
		tvProvinces = (TextView) findViewById(R.id.tvProvinces);
		tvMobilePhone = (TextView) findViewById(R.id.tvMobilePhone);
		tvTelephone = (TextView) findViewById(R.id.tvTelephone);
		tvHomepage = (TextView) findViewById(R.id.tvHomepage);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvRealName = (TextView) findViewById(R.id.tvRealName);
		tvSchool = (TextView) findViewById(R.id.tvSchool);
		tvSignature = (TextView) findViewById(R.id.tvSignature);
		tvGameVer = (TextView) findViewById(R.id.tvGameVer);
		tvGameLargeArea = (TextView) findViewById(R.id.tvGameLargeArea);
		tvGameServer = (TextView) findViewById(R.id.tvGameServer);
		
		rlSignature = (RelativeLayout) findViewById(R.id.rlSignature);
		rlRemark = (RelativeLayout) findViewById(R.id.rlRemark);
		rlSex = (RelativeLayout) findViewById(R.id.rlSex);
		rlAge = (RelativeLayout) findViewById(R.id.rlAge);
		rlBirthday = (RelativeLayout) findViewById(R.id.rlBirthday);
		rlBloodType = (RelativeLayout) findViewById(R.id.rlBloodType);
		rlChineseZodiac = (RelativeLayout) findViewById(R.id.rlChineseZodiac);
		rlZodiac = (RelativeLayout) findViewById(R.id.rlZodiac);
		rlCountryOrRegion = (RelativeLayout) findViewById(R.id.rlCountryOrRegion);
		rlProvinces = (RelativeLayout) findViewById(R.id.rlProvinces);
		rlMobilePhone = (RelativeLayout) findViewById(R.id.rlMobilePhone);
		rlTelephone = (RelativeLayout) findViewById(R.id.rlTelephone);
		rlHomepage = (RelativeLayout) findViewById(R.id.rlHomepage);
		rlEmail = (RelativeLayout) findViewById(R.id.rlEmail);
		rlRealName = (RelativeLayout) findViewById(R.id.rlRealName);
		rlSchool = (RelativeLayout) findViewById(R.id.rlSchool);
		rlGameVer = (RelativeLayout) findViewById(R.id.rlGameVer);
		rlGameLargeArea = (RelativeLayout) findViewById(R.id.rlGameLargeArea);
		rlGameServer = (RelativeLayout) findViewById(R.id.rlGameServer);
		
		identity_bt_refresh = (ImageView) findViewById(R.id.identity_bt_refresh);
		
		
	}

	// 初始化界面组件值
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		// With no user, only the title bar and refresh button are set up and every row keeps its
		// layout text.
		if (user != null) {
			// Users of type 0, 1 or 3 get the add-friend option and only the shared fields below;
			// the remark, contact, birthday and game rows are filled only for other types.
			if(user.getType()==1||user.getType()==3||user.getType()==0){
				showAddFriend=1;
			}else{
				showAddFriend=0;
				tvRemark.setText(TextHelper.getFliteStr(user.getRemark()));
				tvSignature.setText(TextHelper.getFliteStr(user.getSign()));
				tvAge.setText(TextHelper.getFliteStr(user.getAge()));
				
				
					// The birthday is written only when year, month and day are all non-null and
					// non-empty; each must parse as an int or parseInt throws.
					if(user.getBirthyear()!=null&&user.getBirthmonth()!=null&&user.getBirthday()!=null){//如果出生年月日都不为空
						// If any part is empty, only the day is cleared on the user object and the
						// birthday row is not touched.
						if(!"".equals(user.getBirthyear())&&!"".equals(user.getBirthmonth())&&!"".equals(user.getBirthday())){
							String str = null;
							//如果月份小于10的情况下  处理成01的样式
							if(Integer.parseInt(user.getBirthmonth())<10){
								//如果天数小于10的情况下  处理成01的样式
								if(Integer.parseInt(user.getBirthday())<10){
									// Months and days below 10 get a leading zero, e.g. year
									// "1990", month "3", day "7" gives "1990-03-07"; parsing also
									// drops leading zeros already in the strings.
									str = Integer.parseInt(user.getBirthyear())+"-"+"0"+Integer.parseInt(user.getBirthmonth())+"-"+"0"+Integer.parseInt(user.getBirthday());
								}else{
									str = Integer.parseInt(user.getBirthyear())+"-"+"0"+Integer.parseInt(user.getBirthmonth())+"-"+Integer.parseInt(user.getBirthday());
								}
							}else{
								
								//如果天数小于10的情况下  处理成01的样式
								if(Integer.parseInt(user.getBirthday())<10){
									str = Integer.parseInt(user.getBirthyear())+"-"+Integer.parseInt(user.getBirthmonth())+"-"+"0"+Integer.parseInt(user.getBirthday());
								}else{
									str = Integer.parseInt(user.getBirthyear())+"-"+Integer.parseInt(user.getBirthmonth())+"-"+Integer.parseInt(user.getBirthday());
								}
							}
							
							tvBirthday.setText(str);
						}else{
							user.setBirthday(null);
						}
					}
				
				
				tvEmail.setText(TextHelper.getFliteStr(user.getEmail()));
				tvHomepage.setText(TextHelper.getFliteStr(user.getHomepage()));
				tvMobilePhone.setText(TextHelper.getFliteStr(user.getMobile()));
				tvTelephone.setText(TextHelper.getFliteStr(user.getTelephone()));
				tvRealName.setText(TextHelper.getFliteStr(user.getRealname()));
				tvSchool.setText(TextHelper.getFliteStr(user.getSchool()));
				
				// Empty or missing game fields show the fixed "not set" label instead of the
				// filtered empty text.
				if (user.getGameVer() != null&&!"".equals(user.getGameVer())) {
					tvGameVer.setText(TextHelper.getFliteStr(user.getGameVer()));
				}else{
					tvGameVer.setText("未设置");
				}
				if (user.getGameLargeArea() != null&&!"".equals(user.getGameLargeArea())) {
					tvGameLargeArea.setText(TextHelper.getFliteStr(user.getGameLargeArea()));
				}else{
					tvGameLargeArea.setText("未设置");
				}
				if (user.getGameServer() != null&&!"".equals(user.getGameServer())) {
					tvGameServer.setText(TextHelper.getFliteStr(user.getGameServer()));
				}else{
					tvGameServer.setText("未设置");
				}
			}
			tvSex.setText(TextHelper.getFliteStr(user.getSex()));
			// CommUtil.parseInt turns the blood string into the code that getbloodDes maps to a
			// label.
			tvBloodType.setText(DatailUtils.getbloodDes(CommUtil.parseInt(user.getBlood())));
			
			if(user.getZodiac()!=null&&!"".equals(user.getZodiac())){
				// The zodiac string is used directly as an index into zodiacArray, so it must
				// parse to a valid position; the same holds for astro and astroArray.
				tvChineseZodiac.setText(DatailUtils.zodiacArray[Integer.parseInt(user.getZodiac())]);
			}
			
			if(user.getAstro()!=null&&!"".equals(user.getAstro())){
				tvZodiac.setText(DatailUtils.astroArray[Integer.parseInt(user.getAstro())]);
			}
			
			if(user.getResideprovince()!=null&&!"".equals(user.getResideprovince())){
				// The province code is looked up in the area-code table and its name shown; the
				// lookup must find a row for getName to be called.
				tvProvinces.setText(DaoFactory.getInstance().getAreaCodeDAO().findByCode(user.getResideprovince()).getName());
			}
		}
		leftBtn.setText("返回");
		titleText.setText("用户资料");
		rightBtn.setVisibility(View.GONE);
		
		//显示刷新按钮
		identity_bt_refresh.setImageResource(R.drawable.icon_refresh);
		identity_bt_refresh.setVisibility(View.VISIBLE);
	}

	// 初始化监听事件
	@Override
	protected void initEvent() {
		super.initEvent();
		// Only the refresh icon and the remark row respond to clicks here; other listeners come
		// from the base class.
		identity_bt_refresh.setOnClickListener(onclick);
		rlRemark.setOnClickListener(onclick);
	}

	
	//点击事件
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.identity_bt_refresh) {
				// 刷新按钮
				if(ComfunHelp.isNetworkAvailable(FriendDetailActivity.this)){
					//刷新用户资料
					refreshUserInformation();
				}else{
					ToastUtils.display(FriendDetailActivity.this, "网络连接失败，请重新连接网络后再尝试");
				}
				
			}else if(id == R.id.rlRemark){
				//修改备注
				alertCommentDialog = new AlterCommentDialog(FriendDetailActivity.this,fid,handler).create();
				alertCommentDialog.show();
			}
			
		}
	};
	
	/**
	 * Message 0 means the remark was changed: the user is re-read from the cache by fid, so the
	 * cache must hold that fid by then.
	 */
	protected Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				user =  UserCacheManager.getInstance().getUser(fid);
				tvRemark.setText(TextHelper.getFliteStr(user.getRemark()));
			}
		}
		
	};
	
	// 用户详细信息更新后处理
	@Override
	public void handler_CMD_UserStatus() {
		super.handler_CMD_UserStatus();
		// Redraws every row from the current user after the base class handles the status command.
		initComponentValue();
	}

	/**
	 * 执行同步用户任务
	 */
	private void synUserInfo(boolean showBegin) {
		// Only one sync runs at a time; a new task object is built each run because an AsyncTask
		// can only be executed once.
		if (synUserInfoTask == null
				|| synUserInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			synUserInfoTask = new SynUserInfoTask();
			synUserInfoTask.setListener(synUserInfoTaskListener);
			TaskParams params = new TaskParams();
			synUserInfoTask.execute(params);
		}
	}

	protected void onBegin(String title, String msg) {
		// ProgressDialog.show already displays the indeterminate dialog; it is cancelable so the
		// user can dismiss it while the request continues.
		m_dialog = ProgressDialog.show(this, title, msg, true);
		m_dialog.setCancelable(true);
		m_dialog.show();

	}
	
	/**
	 * 刷新用户资料
	 */
	public void refreshUserInformation() {
		// Same single-run guard as synUserInfo, used by the refresh icon.
		if (synUserInfoTask == null
				|| synUserInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			synUserInfoTask = new SynUserInfoTask();
			synUserInfoTask.setListener(synUserInfoTaskListener);
			TaskParams params = new TaskParams();
			synUserInfoTask.execute(params);
		}
	}

	/**
	 * 同步用户信息任务
	 * 
	 */
	private class SynUserInfoTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// 向服务器申请获取用户详细资料
				User mUser = ComFactory.getInstance().getUserCom()
						.getUserInfo(fid);
				// When either the local user or the server reply is null, nothing changes and the
				// task still reports OK.
				if (user != null && mUser != null) {
					// The server copy replaces user but keeps the local type, the friend's fid and
					// the current account's uid as owner.
					int type = user.getType();
					user = mUser;
					user.setType(type);
					user.setFid(fid);
					user.setUid(GlobalVariable.getInstance().getUid());
					//将用户的游戏区服角色更新
					JSONObject json = ComFactory.getInstance(). getGameServerCom().getUserCinfoByCid(fid+"",GlobalVariable.getInstance().circleId);
					try {
						user.setGameInfos(user,json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					UserCacheManager.getInstance().putCache(fid, user);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				// Network or response errors end the task as FAILED, with the status code kept as
				// the message text.
				message = e.getStatusCode() + "";
				return TaskResult.FAILED;
			} catch (HttpException e) {
				e.printStackTrace();
				message = e.getStatusCode() + "";
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}

	protected TaskListener synUserInfoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			// The progress dialog opens before every sync, including the automatic one in
			// _onCreate.
			onBegin("更新资料", "正在更新用户资料中，请稍候...");
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null)
				m_dialog.dismiss();
			// On success the user is cached again and every row redrawn; on failure a toast
			// appears only when the showBegin field is true.
			if (result == TaskResult.OK) {
				UserCacheManager.getInstance().putCache(fid, user);
				initComponentValue();
			} else {
				if (showBegin) {
					ToastUtils.display(FriendDetailActivity.this, "更新资料失败");
				}
			}
			if (synUserInfoTask != null
					&& synUserInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				synUserInfoTask.cancel(true);
			}

		}
	};
}
