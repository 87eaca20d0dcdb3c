/*
 * A list row for choosing message recipients. It shows one contact's name, signature and avatar,
 * and keeps a caller-owned selection list in step with the row's checkbox. initComponentValue must
 * bind a contact before any tap, because both listeners read user. A row tap and a checkbox toggle
 * both add the bound contact to the selection or remove it. An add is refused if the contact's fid
 * is already in grouplist, or if the list already holds 20 entries. When an equal-fid instance is
 * already selected, binding reuses that instance, so its checked state carries over.
 */
package com.nd.android.u.uap.view.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.utils.ComfunHelp;
import com.nd.android.u.image.HeadImageCache;
import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.bean.SearchContract;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择收件人的列表项
 * */
public class SelectRecipientView extends LinearLayout {
	private static final String TAG = "SelectRecipientView";
	private LinearLayout 	userLayout;
	private TextView 	usernameText;
	private TextView 	phoneText;
	private ImageView 	faceImg;
	private CheckBox recipient_cb;
	private List<GroupRelation> grouplist;
	private ArrayList<SearchContract> selectcontractlist;
	private SearchContract user;
	/**
	 * Adds are refused when size > maxnum, so the list can reach 20 entries but never 21, which
	 * matches the toast text.
	 */
	private static final int maxnum = 19;
	private Context mcontext;
	private  ProfileHeadImageCacheCallback callback;
	/**
	 * Both lists are kept by reference, so every add or remove here is seen by the caller that
	 * owns them.
	 */
	public SelectRecipientView(Context context,ProfileHeadImageCacheCallback callback, ArrayList<SearchContract> selectcontractlist, List<GroupRelation> grouplist) {
		super(context);
		this.grouplist = grouplist;
		this.selectcontractlist = selectcontractlist;
		mcontext = context;
		this.callback = callback;
		getView();
	}
	public void getView(){
		LayoutInflater.from(mcontext).inflate(R.layout.select_recipient_item, this, true);
		userLayout =(LinearLayout) findViewById(R.id.user_item_layout);
		usernameText =(TextView) findViewById(R.id.phonecontact_item_tx_name); 
		faceImg = (ImageView) findViewById(R.id.user_item_img_face);
		phoneText = (TextView) findViewById(R.id.phonecontact_item_tx_phoneNumber);
		recipient_cb = (CheckBox) findViewById(R.id.recipient_cb);
		userLayout.setOnClickListener(myonclicklistener);
		recipient_cb.setOnCheckedChangeListener(myCheckedListener);
	} 
	
	/**
	 * recipient_cb.setChecked fires myCheckedListener whenever the state changes, so every branch
	 * here also runs that listener. The contains() guards keep the second pass from adding the
	 * user twice or failing on a remove.
	 */
	protected OnClickListener myonclicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(recipient_cb.isChecked()){
				user.setChecked(false);
				if(selectcontractlist.contains(user)){
					selectcontractlist.remove(user);
				}
				recipient_cb.setChecked(false);
			}else{
				if(isGroupContainUser(user)){
					recipient_cb.setChecked(false);
					ToastUtils.display(mcontext, "当前联系人已是群组成员");
				}else{
					if(!selectcontractlist.contains(user)){
						// With 19 selected, 19 > 19 is false and the user is added, making 20;
						// with 20 selected, 20 > 19 refuses the add and unticks the box.
						if(selectcontractlist.size() > maxnum ){
							recipient_cb.setChecked(false);
							ToastUtils.display(mcontext, "选择人数不能超过20");
							return;
						}else{
							user.setChecked(true);
							selectcontractlist.add(user);
						}
					}
					recipient_cb.setChecked(true);
				}
			}
		}
	};
	
	CheckBox.OnCheckedChangeListener myCheckedListener = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// This listener also runs when initComponentValue sets the box, but an
			// already-selected user passes the contains() check and is not added again. Unticking
			// from inside the true branch re-enters with false, which just clears the flag on a
			// user who is not in the list.
			if(isChecked){
				if(isGroupContainUser(user)){
					recipient_cb.setChecked(false);
					ToastUtils.display(mcontext, "当前联系人已是群组成员");
				}else{
					if(!selectcontractlist.contains(user)){
						if(selectcontractlist.size() > maxnum ){
							recipient_cb.setChecked(false);
							ToastUtils.display(mcontext, "选择人数不能超过20");
						}else{
							user.setChecked(true);
							selectcontractlist.add(user);
						}
					}
				} 
			}else{
				user.setChecked(false);
				if(selectcontractlist.contains(user)){
					selectcontractlist.remove(user);
				}
			}
		}
	};
	
	/**
	 * Matching is done on fid alone; a null grouplist means no contact counts as a group member.
	 */
	private boolean isGroupContainUser(SearchContract user){
		if(grouplist != null){
			for(GroupRelation groupdetail : grouplist){
				if(user.getFid() == groupdetail.getFid()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 初始化组件内容
	 * @param searchcontract
	 */
	public void initComponentValue(SearchContract searchcontract) {
		// A null argument leaves the row exactly as it was.
		if(null != searchcontract){
			long uid = searchcontract.getFid();
			// Swapping in the instance already in the selection list makes the checkbox show its
			// earlier checked flag, and makes later remove() calls act on the object actually
			// stored there.
			for(SearchContract olduser : selectcontractlist){
				if(uid == olduser.getFid()){
					searchcontract = olduser;
					break;
				}
			}
			user = searchcontract;
			usernameText.setText(TextHelper.getFliteStr(user.getUsername())); 
			phoneText.setText(TextHelper.getFliteStr(user.getSignature()));
			// The cached avatar is requested only for a nonzero uid while the network is up;
			// otherwise the shared default head bitmap is shown.
			if(uid != 0 && ComfunHelp.isNetworkAvailable(mcontext)){
				Bitmap bitmap = UApplication.getmProfileHeadImageCacheManager().get(uid, 1, GlobalVariable.getInstance().getImageUrl(uid),false,callback);
				faceImg.setImageBitmap(bitmap);
			}else{
				faceImg.setImageBitmap(HeadImageCache.mDefaultBitmap);
			}
			 
			if(user.isChecked()){
				recipient_cb.setChecked(true);
			}else{
				recipient_cb.setChecked(false);
			}
			 
		}
	}
}
