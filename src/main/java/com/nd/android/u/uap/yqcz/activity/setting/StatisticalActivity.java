/*
 * Shows traffic and online-time statistics and lets the user wipe them. The shared TrafficStat
 * object supplies session counts, baseline counts, the start time of the statistics and the stored
 * online total. _onCreate inflates the layout and then runs initComponent, initComponentValue and
 * initEvent in that order, because values can only be written after the views are found and the
 * click listener needs the refresh image. The first table shows this session's send, receive and
 * total for each network type; the second adds the stored baseline to the session figure. Clearing
 * goes through a confirmation dialog that resets the counters, the login clock, the screen text
 * and the stored rows.
 */
package com.nd.android.u.uap.yqcz.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.com.TrafficStat;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.utils.impl.TrafficStatImpl;

import java.util.Calendar;

public class StatisticalActivity extends HeaderActivity {
	private final String TAG = StatisticalActivity.class.getSimpleName();
	/**
	 * Source of every figure on this screen, and the object the clear dialog resets.
	 */
	private TrafficStat trafficstat = TrafficStatImpl.getInstance();
	private TextView s_count_3G,r_count_3G,t_count_3G,s_count_wifi,r_count_wifi,t_count_wifi;
	private TextView accu_s_count_3G,accu_r_count_3G,t_accu_r_count_3G,accu_s_count_wifi,accu_r_count_wifi,t_accu_r_count_wifi;
	private TextView begin_statictical,local_logintime,total_onlinetime;
	private ImageView identity_bt_refresh;
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// Setup runs only when the base class accepts creation, but true is returned either way.
		if(super._onCreate(savedInstanceState)){
			setContentView(R.layout.statistical);
			initComponent();
			initComponentValue();
			initEvent();
		}
		return true;
	}


	@Override
	protected void initComponent() {
		super.initComponent();
		s_count_3G = (TextView) findViewById(R.id.table1_chat_up);
		r_count_3G = (TextView) findViewById(R.id.table1_chat_down);
		t_count_3G = (TextView) findViewById(R.id.table1_chat_total);
		s_count_wifi = (TextView) findViewById(R.id.table1_pic_up);
		r_count_wifi = (TextView) findViewById(R.id.table1_pic_down);
		t_count_wifi = (TextView) findViewById(R.id.table1_pic_total);
	
		accu_s_count_3G = (TextView) findViewById(R.id.table2_chat_up);
		accu_r_count_3G = (TextView) findViewById(R.id.table2_chat_down);
		t_accu_r_count_3G = (TextView) findViewById(R.id.table2_chat_total);
		accu_s_count_wifi = (TextView) findViewById(R.id.table2_pic_up);
		accu_r_count_wifi = (TextView) findViewById(R.id.table2_pic_down);
		t_accu_r_count_wifi = (TextView) findViewById(R.id.table2_pic_total);
		
		local_logintime = (TextView) findViewById(R.id.local_logintime);
		total_onlinetime = (TextView) findViewById(R.id.total_onlinetime);
		begin_statictical = (TextView) findViewById(R.id.begin_statictical);
		identity_bt_refresh = (ImageView) findViewById(R.id.identity_bt_refresh);
		
	}
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		// leftBtn, titleText and rightBtn are header widgets inherited from HeaderActivity; the
		// right button is hidden and the refresh image takes its place as the clear control.
		leftBtn.setText("返回");
		titleText.setText(getString(R.string.statistical));
		rightBtn.setVisibility(View.GONE);
		
		identity_bt_refresh.setVisibility(View.VISIBLE);
		identity_bt_refresh.setImageResource(R.drawable.delete_title_bg);
		
		String s_3Gwifi = CommUtil.formatNumber(trafficstat.getSend_count_3G(),1);
		String r_3Gwifi = CommUtil.formatNumber(trafficstat.getRec_count_3G(),1);
		// The total is summed from the two formatted strings parsed back to numbers, so it matches
		// the figures shown rather than the raw counts before formatting.
		String t_3Gwifi = CommUtil.formatNumber(CommUtil.parseRelugarDouble(s_3Gwifi) +  CommUtil.parseRelugarDouble(r_3Gwifi),1);
		s_count_3G.setText(s_3Gwifi);
		r_count_3G.setText(r_3Gwifi);
		t_count_3G.setText(t_3Gwifi);
		
		s_3Gwifi = CommUtil.formatNumber(trafficstat.getSend_count_wifi(),1);
		r_3Gwifi = CommUtil.formatNumber(trafficstat.getRec_count_wifi(),1);
		t_3Gwifi = CommUtil.formatNumber(CommUtil.parseRelugarDouble(s_3Gwifi) +  CommUtil.parseRelugarDouble(r_3Gwifi),1);
		s_count_wifi.setText(s_3Gwifi);
		r_count_wifi.setText(r_3Gwifi);
		t_count_wifi.setText(t_3Gwifi);
		
		// Accumulated figures add the stored baseline to this session's count before formatting,
		// e.g. a baseline of 100 and a session count of 20 are formatted as 120.
		s_3Gwifi = CommUtil.formatNumber(trafficstat.getInit_send_count_3G()+trafficstat.getSend_count_3G(),1);
		r_3Gwifi = CommUtil.formatNumber(trafficstat.getInit_rec_count_3G()+trafficstat.getRec_count_3G(),1);
		t_3Gwifi = CommUtil.formatNumber(CommUtil.parseRelugarDouble(s_3Gwifi) +  CommUtil.parseRelugarDouble(r_3Gwifi),1);
		accu_s_count_3G.setText(s_3Gwifi);
		accu_r_count_3G.setText(r_3Gwifi);
		t_accu_r_count_3G.setText(t_3Gwifi);
		
		s_3Gwifi = CommUtil.formatNumber(trafficstat.getInit_send_count_wifi()+trafficstat.getSend_count_wifi(),1);
		r_3Gwifi = CommUtil.formatNumber(trafficstat.getInit_rec_count_wifi()+trafficstat.getRec_count_wifi(),1);
		t_3Gwifi = CommUtil.formatNumber(CommUtil.parseRelugarDouble(s_3Gwifi) +  CommUtil.parseRelugarDouble(r_3Gwifi),1);
		accu_s_count_wifi.setText(s_3Gwifi);
		accu_r_count_wifi.setText(r_3Gwifi);
		t_accu_r_count_wifi.setText(t_3Gwifi);
		
		// With no recorded creation time, the start date falls back to today.
		if(!TextHelper.isEmpty(trafficstat.getCreatetime()))
			begin_statictical.setText(CommUtil.getDateOfDT(trafficstat.getCreatetime()));
		else
			begin_statictical.setText(CommUtil.getCurrentDate());
		
		// Session time counts only when the user is online and the login start is known; the
		// stored total then has the live session added, e.g. a stored 3,600,000 ms plus a login
		// 600,000 ms ago passes 4,200,000 ms to getHourMinute. append adds after whatever text the
		// views already hold.
		if(IMSGlobalVariable.getInstance().isOnline() && GlobalVariable.getInstance().getStartLoginTime() != null){
			local_logintime.append(CommUtil.getMinutesTween(Calendar.getInstance().getTime(), GlobalVariable.getInstance().getStartLoginTime())+"分");
			total_onlinetime.append(CommUtil.getHourMinute(trafficstat.getTotalonlinetime() +System.currentTimeMillis()- GlobalVariable.getInstance().getStartLoginTime().getTime()));
		}else{
			// When offline or with no login start, the session reads zero minutes and only the
			// stored total is shown.
			local_logintime.append("0分");
			total_onlinetime.append(CommUtil.getHourMinute(trafficstat.getTotalonlinetime()));
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		// The refresh image serves as the clear button.
		identity_bt_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if_clearstatistical();
			}
		});
	}
	
	/**
	 * Asks for confirmation before wiping; the cancel button only closes the dialog.
	 */
	public void if_clearstatistical() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("清空流量统计");
		dialog.setMessage("确定清空所有的统计记录?");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The shared counters are reset first, then every table cell is set to the zero
				// text directly instead of reading the counters again.
				StatisticalActivity.this.trafficstat.initParamenter();
				s_count_3G.setText("0.0KB");
				r_count_3G.setText("0.0KB");
				t_count_3G.setText("0.0KB");
				s_count_wifi.setText("0.0KB");
				r_count_wifi.setText("0.0KB");
				t_count_wifi.setText("0.0KB");
				accu_s_count_3G.setText("0.0KB");
				accu_r_count_3G.setText("0.0KB");
				t_accu_r_count_3G.setText("0.0KB");
				accu_s_count_wifi.setText("0.0KB");
				accu_r_count_wifi.setText("0.0KB");
				t_accu_r_count_wifi.setText("0.0KB");
				
				local_logintime.setText("本次在线时长:0分");
				total_onlinetime.setText("累计在线时长:0分");
				begin_statictical.setText(CommUtil.getCurrentDate());
				// When online, the session clock restarts at the current time so later views count
				// from the clear; when offline it is set to null, which sends initComponentValue
				// down its zero branch.
				if(IMSGlobalVariable.getInstance().isOnline())
					GlobalVariable.getInstance().setStartLoginTime(Calendar.getInstance().getTime());
				else
					GlobalVariable.getInstance().setStartLoginTime(null);
				// The stored online total and creation time are dropped, so the next visit shows
				// today as the start date.
				trafficstat.setTotalonlinetime(0L);
				trafficstat.setCreatetime(null);
				
				// Deleting the stored rows can fail; the failure is only logged and the on-screen
				// reset stays in place.
				if(!DaoFactory.getInstance().getTrafficStaticDAO().deleteTrafficStatic()){
					Log.e(TAG, "清空流量统计失败");
				}
				dialog.cancel();
			}
		});
		dialog.create();
		dialog.show();
	}

	

}
