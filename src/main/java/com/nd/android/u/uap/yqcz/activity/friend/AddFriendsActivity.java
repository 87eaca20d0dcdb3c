/*
 * Runs a screen for finding users in one of three modes: by account, by nickname, or by conditions
 * (province, sex and age). Tapping a mode's title row expands that panel and collapses the other
 * two, and three Boolean flags record which panel is open. The search button reads the open panel,
 * checks its input, and packs a Bundle with a "tag" naming the mode before it starts
 * SearchUserResultActivity. Each condition row opens a ConditionsPopWindow under itself, and an
 * age range comes back through mListener into the shared age field.
 */
package com.nd.android.u.uap.yqcz.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.ui.base.BaseActivity;
import com.nd.android.u.uap.ui.dialog.ConditionsPopWindow;
import com.nd.android.u.uap.yqcz.R;

public class AddFriendsActivity extends BaseActivity{
	
	/**
	 * The three title rows are the click targets that switch modes, and the ImageViews beside them
	 * show the expand or pack_up icon.
	 */
	private RelativeLayout rlSearchByAccountTitle;
	private ImageView ivSearchByAccount;//按账号查找按钮
	private RelativeLayout rlSearchByAccount;//按账号查找布局
	private EditText etSearchByAccount;
	private RelativeLayout rlSearchByNicknameTitle;
	private ImageView ivSearchByNickname;//按昵称查找按钮
	private RelativeLayout rlSearchByNickname;//输入昵称布局
	private EditText etSearchByNickname;
	private RelativeLayout rlSearchByConditionsTitle;
	private ImageView ivSearchByConditions;//按条件查找按钮
	private LinearLayout llSearchByConditions;   ///条件布局
	private RelativeLayout rlProvince;///省
	private TextView tvProvince;///省
	private RelativeLayout rlSex;///性别
	private TextView tvSex;///性别
	private RelativeLayout rlAge;///年龄
	private TextView tvAge;///年龄
	private Button btnSearch;//查找
	
	/** 是否展开/收起按账号查找框标识 */
	private Boolean byAccountIsShow = false;
	/** 是否展开/收起按昵称查找框标识 */
	private Boolean byNicknameIsShow = false;
	/** 是否展开/收起按条件查找框标识 */
	private Boolean byConditionsIsShow = false;
	
	/** 弹出的查找条件对框 */
	private ConditionsPopWindow mConditionsPopWindow;
	
	
	/**
	 * The layout and view wiring only run when the base class returns true, but this method
	 * returns true either way.
	 */
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {

			// The layout must be inflated before initComponent, because findViewById can only
			// resolve views that are already in the content view.
			setContentView(R.layout.add_friend);

			
			initComponent();
			initComponentValue();
			// initEvent has to come after initComponent, since it calls setOnClickListener on the
			// views that initComponent looked up.
			initEvent();
		}
		
		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Calling initComponentValue here repeats value setup every time the activity comes back
		// to the foreground, not just on creation.
		initComponentValue();
	}
	/**
	 * 控件初始化
	 */
	public void initComponent() {
		super.initComponent();
		rlSearchByAccountTitle = (RelativeLayout)findViewById(R.id.rlSearchByAccountTitle);
		ivSearchByAccount = (ImageView) findViewById(R.id.ivSearchByAccount);
		rlSearchByAccount = (RelativeLayout)findViewById(R.id.rlSearchByAccount);
		etSearchByAccount = (EditText) findViewById(R.id.etSearchByAccount);
		rlSearchByNicknameTitle = (RelativeLayout)findViewById(R.id.rlSearchByNicknameTitle);
		ivSearchByNickname = (ImageView) findViewById(R.id.ivSearchByNickname);
		rlSearchByNickname = (RelativeLayout)findViewById(R.id.rlSearchByNickname);
		etSearchByNickname = (EditText) findViewById(R.id.etSearchByNickname);
		rlSearchByConditionsTitle = (RelativeLayout)findViewById(R.id.rlSearchByConditionsTitle);
		ivSearchByConditions = (ImageView) findViewById(R.id.ivSearchByConditions);
		llSearchByConditions = (LinearLayout)findViewById(R.id.llSearchByConditions);
		rlProvince = (RelativeLayout)findViewById(R.id.rlProvince);
		tvProvince = (TextView)findViewById(R.id.tvProvince);
		rlSex = (RelativeLayout)findViewById(R.id.rlSex);
		tvSex = (TextView)findViewById(R.id.tvSex);
		rlAge = (RelativeLayout)findViewById(R.id.rlAge);
		tvAge = (TextView)findViewById(R.id.tvAge);
		btnSearch = (Button)findViewById(R.id.searchuser_btn);
	}

	/**
	 * 初始化数据
	 */
	protected void initComponentValue() {
		super.initComponentValue();
	}

	/**
	 * 控建事件实现
	 */
	protected void initEvent() {
		super.initEvent();
		// All six rows share one listener that dispatches on view id, while the search button has
		// its own handler.
		rlSearchByAccountTitle.setOnClickListener(onClick);
		rlSearchByNicknameTitle.setOnClickListener(onClick);
		rlSearchByConditionsTitle.setOnClickListener(onClick);
		rlProvince.setOnClickListener(onClick);
		rlSex.setOnClickListener(onClick);
		rlAge.setOnClickListener(onClick);
		btnSearch.setOnClickListener(friendSearchOnClicked);
	}
	
	/**点击事件处理*/
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int curid = v.getId();
			if(curid == R.id.rlSearchByAccountTitle){//输帐号即标题栏
				// Opening a panel sets its own flag and clears the other two, so at most one of
				// the three flags is ever true and the search handler sees only one mode.
				if (byAccountIsShow == false) {
					ivSearchByAccount.setBackgroundResource(R.drawable.expand);
					rlSearchByAccount.setVisibility(View.VISIBLE);
					ivSearchByNickname.setBackgroundResource(R.drawable.pack_up);
					rlSearchByNickname.setVisibility(View.GONE);
					// The hidden panel's input is cleared so that stale text is not picked up if
					// that panel is opened later.
					etSearchByNickname.setText("");
					ivSearchByConditions.setBackgroundResource(R.drawable.pack_up);
					llSearchByConditions.setVisibility(View.GONE);
					byAccountIsShow = true;  
					byNicknameIsShow = false;
					byConditionsIsShow = false;
				} else {
					// Collapsing a panel clears its text and leaves no mode open, so a search at
					// this point shows the "no condition" toast.
					ivSearchByAccount.setBackgroundResource(R.drawable.pack_up);
					rlSearchByAccount.setVisibility(View.GONE);
					etSearchByAccount.setText("");
					byAccountIsShow = false;
				}   
			}else if(curid == R.id.rlSearchByNicknameTitle){//输昵称即标题栏
				if (byNicknameIsShow == false) {
					ivSearchByNickname.setBackgroundResource(R.drawable.expand);
					rlSearchByNickname.setVisibility(View.VISIBLE);
					ivSearchByAccount.setBackgroundResource(R.drawable.pack_up);
					rlSearchByAccount.setVisibility(View.GONE);
					etSearchByAccount.setText("");;
					ivSearchByConditions.setBackgroundResource(R.drawable.pack_up);
					llSearchByConditions.setVisibility(View.GONE);
					byNicknameIsShow = true; 
					byAccountIsShow = false;
					byConditionsIsShow = false;
				} else {
					ivSearchByNickname.setBackgroundResource(R.drawable.pack_up);
					rlSearchByNickname.setVisibility(View.GONE);
					etSearchByNickname.setText("");
					byNicknameIsShow = false;
				}
			}else if(curid == R.id.rlSearchByConditionsTitle){
				if (byConditionsIsShow == false) {
					ivSearchByConditions.setBackgroundResource(R.drawable.expand);
					llSearchByConditions.setVisibility(View.VISIBLE);
					ivSearchByNickname.setBackgroundResource(R.drawable.pack_up);
					rlSearchByNickname.setVisibility(View.GONE);
					etSearchByNickname.setText(""); 
					ivSearchByAccount.setBackgroundResource(R.drawable.pack_up);
					rlSearchByAccount.setVisibility(View.GONE);
					
					// Opening the conditions panel resets all three choices to the unlimited text,
					// so earlier picks do not carry over. Closing it below does the same.
					tvAge.setText(getBaseContext().getString(
							R.string.unlimited));   //默认值为不限
					tvProvince.setText(getBaseContext().getString(
							R.string.unlimited));   //默认值为不限
					tvSex.setText(getBaseContext().getString(
							R.string.unlimited));   //默认值为不限
					
					byConditionsIsShow  = true;
					byNicknameIsShow = false;
					byAccountIsShow = false;
				}else{
					ivSearchByConditions.setBackgroundResource(R.drawable.pack_up);
					llSearchByConditions.setVisibility(View.GONE);
					
					tvAge.setText(getBaseContext().getString(
							R.string.unlimited));   //默认值为不限
					tvProvince.setText(getBaseContext().getString(
						R.string.unlimited));   //默认值为不限
					tvSex.setText(getBaseContext().getString(
							R.string.unlimited));   //默认值为不限
					byConditionsIsShow = false;
				}
			}else if(curid == R.id.rlProvince){  //省
				// A new popup is built on every tap and the old reference is simply dropped. The
				// popup takes the row's width and is anchored under the row with zero offset, so
				// it lines up with that row.
				if (mConditionsPopWindow != null) {
					mConditionsPopWindow = null;
				}
				mConditionsPopWindow = new ConditionsPopWindow(AddFriendsActivity.this,
						rlProvince.getWidth(), tvProvince, R.id.rlProvince,
						mListener);
				mConditionsPopWindow.showAsDropdown(rlProvince, 0, 0);
				
			}else if(curid == R.id.rlSex){ //性别
				if (mConditionsPopWindow != null) {
					mConditionsPopWindow = null;
				}
				mConditionsPopWindow = new ConditionsPopWindow(AddFriendsActivity.this,
						rlSex.getWidth(), tvSex, R.id.rlSex,
						mListener);
				mConditionsPopWindow.showAsDropdown(rlSex, 0, 0);
			}else if(curid == R.id.rlAge){  //年龄
				
				if (mConditionsPopWindow != null) {
					mConditionsPopWindow = null;
				}
				mConditionsPopWindow = new ConditionsPopWindow(AddFriendsActivity.this,
						rlAge.getWidth(), tvAge, R.id.rlAge,
						mListener);
				mConditionsPopWindow.showAsDropdown(rlAge, 0, 0);
			}
		}
	};
	
	/**
	 * The checks run in the order nickname, conditions, account. Because the flags exclude each
	 * other, only one branch can match.
	 */
	View.OnClickListener friendSearchOnClicked = new View.OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(AddFriendsActivity.this, SearchUserResultActivity.class);
			Bundle bundle = new Bundle();
			String strSearch;
			if (byNicknameIsShow) {
				strSearch = etSearchByNickname.getText().toString();
				// Empty input shows a toast and returns before any Bundle is attached or activity
				// started.
				if(strSearch == null || strSearch.equals("")){
					ToastUtils.display(AddFriendsActivity.this, "请输入昵称!");
					return;
				}
				bundle.putString("nickname", strSearch);
				// The tag is the title row's resource id, which tells the result screen which
				// search mode was used.
				bundle.putInt("tag", R.id.rlSearchByNicknameTitle);
				// The soft keyboard is hidden from this input's window before leaving the screen.
				InputMethodManager imm = 
						(InputMethodManager) AddFriendsActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(etSearchByNickname.getWindowToken(), 0);
			}else if (byConditionsIsShow) {
				// If all three conditions still read unlimited, nothing has been chosen and the
				// search is refused.
				if(tvAge.getText().toString().equals(getBaseContext().getString(
						R.string.unlimited)) && tvSex.getText().toString().equals(getBaseContext().getString(
								R.string.unlimited))&& tvProvince.getText().toString().equals(getBaseContext().getString(
										R.string.unlimited))){
					ToastUtils.display(AddFriendsActivity.this, "请选择条件!");
					return;
				}else{
					// Sex is encoded as -1 (left out of the search) for unlimited, 1 for "男" and
					// 2 for "女".
					int sex = -1;
					if (tvSex.getText().toString().equals("男")) {
						sex  = 1;
					}else if(tvSex.getText().toString().equals("女")){
						sex  = 2;
					}
					// An unlimited age becomes {-1,-1}, the same "not used" marker as sex -1.
					// Otherwise age keeps whatever range mListener last delivered.
					if(tvAge.getText().toString().equals(getBaseContext().getString(
							R.string.unlimited))){
						age = new int[]{-1,-1};
					}
					// An unlimited province is stored as a null string rather than as the label
					// text.
					if(tvProvince.getText().toString().equals("不限")){
						bundle.putString("province", null);
					}else {
						bundle.putString("province", tvProvince.getText().toString());
					}
					
					// For example, sex "女" with age and province left unlimited gives sex 2, age
					// {-1,-1}, province null, and tag set to the conditions title row id.
					bundle.putInt("sex", sex);
					bundle.putIntArray("age", age);
					bundle.putInt("tag", R.id.rlSearchByConditionsTitle);
				}
			}else if (byAccountIsShow) {
				strSearch = etSearchByAccount.getText().toString();
				if(strSearch == null || strSearch.equals("")){
					ToastUtils.display(AddFriendsActivity.this, "请输91帐号!");
					return;
				}
				bundle.putString("account", strSearch);
				bundle.putInt("tag", R.id.rlSearchByAccountTitle);
				InputMethodManager imm = 
						(InputMethodManager) AddFriendsActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(etSearchByAccount.getWindowToken(), 0);
			}else {
				ToastUtils.display(AddFriendsActivity.this, "请输入查找条件!");
				return;
			}
			
			// The extras are attached only after one branch has passed its checks, because every
			// failure path returns before this point.
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	

	/**
	 * The same listener is handed to every popup. It writes the chosen age range into the age
	 * field, which the search handler then reads.
	 */
	private SetConditionsListener mListener = new SetConditionsListener() {
		@Override
		public void updateAge(int[] ages) {
			age = ages;
		}
	};
	/**
	 * age is null until mListener, setAge or the unlimited-age branch sets it. It is shared
	 * between the popup callback and the search handler.
	 */
	private int[] age;
	/**
	 * This public setter replaces the same field that mListener writes, so the last writer wins.
	 */
	public void setAge(int[] age) {
		this.age = age;
	}

}
