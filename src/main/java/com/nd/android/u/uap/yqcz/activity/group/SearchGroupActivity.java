/*
 * Lets the user search for groups either by group number or by keyword, using two collapsible
 * sections of which at most one is open. Tapping a section title opens it and collapses the other,
 * clearing the other's text, or collapses itself and clears its own text. The search button reads
 * the field of the open section and starts SearchGroupResultActivity with "key" holding the text
 * and "type" set to 0 for a group number or 1 for a keyword.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

public class SearchGroupActivity extends HeaderActivity{
	
	protected static final String TAG = "SearchGroupActivity";
	
	private Button btnSearch;
    private RelativeLayout rlSearchByAccountTitle;
	private ImageView ivSearchByAccount;
	private RelativeLayout rlSearchByAccount;
	private EditText etSearchByAccount;
    private RelativeLayout rlSearchByNicknameTitle;
	private ImageView ivSearchByNickname;
	private RelativeLayout rlSearchByNickname;
	private EditText etSearchByNickname;
	
	/**
	 * The onClick listener never leaves both flags true, and the one that is true decides which
	 * field and search type the search button uses.
	 */
	private Boolean byAccountIsShow = false;//按群号码查询是否展开
	private Boolean byNicknameIsShow = false;//按关键字查询是否展开
		
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.search_group);
			
			initComponent();
			initComponentValue();
			initEvent();
			
		}
		// Returns true whether or not the base setup succeeded.
		return true;
	}
	
	
	@Override
	protected void onStart(){
		super.onStart();
		// _onCreate also calls initComponentValue, so on first start the title is set and the
		// right button hidden twice.
		initComponentValue();
	}
	
	@Override
	public void initComponent() {
		super.initComponent();
		
		rlSearchByAccountTitle = (RelativeLayout)findViewById(R.id.rlSearchByAccountTitle);
		ivSearchByAccount = (ImageView)findViewById(R.id.ivSearchByAccount);
		rlSearchByAccount = (RelativeLayout)findViewById(R.id.rlSearchByAccount);
        etSearchByAccount = (EditText)findViewById(R.id.etSearchByAccount);
        
        rlSearchByNicknameTitle = (RelativeLayout)findViewById(R.id.rlSearchByNicknameTitle);
		ivSearchByNickname = (ImageView)findViewById(R.id.ivSearchByNickname);
		rlSearchByNickname = (RelativeLayout)findViewById(R.id.rlSearchByNickname);
        etSearchByNickname = (EditText)findViewById(R.id.etSearchByNickname);
        
        btnSearch = (Button)findViewById(R.id.searchuser_btn);
		
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		setActivityTitle(getString(R.string.add_groups));
		rightBtn.setVisibility(View.GONE);
		
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		
		rlSearchByAccountTitle.setOnClickListener(onClick);
		rlSearchByNicknameTitle.setOnClickListener(onClick);
		btnSearch.setOnClickListener(friendSearchOnClicked);

	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.rlSearchByAccountTitle) {
					// Opening one section collapses the other and empties its field, so text in a
					// collapsed section is never left over to count in the empty check at search
					// time.
					if(byAccountIsShow == false){
					ivSearchByAccount.setBackgroundResource(R.drawable.expand);
					rlSearchByAccount.setVisibility(View.VISIBLE);
					ivSearchByNickname.setBackgroundResource(R.drawable.pack_up);
					rlSearchByNickname.setVisibility(View.GONE);
					etSearchByNickname.setText("");
					byAccountIsShow= true;
					byNicknameIsShow= false;
					}else{
					ivSearchByAccount.setBackgroundResource(R.drawable.pack_up);
					rlSearchByAccount.setVisibility(View.GONE);
					etSearchByAccount.setText("");
					byAccountIsShow= false;
					}
				} else if (id == R.id.rlSearchByNicknameTitle) {
					if(byNicknameIsShow == false){
					ivSearchByNickname.setBackgroundResource(R.drawable.expand);
					rlSearchByNickname.setVisibility(View.VISIBLE);
					ivSearchByAccount.setBackgroundResource(R.drawable.pack_up);
					rlSearchByAccount.setVisibility(View.GONE);
					etSearchByAccount.setText("");
					byNicknameIsShow= true;
					byAccountIsShow= false;
					}else{
					ivSearchByNickname.setBackgroundResource(R.drawable.pack_up);
					rlSearchByNickname.setVisibility(View.GONE);
					etSearchByNickname.setText("");
					byNicknameIsShow= false;
					}				
				}
			}
  	};
	//搜索群组
	View.OnClickListener friendSearchOnClicked = new View.OnClickListener(){
		// Kept on the listener object, so it holds the last searched text between clicks.
		String strSearch;
		@Override
		public void onClick(View v) {	
			
			//打开群搜索结果界面
			Intent intent = new Intent();
			// The intent is built before validation but is started only once the checks pass.
			intent.setClass(SearchGroupActivity.this, SearchGroupResultActivity.class);
			
			Bundle bundle = new Bundle();
			
			//关键字和群号码都为空则弹出提示信息
			if ("".equals(etSearchByNickname.getText().toString())&&"".equals(etSearchByAccount.getText().toString())) {
				ToastUtils.display(SearchGroupActivity.this, "请输入查找条件!");
			}else {
				// The keyword branch is checked first; since the flags are exclusive, at most one
				// branch runs.
				if(byNicknameIsShow == true){
					strSearch = etSearchByNickname.getText().toString();
					//如果输入内容为空，则弹出提示信息
					if(strSearch == null || strSearch.equals("")){
						ToastUtils.display(SearchGroupActivity.this, "请输入关键字!");
						return;
					}
					bundle.putString("key",strSearch);
					bundle.putInt("type",1);
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearchByNickname.getWindowToken(), 0);
				}else if(byAccountIsShow == true){
					strSearch = etSearchByAccount.getText().toString();
					//如果输入内容为空，则弹出提示信息
					if(strSearch == null || strSearch.equals("")){
						ToastUtils.display(SearchGroupActivity.this, "请输入群号码!");
						return;
					}
					bundle.putString("key",strSearch);
					// Type 0 marks a group-number search, against 1 for a keyword search above.
					bundle.putInt("type",0);
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearchByAccount.getWindowToken(), 0);
				}
				
				intent.putExtras(bundle);			
				startActivity(intent);
			}
		}
	};
}
