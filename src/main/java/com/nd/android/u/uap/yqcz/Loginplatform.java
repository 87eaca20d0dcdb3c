/*
 * Login and logout actions, held in a lazily created singleton. Both login methods build a
 * UserSystemConfig through setUserSysConfig. That call saves the config to the database, publishes
 * it to GlobalVariable and sets the HTTP sid. The login method then starts LoginingActivity with
 * the config under "userInfo" and an isTicketLogin flag. logoutSys and switchAccount tear down the
 * session to different depths, and doSynGameInfos refreshes the cached game-server tables.
 */
package com.nd.android.u.uap.yqcz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpCom;
import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.data.StackManager;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.db.UDatabase;
import com.nd.android.u.uap.gameserver.GameServerXMLSax;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.yqcz.activity.LoginingActivity;
import com.nd.android.u.uap.yqcz.service.ReceiveMessageService;
import com.nd.android.u.utils.impl.NotificationMsg;
import com.nd.android.u.utils.impl.TrafficStatImpl;

import java.text.ParseException;
import java.util.Date;

/**
 * 登录功能接口
 * */
public class Loginplatform {
	private static String TAG = "Loginplatform";
	private static Loginplatform mLogin = null;
	/**
	 * Replaced on each setUserSysConfig call; the login methods read it right after building it.
	 */
	protected UserSystemConfig userSysConfig;
	public Context ctx;
	private Loginplatform(){
	}
	
	public static Loginplatform getInstance(){
		if(mLogin == null){
			mLogin = new Loginplatform();
		}
		return mLogin;
	}
	
	 /**
     * 登录
     * @param ctx
     * @param appid 应用Id
     * @param sid Sid
     * @param uid Uid
     * @param blowfish Blowfish
     * @param ticket Ticket
     */
	public void loginForTicket(Context ctx,int appid,String sid, long uid, String blowfish, String ticket){
		GlobalVariable.getInstance().setAppId(appid);//设置当前应用ID
		GlobalVariable.getInstance().setIsLoginauthentication(false);//设置非sid校验登录
		// Ticket login passes empty username and password, so only blowfish and ticket carry the
		// credentials.
		setUserSysConfig(appid,sid, uid, "", "", blowfish, ticket);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfo", userSysConfig);
		bundle.putBoolean("isTicketLogin", true);
		// The activity is started from ctx without FLAG_ACTIVITY_NEW_TASK, so ctx is expected to
		// be an Activity context.
		Intent intent = new Intent(ctx,LoginingActivity.class);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}
	
	/**
	 * 登录 根据账号
	 * @param ctx
	 * @param appid 应用Id
	 * @param sid Sid
	 * @param uid Uid
	 * @param account 账号
	 * @param password 密码
	 */
	public void loginForAccount(Context ctx,int appid,String sid, long uid, String account, String password){
		// Account login passes empty blowfish and ticket. The app id and the non-sid login flag
		// are set inside setUserSysConfig.
		setUserSysConfig(appid,sid, uid, account, password, "", "");
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfo", userSysConfig);
		bundle.putBoolean("isTicketLogin", false);
		Intent intent = new Intent(ctx,LoginingActivity.class);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}
	
	/**
	 * Steps run in this order: record the sid start time, set the globals, build the config,
	 * insert it into the database, publish it to GlobalVariable, then set the HttpCom sid. The
	 * database row and the in-memory config are the same object.
	 */
	public UserSystemConfig setUserSysConfig(int appid,String uapsId, long uid, String username, String password, String blowfish, String ticket){
    	//记录开始设置sid有效标识的时间
    	IMSGlobalVariable.getInstance().setSidStartValidTime(System.currentTimeMillis());
		GlobalVariable.getInstance().setAppId(appid);//设置当前应用ID
		GlobalVariable.getInstance().setIsLoginauthentication(false);//设置非sid校验登录
    	//更新UserSysConfig信息
    	userSysConfig = new UserSystemConfig();
    	//记录登录信息
    	userSysConfig.setAuto_login(0);//是否自动登录
    	userSysConfig.setSave_password(0);//是否保存密码
    	userSysConfig.setBlowfish(blowfish);
	    userSysConfig.setTicket(ticket);
    	try {
    		// Formatting and then re-parsing the current time drops any part the DB_DATE_FORMATTER
    		// pattern does not print. On a ParseException, lastTime stays unset and the rest of
    		// the method still runs.
    		userSysConfig.setLastTime(UDatabase.DB_DATE_FORMATTER.parse(UDatabase.DB_DATE_FORMATTER.format(new Date())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	userSysConfig.setUap_sid(uapsId);
    	userSysConfig.setUid(uid);
    	// The uid is stored both as a long and as its decimal text, for example 12345 and "12345".
    	userSysConfig.setUap_uid(uid + "");
    	userSysConfig.setPassword(password);
    	userSysConfig.setUsername(username);
    	//更新本地存储信息到数据库
    	DaoFactory.getInstance().getUserSystemConfigDao().insertUserSystemConfig(userSysConfig);//插入系统配置表
    	//增加UserConfig类;
    	GlobalVariable.getInstance().setSysconfiguration(userSysConfig);
    	//设置Http请求验证信息
    	if(GlobalVariable.getInstance().getSysconfiguration() != null)
		{
    		HttpCom.setSid(GlobalVariable.getInstance().getSysconfiguration().getUap_sid() + "");//系统配置非空才设置
		} 
		return userSysConfig;
	}
	
	 /**
     * 退出系统
     */
    public  void logoutSys(){
    	// Full shutdown: mark the system as exited, send the logout command, save traffic, close
    	// all activities, clear the globals and notifications, reset the chat library, then stop
    	// the service. UApplication.clearSystem closes the database, so it runs last.
    	Log.v(TAG, "退出系统");
    	//标识de系统已退出!
    	GlobalVariable.getInstance().setSysExists(false);
    	
    	OmsSendCommand.getInstance().sendDoLogoutCode();
    	
    	//保存流量记录
        TrafficStatImpl.getInstance().logoutSavetrafficStatic();
    	
    	//把所有界面全部finsh()
    	StackManager.closeActivitys();
    	
    	//清除当前存活的数据
    	GlobalVariable.getInstance().clear();
    	
    	//取消系统通知
    	NotificationMsg.getInstance().cancelNotify();
    	Intent mIntent = new Intent(UApplication.getContext(), ReceiveMessageService.class);
		//chat模块清空
        ChatConfiguration.clear();
        ChatConfiguration.destroy();
    	UApplication.getContext().stopService(mIntent);
    	
    	//清除系统
    	UApplication.clearSystem();
    }
	
	/**
	 * A lighter teardown than logoutSys: the message service, the chat configuration and the
	 * database are left as they are. Traffic is saved only while online; when offline the login
	 * stop flag is set instead. The tell-logout command is sent before the exit command.
	 */
	public void switchAccount() {
		Log.v(TAG, "切换账号");
		
		if(IMSGlobalVariable.getInstance().isOnline())
		{
			//保存流量记录
			TrafficStatImpl.getInstance().logoutSavetrafficStatic();
		}else{
			GlobalVariable.getInstance().setLoginStopFlag(true);
		}
		
		OmsSendCommand.getInstance().sendTellLogoutCode();
		
		//取消系统通知
		NotificationMsg.getInstance().cancelNotify();
		
		OmsSendCommand.getInstance().sendDoExitCode();
		
		//把所有界面全部finsh()
		StackManager.closeActivitys();
		
		//清除当前存活的数据
		GlobalVariable.getInstance().clear();
		
	}	
	
	/**
	 * Both game tables are emptied before the two XML sources are fetched, each fetch tagged with
	 * its own numeric id.
	 */
	public void doSynGameInfos() {
		//清除原缓存
		DaoFactory.getInstance().getGameLargeAreaDAO().delete();
		DaoFactory.getInstance().getGameServerDAO().delete();
		
		//缓存游戏信息
		new GameServerXMLSax().getHttpXML("http://xmlserver.example/my/my.xml", 100001);
		new GameServerXMLSax().getHttpXML("http://xmlserver.example/my/Chsjmy.xml", 100002);
	}
}
