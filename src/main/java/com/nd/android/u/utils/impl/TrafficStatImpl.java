/*
 * Counts HTTP traffic split by wifi and mobile, and stores running totals and online time through
 * TrafficStaticDAO. initTrafficStatic loads the stored totals as the init_* baselines.
 * setSend_count and setRec_count add to session counters under a network type detected lazily on
 * first use. Once more than 1024 has piled up since the last save, updatetrafficStatic writes
 * baseline-plus-session totals for the current network as two rows, recsentype 0 for sent and 1
 * for received. logoutSavetrafficStatic does the same final write, computes totalonlinetime and
 * clears the login start time. A single TrafficStatic object is refilled for every insert.
 */
package com.nd.android.u.utils.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.android.u.com.TrafficStat;
import com.nd.android.u.uap.bean.TrafficStatic;
import com.nd.android.u.uap.dao.TrafficStaticDAO;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.HttpFlowUtils;
import com.nd.android.u.uap.helper.HttpFlowUtilsImpl;
import com.nd.android.u.uap.yqcz.UApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class TrafficStatImpl implements TrafficStat {
	private static TrafficStatImpl _instance = null;
	private TrafficStaticDAO trafficstaticdao;
	private TrafficStatic trafficstatic;
	/**
	 * The init_* fields hold totals loaded from the database, and the other counters hold this
	 * session's additions. networkvalue is 1 for wifi and 0 for mobile, matching the first
	 * argument of the DAO finders.
	 */
	public int init_send_count_3G=0, init_rec_count_3G=0,
	init_send_count_wifi = 0, init_rec_count_wifi=0,
	send_count_3G = 0, rec_count_3G = 0, send_count_wifi = 0, rec_count_wifi = 0, networkvalue;
	/**
	 * Amount counted since the last save; it is reset to 0 after each save.
	 */
	private int sumcount;
	public String networktype, createtime;
	/**
	 * Online times in milliseconds, since they are combined with System.currentTimeMillis
	 * differences.
	 */
	public long g3totalonlinetime, wifitotalonlinetime, totalonlinetime;
	private HttpFlowUtils httpFlowUtils = null;
	public static TrafficStatImpl getInstance(){
		if(_instance == null){
			_instance = new TrafficStatImpl();
		} 
		return _instance;
	}
	private TrafficStatImpl() {
		trafficstaticdao = DaoFactory.getInstance().getTrafficStaticDAO();
		trafficstatic = new TrafficStatic();
		httpFlowUtils = new HttpFlowUtilsImpl();
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#initParamenter()
	 */
	public void initParamenter(){
		// Resets the session counters and networktype so the next count detects the network again;
		// sumcount and networkvalue are left as they are.
		send_count_3G = 0;
		rec_count_3G = 0;
		send_count_wifi = 0;
		rec_count_wifi = 0;
		init_send_count_3G= 0;
		init_rec_count_3G = 0;
		init_send_count_wifi = 0;
		init_rec_count_wifi = 0;
		networktype = null;
	}
	
	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#setTotalonlinetime(long)
	 */
	public void setTotalonlinetime(long totalonlinetime){
		// Zeroes both per-network baselines, so later saves add the session time to 0.
		wifitotalonlinetime = 0;
		g3totalonlinetime = 0;
		this.totalonlinetime = totalonlinetime;
	}
	
	private void init(){
		// The network type is cached; if detection returned null, it is tried again on the next
		// count.
		if (networktype == null){
			networktype = NetType(UApplication.getContext());
		}
	}
	
	public void initTrafficStatic(){
		// With the start time cleared, saves record an online time of 0 until a start time is set
		// again.
		GlobalVariable.getInstance().setStartLoginTime(null);
		// First argument: 0 for mobile, 1 for wifi. Second argument: 0 for sent, 1 for received,
		// matching the recsentype values written later.
		init_send_count_3G = trafficstaticdao.findTrafficStatic(0, 0);
		init_rec_count_3G = trafficstaticdao.findTrafficStatic(0, 1);
		init_send_count_wifi = trafficstaticdao.findTrafficStatic(1, 0);
		init_rec_count_wifi = trafficstaticdao.findTrafficStatic(1, 1);
		createtime = trafficstaticdao.findTrafficStaticDate();
		g3totalonlinetime = trafficstaticdao.findTotalonlinetime(0);
		wifitotalonlinetime = trafficstaticdao.findTotalonlinetime(1);
		totalonlinetime = g3totalonlinetime + wifitotalonlinetime;
	}
	
	private String NetType(Context context){
		String Type = null;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
					android.content.Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			// Any failure, such as having no active network, yields null, and the counts passed in
			// while it is null are dropped. Type names other than "wifi" are counted as 3G by the
			// setters, and networkvalue keeps its previous value.
			Type = activeNetInfo.getTypeName().toLowerCase();
			if(Type.equals("wifi")){
				networkvalue = 1;
			}else if(Type.equals("mobile")){
				networkvalue = 0;
			}
		} catch (Exception e) {
			Type = null;
		}
		return Type;
	}
	
	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#setSend_count(int)
	 */
	public synchronized void setSend_count(int send_count) {
		init();
		if(networktype != null){
			if (networktype.equals("wifi")){
				send_count_wifi += send_count;
			}else{
				send_count_3G += send_count;
			}
			sumcount += send_count;
			// For example, adding 600 and then 500 gives 1100, which is over 1024, so a save runs
			// and sumcount resets. Without a current user, sumcount keeps growing and nothing is
			// saved.
			if(sumcount > 1024 && GlobalVariable.getInstance().getCurrentUser() != null){
				updatetrafficStatic();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#setRec_count(int)
	 */
	public synchronized void setRec_count(int rec_count){
		init();
		if(networktype != null){
			if (networktype.equals("wifi")){
				rec_count_wifi += rec_count;
			}else{
				rec_count_3G += rec_count;
			}
			sumcount += rec_count;
			if(sumcount > 1024 && GlobalVariable.getInstance().getCurrentUser() != null){
				updatetrafficStatic();
			}
		}
		
	}
	
	public synchronized void updatetrafficStatic(){
		long temponlinetime = 0;
		// The shared object is reset first so a row written without a login start time carries 0
		// instead of an earlier value.
		trafficstatic.setOnlinetime(temponlinetime);
		trafficstatic.setNetworktype(networkvalue);
		if(networktype.equals("wifi")){
			if(GlobalVariable.getInstance().getStartLoginTime() != null){
				// For example, a wifi baseline of 120000 with a login 30 s ago gives 150000; a
				// baseline of 0 with 20 s gives 20000, which is raised to the 60000 minimum.
				temponlinetime = wifitotalonlinetime + System.currentTimeMillis() - GlobalVariable.getInstance().getStartLoginTime().getTime();
				if(temponlinetime < 1 * 60 * 1000){
					temponlinetime = 1 * 60 * 1000;
				}
				trafficstatic.setOnlinetime(temponlinetime);}
			// The count written is the cumulative total, baseline plus session, and not only this
			// session's amount.
			trafficstatic.setCount(send_count_wifi + init_send_count_wifi);
			trafficstatic.setRecsentype(0);
			trafficstaticdao.insertTrafficStatic(trafficstatic);
			trafficstatic.setCount(rec_count_wifi + init_rec_count_wifi);
			trafficstatic.setRecsentype(1);
			trafficstaticdao.insertTrafficStatic(trafficstatic);	
		}else{
			if(GlobalVariable.getInstance().getStartLoginTime() != null){
				temponlinetime = g3totalonlinetime + System.currentTimeMillis() - GlobalVariable.getInstance().getStartLoginTime().getTime();
				if(temponlinetime < 1 * 60 * 1000){
					temponlinetime = 1 * 60 * 1000;
				}
				trafficstatic.setOnlinetime(temponlinetime);}
			trafficstatic.setCount(send_count_3G + init_send_count_3G);
			trafficstatic.setRecsentype(0);
			trafficstaticdao.insertTrafficStatic(trafficstatic);
			trafficstatic.setCount(rec_count_3G + init_rec_count_3G);
			trafficstatic.setRecsentype(1);
			trafficstaticdao.insertTrafficStatic(trafficstatic);	
		}
		sumcount = 0;
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#logoutSavetrafficStatic()
	 */
	public void logoutSavetrafficStatic(){
		// With no login start time the whole save is skipped. With a null networktype no rows are
		// written, but totalonlinetime is still updated and the start time cleared.
		if(GlobalVariable.getInstance().getStartLoginTime() != null){
			long temponlinetime = 0;
			trafficstatic.setOnlinetime(temponlinetime);
			trafficstatic.setNetworktype(networkvalue);
			if(networktype != null && networktype.equals("wifi")){
				if(GlobalVariable.getInstance().getStartLoginTime() != null){
					temponlinetime = wifitotalonlinetime + System.currentTimeMillis() - GlobalVariable.getInstance().getStartLoginTime().getTime();
					if(temponlinetime < 1 * 60 * 1000){
						temponlinetime = 1 * 60 * 1000;
					}
					trafficstatic.setOnlinetime(temponlinetime);
				}
				trafficstatic.setCount(send_count_wifi + init_send_count_wifi);
				trafficstatic.setRecsentype(0);
				trafficstaticdao.insertTrafficStatic(trafficstatic);
				
				trafficstatic.setCount(rec_count_wifi + init_rec_count_wifi);
				trafficstatic.setRecsentype(1);
				trafficstaticdao.insertTrafficStatic(trafficstatic);	
			}else if(networktype != null){
				if(GlobalVariable.getInstance().getStartLoginTime() != null){
					temponlinetime = g3totalonlinetime + System.currentTimeMillis() - GlobalVariable.getInstance().getStartLoginTime().getTime();
					if(temponlinetime < 1 * 60 * 1000){
						temponlinetime = 1 * 60 * 1000;
					}
					trafficstatic.setOnlinetime(temponlinetime);
				}
				trafficstatic.setCount(send_count_3G + init_send_count_3G);
				trafficstatic.setRecsentype(0);
				trafficstaticdao.insertTrafficStatic(trafficstatic);
				
				trafficstatic.setCount(rec_count_3G + init_rec_count_3G);
				trafficstatic.setRecsentype(1);
				trafficstaticdao.insertTrafficStatic(trafficstatic);	
			}
			sumcount = 0;
			if(GlobalVariable.getInstance().getStartLoginTime() != null){
				// Both network baselines plus this session's time, with no one-minute minimum.
				totalonlinetime = g3totalonlinetime + wifitotalonlinetime + System.currentTimeMillis() - GlobalVariable.getInstance().getStartLoginTime().getTime();
			}
			// Clearing the start time makes a second logout call do nothing.
			GlobalVariable.getInstance().setStartLoginTime(null);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#getInit_send_count_3G()
	 */
	public int getInit_send_count_3G() {
		return init_send_count_3G;
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#getInit_rec_count_3G()
	 */
	public int getInit_rec_count_3G() {
		return init_rec_count_3G;
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#getInit_send_count_wifi()
	 */
	public int getInit_send_count_wifi() {
		return init_send_count_wifi;
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#getInit_rec_count_wifi()
	 */
	public int getInit_rec_count_wifi() {
		return init_rec_count_wifi;
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#getSend_count_3G()
	 */
	public int getSend_count_3G() {
		return send_count_3G;
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#getRec_count_3G()
	 */
	public int getRec_count_3G() {
		return rec_count_3G;
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#getRec_count_wifi()
	 */
	public int getRec_count_wifi() {
		return rec_count_wifi;
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#getTotalonlinetime()
	 */
	public long getTotalonlinetime() {
		return totalonlinetime;
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#getSend_count_wifi()
	 */
	public int getSend_count_wifi() {
		return send_count_wifi;
	}
	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#setSend_count(org.apache.http.client.methods.HttpUriRequest)
	 */
	public void setSend_count(HttpUriRequest method){
		// Converts the request to a length through httpFlowUtils and adds it through the
		// synchronized counter.
		setSend_count(httpFlowUtils.getHttpRequestLength(method));
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#setRec_count(org.apache.http.HttpResponse)
	 */
	public void setRec_count(HttpResponse response){
		setRec_count(httpFlowUtils.getResponseLength(response));
	}
	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#getCreatetime()
	 */
	public String getCreatetime() {
		return createtime;
	}
	/* (non-Javadoc)
	 * @see com.nd.android.u.com.TrafficStat#setCreatetime(java.lang.String)
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	/**
	 * A non-null value overrides detection, because init() only detects while networktype is null;
	 * passing null forces detection on the next count.
	 */
	public void setNetworktype(String net){
		networktype = net;
	}
}
