/*
 * Shows and edits the current user's profile as a screen that subclasses extend. initComponent
 * binds the rows and value labels, and initComponentValue and initEvent then fill those labels
 * from the inherited user and attach click handling. Every edit ends in update(value, viewId),
 * which is empty here and left to subclasses to store. Edits arrive from free-text rows through
 * MyDetailOnClickListener and the handler, from list dialogs, from the date picker and from the
 * city listener. Game version, large area and server form a cascade kept in the static gameInfos:
 * each list is filtered by the choices above it, and setValue clears the lower levels when a
 * higher one changes.
 */
package com.nd.android.u.uap.ui.base;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.task.GenericTask;
import com.nd.android.u.uap.bean.AreaCode;
import com.nd.android.u.uap.bean.GameInfos;
import com.nd.android.u.uap.bean.GameLargeArea;
import com.nd.android.u.uap.bean.GameServer;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.helper.utils.DatailUtils;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.ui.dialog.ChoseCityPopWindow;
import com.nd.android.u.uap.ui.event.MyDetailOnClickListener;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.setting.ChoseCityListener;
import com.nd.android.u.uap.yqcz.activity.setting.SignatureActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 个人资料详情基类
 */
public class MyDetailBaseActivity extends MyHeaderActivity{
	protected static final String TAG = "MyDetailBaseActivity";
	private RelativeLayout rlNickname; // 综合
	private RelativeLayout rlSex; // 个人
	private RelativeLayout rlSignature; // 个性签名
	private RelativeLayout rlGameVer;// 游戏版本
	private RelativeLayout rlGameLargeArea;// 游戏大区
	private RelativeLayout rlGameServer;// 服务器

	private RelativeLayout rlAge; // 个人资料
	private RelativeLayout rlBirthday;
	private RelativeLayout rlBloodType;
	private RelativeLayout rlChineseZodiac;
	private RelativeLayout rlZodiac;
	private RelativeLayout rlCountryOrRegion;
	private RelativeLayout rlProvinces;
	private RelativeLayout rlAddress;
	private RelativeLayout rlMobilePhone; // 联系方式
	private RelativeLayout rlTelephone;
	private RelativeLayout rlHomepage;
	private RelativeLayout rlEmail;
	private RelativeLayout rlRealName;
	private RelativeLayout rlSchool;

	protected TextView tvNickname; // 综合
	protected TextView tvSignature;
	protected TextView tvSex;
	protected TextView tvAge;
	protected TextView tvBirthday;
	protected TextView tvBloodType;
	protected TextView tvChineseZodiac;
	protected TextView tvZodiac;
	protected TextView tvCountryOrRegion;
	protected TextView tvProvinces;
	protected TextView tvAddress;
	protected TextView tvMobilePhone;
	protected TextView tvTelephone;
	protected TextView tvHomepage;
	protected TextView tvEmail;
	protected TextView tvRealName;
	protected TextView tvSchool;
	protected TextView tvGameVer;// 游戏版本
	protected TextView tvGameLargeArea;
	protected TextView tvGameServer;

	protected GenericTask refleshUserTask;

	private AlertDialog dialog;
	/**
	 * Static, so game selections are shared by every instance of this screen and its subclasses
	 * and outlive it. initComponentValue seeds it from the user, setValue keeps it in step with
	 * each pick, and the large-area and server lists are queried with its ids.
	 */
	public static GameInfos gameInfos = new GameInfos();
	private ChoseCityPopWindow mChoseCityPopWindow; // 选择城市窗口
	/**
	 * Set to this activity when the object is built; used as the Context for dialogs, listeners
	 * and intents.
	 */
	private Context context = this;
	/**
	 * Created once with the object, so the date-picker fallbacks use the date when the activity
	 * was constructed, not when the row is tapped.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Receives edits as messages whose obj is the new string and whose arg1 is the id of the
	 * edited row, and forwards both to update. It is handed to each MyDetailOnClickListener in
	 * initEvent.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String value = (String) msg.obj; // 数值
			int viewId = msg.arg1; // RelativeLayout 的ID
			update(value, viewId);
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the screen comes back to the front, for example after SignatureActivity, so
		// the signature label shows the sign now held by GlobalVariable's current user. A null
		// user or an empty sign leaves the label unchanged.
		if (GlobalVariable.getInstance().getCurrentUser() != null && TextHelper.isNotNull(GlobalVariable.getInstance().getCurrentUser().getSign())) {
			tvSignature.setText(GlobalVariable.getInstance().getCurrentUser().getSign());
		}
	}

	protected void initComponent() {
		super.initComponent();
		rlNickname = (RelativeLayout) findViewById(R.id.rlNickname); // 综合
		rlSignature = (RelativeLayout) findViewById(R.id.rlSignature); // 个人签名

		rlSex = (RelativeLayout) findViewById(R.id.rlSex);

		rlAge = (RelativeLayout) findViewById(R.id.rlAge); // 个人资料
		rlBirthday = (RelativeLayout) findViewById(R.id.rlBirthday);
		rlBloodType = (RelativeLayout) findViewById(R.id.rlBloodType);
		rlChineseZodiac = (RelativeLayout) findViewById(R.id.rlChineseZodiac);
		rlZodiac = (RelativeLayout) findViewById(R.id.rlZodiac);
		rlCountryOrRegion = (RelativeLayout) findViewById(R.id.rlCountryOrRegion); // 国家(地区)
		rlProvinces = (RelativeLayout) findViewById(R.id.rlProvinces); // 省份

		rlMobilePhone = (RelativeLayout) findViewById(R.id.rlMobilePhone); // 联系方式
		rlTelephone = (RelativeLayout) findViewById(R.id.rlTelephone);
		rlHomepage = (RelativeLayout) findViewById(R.id.rlHomepage);
		rlEmail = (RelativeLayout) findViewById(R.id.rlEmail);
		rlRealName = (RelativeLayout) findViewById(R.id.rlRealName);
		rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
		// The address row is hidden, although initEvent still gives it a listener and
		// initComponentValue still fills its label.
		rlAddress.setVisibility(View.GONE);
		rlSchool = (RelativeLayout) findViewById(R.id.rlSchool);
		rlGameVer = (RelativeLayout) findViewById(R.id.rlGameVer);
		rlGameLargeArea = (RelativeLayout) findViewById(R.id.rlGameLargeArea);
		rlGameServer = (RelativeLayout) findViewById(R.id.rlGameServer);

		tvNickname = (TextView) findViewById(R.id.tvNickname);// 综合
		tvSignature = (TextView) findViewById(R.id.tvSignature);
		tvSex = (TextView) findViewById(R.id.tvSex); // 基本信息
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvBloodType = (TextView) findViewById(R.id.tvBloodType);
		tvChineseZodiac = (TextView) findViewById(R.id.tvChineseZodiac);
		tvZodiac = (TextView) findViewById(R.id.tvZodiac);
		tvCountryOrRegion = (TextView) findViewById(R.id.tvCountryOrRegion);
		tvProvinces = (TextView) findViewById(R.id.tvProvinces);

		tvMobilePhone = (TextView) findViewById(R.id.tvMobilePhone); // 联系方式
		tvTelephone = (TextView) findViewById(R.id.tvTelephone);
		tvHomepage = (TextView) findViewById(R.id.tvHomepage);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvRealName = (TextView) findViewById(R.id.tvRealName);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvSchool = (TextView) findViewById(R.id.tvSchool);
		tvGameVer = (TextView) findViewById(R.id.tvGameVer);
		tvGameLargeArea = (TextView) findViewById(R.id.tvGameLargeArea);
		tvGameServer = (TextView) findViewById(R.id.tvGameServer);
		
		// Bound here because initComponentValue and initEvent both dereference it, so
		// initComponent must run before them.
		identity_bt_refresh = (ImageView) findViewById(R.id.identity_bt_refresh);
	}

	/**
	 * 设置值
	 */
	protected void initComponentValue() {
		// Fills the labels only when user is non-null; without a user the labels and the header
		// are left as they were.
		super.initComponentValue();

		if(user != null){
			tvNickname.setText(TextHelper.getFliteStr(user.getNickname()));
			tvSignature.setText(TextHelper.getFliteStr(user.getSign()));
			tvSex.setText(user.getSex());
			tvAge.setText(TextHelper.getFliteStr(user.getAge()));
			// The birthday is shown only when all three parts are non-empty strings.
			if(user.getBirthyear()!=null && !"".equals(user.getBirthyear()) && user.getBirthmonth()!=null && !"".equals(user.getBirthmonth()) && user.getBirthday()!=null && !"".equals(user.getBirthday())){
				// If any part parses to 0, the user's birthday field is cleared and the label is
				// left untouched.
				if(Integer.parseInt(user.getBirthyear())!=0 && Integer.parseInt(user.getBirthmonth())!=0 && Integer.parseInt(user.getBirthday())!=0){
					String str = "";
					// Builds yyyy-MM-dd with a zero-padded month and day. For example, year
					// "1990", month "3", day "7" gives "1990-03-07", and month "11", day "25"
					// gives "1990-11-25".
					if(Integer.parseInt(user.getBirthmonth())<10){
						if(Integer.parseInt(user.getBirthday())<10){
							str = Integer.parseInt(user.getBirthyear())+"-0"+Integer.parseInt(user.getBirthmonth())+"-0"+Integer.parseInt(user.getBirthday());
						}else{
							str = Integer.parseInt(user.getBirthyear())+"-0"+Integer.parseInt(user.getBirthmonth())+"-"+Integer.parseInt(user.getBirthday());
						}
					}else{
						if(Integer.parseInt(user.getBirthday())<10){
							str = Integer.parseInt(user.getBirthyear())+"-"+Integer.parseInt(user.getBirthmonth())+"-0"+Integer.parseInt(user.getBirthday());
						}else{
							str = Integer.parseInt(user.getBirthyear())+"-"+Integer.parseInt(user.getBirthmonth())+"-"+Integer.parseInt(user.getBirthday());
						}
					}
					tvBirthday.setText(str);
				}else{
					user.setBirthday(null);
				}
				
			}
			// Blood codes "0" to "3" are turned into their description by DatailUtils.getbloodDes.
			// Any other value is shown as it is.
			if(user.getBlood().equals("0") || user.getBlood().equals("1") || user.getBlood().equals("2") || user.getBlood().equals("3")){
				tvBloodType.setText(DatailUtils.getbloodDes(CommUtil.parseInt(user.getBlood())));
			}else{
				tvBloodType.setText(user.getBlood());
			}
			
			// Chinese zodiac and astrological sign are stored as indexes into
			// DatailUtils.zodiacArray and astroArray, the same arrays that showIntegerDialog
			// lists. Picking the fourth entry there stores "3", which is shown here as
			// zodiacArray[3].
			if (user.getZodiac() != null) {
				tvChineseZodiac.setText(DatailUtils.zodiacArray[Integer.parseInt(user.getZodiac())]);
				
			}
			if (user.getAstro() != null) {
				tvZodiac.setText(DatailUtils.astroArray[Integer.parseInt(user.getAstro())]);
			}
			if (user.getResideprovince() != null) {
				// The province is stored as an area code, and the label shows the name of the
				// matching AreaCode.
				tvProvinces.setText(DaoFactory.getInstance().getAreaCodeDAO().findByCode(user.getResideprovince()).getName());
			}
			tvMobilePhone.setText(TextHelper.getFliteStr(user.getMobile()));
			tvTelephone.setText(TextHelper.getFliteStr(user.getTelephone()));
			tvHomepage.setText(TextHelper.getFliteStr(user.getHomepage()));
			tvEmail.setText(TextHelper.getFliteStr(user.getEmail()));
			tvRealName.setText(TextHelper.getFliteStr(user.getRealname()));
			tvAddress.setText(TextHelper.getFliteStr(user.getAddresslist()));
			tvSchool.setText(TextHelper.getFliteStr(user.getSchool()));
			// A game level that has a name is shown and copied into gameInfos with its id, so the
			// lower lists filter by it. An empty level shows the game_ver_code3 string and leaves
			// gameInfos as it was.
			if(user.getGameVer()!=null && !"".equals(user.getGameVer())){
				tvGameVer.setText(TextHelper.getFliteStr(user.getGameVer()));
				gameInfos.setGameVerName(user.getGameVer());
				gameInfos.setGameVerId(user.getGameVerId());
			}else{
				tvGameVer.setText(getString(R.string.game_ver_code3));
			}
			if(user.getGameLargeArea()!=null && !"".equals(user.getGameLargeArea())){
				tvGameLargeArea.setText(TextHelper.getFliteStr(user.getGameLargeArea()));
				gameInfos.setGameLargeAreaName(user.getGameLargeArea());
				gameInfos.setGameLargeAreaId(user.getGameLargeAreaId());
			}else{
				tvGameLargeArea.setText(getString(R.string.game_ver_code3));
			}
			if(user.getGameServer()!=null && !"".equals(user.getGameServer())){
				tvGameServer.setText(TextHelper.getFliteStr(user.getGameServer()));
				gameInfos.setGameServerName(user.getGameServer());
				gameInfos.setGameServerId(user.getGameServerId());
			}else{
				tvGameServer.setText(getString(R.string.game_ver_code3));
			}
			

			// Header: back text and title, with the refresh icon shown in place of the right
			// button.
			leftBtn.setText("返回");
			titleText.setText(getString(R.string.my_detail));
			identity_bt_refresh.setImageResource(R.drawable.icon_refresh);
			rightBtn.setVisibility(View.GONE);
			identity_bt_refresh.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 事件
	 */
	protected void initEvent() {
		super.initEvent();
		// Listeners are attached only when a user exists; without one, every row stays inert.
		if(user !=null){
			
			// 年龄
			rlAge.setOnClickListener(new MyDetailOnClickListener(context, handler, "年龄", tvAge, R.id.rlAge, 3));
			
			// 昵称
			rlNickname.setOnClickListener(new MyDetailOnClickListener(context, handler, "昵称", tvNickname, R.id.rlNickname, 16));
			// 邮箱
			rlEmail.setOnClickListener(new MyDetailOnClickListener(context, handler, "电子邮箱", tvEmail, R.id.rlEmail, 32));
	
			// 地址
			rlAddress.setOnClickListener(new MyDetailOnClickListener(context, handler, "联系地址", tvAddress, R.id.rlAddress, 80));
	
			// 个人主页
			rlHomepage.setOnClickListener(new MyDetailOnClickListener(context, handler, "个人主页", tvHomepage, R.id.rlHomepage, 80));
			// 手机号码
			rlMobilePhone.setOnClickListener(new MyDetailOnClickListener(context, handler, "手机号码", tvMobilePhone, R.id.rlMobilePhone,
					11));
		
			// 电话号码
			rlTelephone.setOnClickListener(new MyDetailOnClickListener(context, handler, "电话号码", tvTelephone, R.id.rlTelephone, 12));
			// 真实姓名
			rlRealName.setOnClickListener(new MyDetailOnClickListener(context, handler, "真实姓名", tvRealName, R.id.rlRealName, 16));
	
			// 毕业学校
			rlSchool.setOnClickListener(new MyDetailOnClickListener(context, handler, "毕业学校", tvSchool, R.id.rlSchool, 30));
			// 个性签名
			rlSignature.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// The signature is edited in SignatureActivity, and the "classname" extra
					// names the caller. onRestart reloads the label on return.
					Intent intent = new Intent();
					intent.putExtra("classname", "MyDetailActivity");
					intent.setClass(context, SignatureActivity.class);
					startActivity(intent);
				}
			});
	
			// Rows that need a list, the date picker or a refresh share detailOnClick, which
			// branches on the view id.
			rlBirthday.setOnClickListener(detailOnClick);
			rlSex.setOnClickListener(detailOnClick);
			rlChineseZodiac.setOnClickListener(detailOnClick);
			rlZodiac.setOnClickListener(detailOnClick);
			rlBloodType.setOnClickListener(detailOnClick);
			rlProvinces.setOnClickListener(detailOnClick);
			identity_bt_refresh.setOnClickListener(detailOnClick);
			rlGameVer.setOnClickListener(detailOnClick);
			rlGameLargeArea.setOnClickListener(detailOnClick);
			rlGameServer.setOnClickListener(detailOnClick);
		}
		
	}
	/**
	 * Dispatches on the clicked row id. Each list dialog preselects the entry whose text
	 * DatailUtils.getPosition finds for the current label. Sex, Chinese zodiac and astro pass the
	 * chosen index to update, blood passes the chosen text, province passes the area code, and the
	 * game levels go through setValue first.
	 */
	protected View.OnClickListener detailOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int curid = v.getId();
			// 性别
			if (curid == R.id.rlSex) {
				String title = "性别";
				String[] listAdapter = DatailUtils.sexArray;
				int position = DatailUtils.getPosition(tvSex.getText().toString(), listAdapter);
				showIntegerDialog(title, listAdapter, curid, position);
			}
			// 血型
			else if (curid == R.id.rlBloodType) {
				String title = "血型";
				String[] listAdapter = DatailUtils.bloodArray;
				int position = DatailUtils.getPosition(tvBloodType.getText().toString(), listAdapter);
				showDialog(title, listAdapter, curid, position);
			}
			// 生肖
			else if (curid == R.id.rlChineseZodiac) {
				String title = "生肖";
				String[] listAdapter = DatailUtils.zodiacArray;
				int position = DatailUtils.getPosition(tvChineseZodiac.getText().toString(), listAdapter);
				showIntegerDialog(title, listAdapter, curid, position);
			}
			// 星座
			else if (curid == R.id.rlZodiac) {
				String title = "星座";
				String[] listAdapter = DatailUtils.astroArray;
				int position = DatailUtils.getPosition(tvZodiac.getText().toString(), listAdapter);
				showIntegerDialog(title, listAdapter, curid, position);
			}

			else if (curid == R.id.rlProvinces) {
				String title = "省份";
				// Names are built from getAreaCodeList in list order. showAreaCodeDialog maps the
				// picked position back through a second call to the same list, so both calls must
				// return entries in the same order.
				List<AreaCode> areaCodeList = DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeList();
				String[] listAdapter = new String[areaCodeList.size()];
				for (int i = 0; i < areaCodeList.size(); i++) {
					listAdapter[i] = areaCodeList.get(i).getName();
				}
				int position = DatailUtils.getPosition(tvProvinces.getText().toString(), listAdapter);
				showAreaCodeDialog(title, listAdapter, curid, position);
				return;
			}

			else if (curid == R.id.rlBirthday) {
				// Each part of the picker's start date comes from the user when present, otherwise
				// from calendar.
				String birthyear;
				String birthmonth;
				String birthday;
				if(user!=null && user.getBirthyear()!=null){
					birthyear = user.getBirthyear();
				}else{
					birthyear = String.valueOf(calendar.get(Calendar.YEAR));
				}
				if(user!=null && user.getBirthmonth()!=null){
					birthmonth = user.getBirthmonth();
				}else{
					birthmonth = String.valueOf(calendar.get(Calendar.MONTH));
				}
				if(user!=null && user.getBirthday()!=null){
					birthday = user.getBirthday();
				}else{
					birthday = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				}
				try{
					// The saved month is 1-based, so 1 is subtracted for DatePickerDialog, whose
					// months run from 0. If any part fails to parse, such as an empty string, the
					// catch block opens the picker at calendar's date instead.
					new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
						/**
						 * 将所选日期格式化为 yyyy-MM-dd
						 */
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// monthOfYear is 0-based: values below 9 are months 1 to 9 and get a
							// leading zero. For example, 2001, 2, 5 gives "2001-03-05", and 2001,
							// 10, 15 gives "2001-11-15". The result goes straight to update, not
							// through the handler.
							if (monthOfYear < 9) {
								if (dayOfMonth < 10) {
									update(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth, R.id.rlBirthday);
								} else {
									update(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth, R.id.rlBirthday);
								}
							} else {
								if (dayOfMonth < 10) {
									update(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth, R.id.rlBirthday);
								} else {
									update(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, R.id.rlBirthday);
								}
							}
						}
					}, Integer.parseInt(birthyear), Integer.parseInt(birthmonth)-1 , Integer.parseInt(birthday)).show();
				}catch (Exception e) {
					e.printStackTrace();
					new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
						/**
						 * 将所选日期格式化为 yyyy-MM-dd
						 */
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// Same formatting as the first picker, so both paths store the date
							// identically.
							if (monthOfYear < 9) {
								if (dayOfMonth < 10) {
									update(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth, R.id.rlBirthday);
								} else {
									update(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth, R.id.rlBirthday);
								}
							} else {
								if (dayOfMonth < 10) {
									update(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth, R.id.rlBirthday);
								} else {
									update(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, R.id.rlBirthday);
								}
							}
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
				}
			}
			
			else if (curid == R.id.rlSex) {
				refreshUserInformation();
			}
			else if(curid == R.id.identity_bt_refresh){
				// Refresh defers to refreshUserInformation, which subclasses supply.
				refreshUserInformation();
			}
			else if (curid == R.id.rlGameVer) {
				String title = "游戏版本";
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				
				// The two versions are fixed, with ids 100001 and 100002.
				map.put(getString(R.string.game_ver_code1), 100001);
				map.put(getString(R.string.game_ver_code2), 100002);
				String[] listAdapter = new String[map.size()];
				int index=0;
		        // Items follow HashMap key order, which need not match insertion order, so the
		        // dialog may list the second version first.
		        for(Iterator<String> i = map.keySet().iterator();i.hasNext();){
		        	Object obj =  i.next();
		            listAdapter[index]=(String)obj;
		            index++;        
		        }
				int position = DatailUtils.getPosition(tvGameVer.getText().toString(), listAdapter);
				showGameDialog(title, map, listAdapter, curid, position);
			}
			else if (curid == R.id.rlGameLargeArea) {
				String title = "游戏大区";
				
				// Large areas are filtered by the version id held in gameInfos. Names map to ids,
				// and a repeated name keeps the id of its last occurrence.
				List<GameLargeArea> list = DaoFactory.getInstance().getGameLargeAreaDAO().getGameLargeAreaListByParentId(gameInfos.getGameVerId());
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				String[] listAdapter = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					map.put(list.get(i).getName(), list.get(i).getId());
					listAdapter[i] = list.get(i).getName();
				}
				int position = DatailUtils.getPosition(tvGameLargeArea.getText().toString(), listAdapter);
				showGameDialog(title, map, listAdapter, curid, position);
			}
			else if (curid == R.id.rlGameServer) {
				String title = "服务器";
				Log.e("服务器",gameInfos.getGameVerName() + " " + gameInfos.getGameVerId() + gameInfos.getGameLargeAreaName() + 
				" " + gameInfos.getGameLargeAreaId() + gameInfos.getGameServerName() + " " + gameInfos.getGameServerId());
				// Servers are filtered by both the large-area id and the version id held in
				// gameInfos.
				List<GameServer> list = DaoFactory.getInstance().getGameServerDAO().getGameServerListByParentId(gameInfos.getGameLargeAreaId(),gameInfos.getGameVerId());
				HashMap<String,Integer> map = new HashMap<String,Integer>();
				String[] listAdapter = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					map.put(list.get(i).getName(), list.get(i).getId());
					listAdapter[i] = list.get(i).getName();
				}
				int position = DatailUtils.getPosition(tvGameServer.getText().toString(), listAdapter);
				showGameDialog(title, map, listAdapter, curid, position);
			}
		}
	};
	/**
	 * Header refresh button; bound in initComponent, and its click reaches refreshUserInformation
	 * through detailOnClick.
	 */
	private ImageView identity_bt_refresh;
	/**
	 * Single-choice dialog for one game level. A pick first records it with setValue, using map to
	 * find the id of the chosen name, then passes the name to update and closes the dialog. Each
	 * call replaces the dialog field with the newly built dialog.
	 */
	private void showGameDialog(String title,final HashMap<String,Integer> map,final String[] listAdapter, final int id, int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setSingleChoiceItems(listAdapter, position, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setValue(listAdapter[which], id,map.get(listAdapter[which]));
				update(listAdapter[which], id);
				dialog.cancel();
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	

	/**
	 * Province picker. The picked position indexes a fresh getAreaCodeList, and update receives
	 * that entry's code rather than the displayed name.
	 */
	private void showAreaCodeDialog(String title, final String[] listAdapter, final int id, int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setSingleChoiceItems(listAdapter, position, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				update(DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeList().get(which).getCode(), id);
				dialog.cancel();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Applies a game pick to gameInfos, user and the labels. For a version, id 100001 is used when
	 * value matches game_ver_code1 and 100002 for anything else. Large area and server are then
	 * reset to the game_ver_code3 text with id 0 everywhere. For a large area, the area is stored
	 * and the user's server is reset to game_ver_code3 and 0, while gameInfos and the server label
	 * keep the old server. For a server, only its name and id1 are stored.
	 */
	protected void setValue(String value, int viewId,int id1) {
		if(viewId == R.id.rlGameVer ){
			if(value.equals(getString(R.string.game_ver_code1))){
				gameInfos.setGameVerId(100001);
				gameInfos.setGameVerName(getString(R.string.game_ver_code1));
				user.setGameVer(getString(R.string.game_ver_code1));
				user.setGameVerId(100001);
				tvGameVer.setText(getString(R.string.game_ver_code1));
				user.setGameLargeArea(getString(R.string.game_ver_code3));
				user.setGameLargeAreaId(0);
				user.setGameServer(getString(R.string.game_ver_code3));
				user.setGameServerId(0);
			}else{
				gameInfos.setGameVerId(100002);
				gameInfos.setGameVerName(getString(R.string.game_ver_code2));
				user.setGameVer(getString(R.string.game_ver_code2));
				user.setGameVerId(100002);
				tvGameVer.setText(getString(R.string.game_ver_code2));
				user.setGameLargeArea(getString(R.string.game_ver_code3));
				user.setGameLargeAreaId(0);
				user.setGameServer(getString(R.string.game_ver_code3));
				user.setGameServerId(0);
			}
			gameInfos.setGameLargeAreaName(getString(R.string.game_ver_code3));
			gameInfos.setGameLargeAreaId(0);
			gameInfos.setGameServerName(getString(R.string.game_ver_code3));
			gameInfos.setGameServerId(0);
			tvGameLargeArea.setText(getString(R.string.game_ver_code3));
			tvGameServer.setText(getString(R.string.game_ver_code3));
		}
		else if(viewId == R.id.rlGameLargeArea){
			gameInfos.setGameLargeAreaName(value);
			gameInfos.setGameLargeAreaId(id1);
			user.setGameLargeArea(value);
			user.setGameLargeAreaId(id1);
			tvGameLargeArea.setText(value);
			user.setGameServer(getString(R.string.game_ver_code3));
			user.setGameServerId(0);
		}
		else if(viewId == R.id.rlGameServer ){
			gameInfos.setGameServerName(value);
			gameInfos.setGameServerId(id1);
			user.setGameServer(value);
			user.setGameServerId(id1);
			tvGameServer.setText(value);
		}
	}

	/**
	 * Receives every edit made through this class but does nothing here, so a subclass must
	 * override it to store or send the value. viewId is the id of the row that changed.
	 */
	protected void update(String value, int viewId) {
	}

	/**
	 * 单选框，返回所选项的文字
	 */
	private void showDialog(String title, final String[] listAdapter, final int id, int position) {

		// Single-choice list that passes the picked item's text, not its index, to update.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setSingleChoiceItems(listAdapter, position, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				update(listAdapter[which], id);
				dialog.cancel();
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 单选框，返回所选项的序号
	 */
	private void showIntegerDialog(String title, final String[] listAdapter, final int id, int position) {
		// Single-choice list that passes the picked position to update as a decimal string; the
		// third item gives "2".
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setSingleChoiceItems(listAdapter, position, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				update(which + "", id);
				dialog.cancel();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void getUserInfoExt() {
	}
	/**
	 * 刷新用户信息
	 */
	protected void refreshUserInformation(){
		
	}

	
	/**
	 * Receives values from the city picker and routes them into update like every other edit.
	 */
	private ChoseCityListener mChoseCityListener = new ChoseCityListener() {

		@Override
		public void updateValue(String value, int viewId) {
			update(value, viewId);
		}
	};
	
	
	
}
