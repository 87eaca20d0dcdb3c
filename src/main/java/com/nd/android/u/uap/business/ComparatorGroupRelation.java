/*
 * Orders group members so those with a nonzero online status come before those with status 0, and
 * within the same rank puts the higher grade first; the signed-in user's status comes from
 * IMSGlobalVariable, everyone else's from StatusCacheManager.
 */
package com.nd.android.u.uap.business;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.cache.StatusCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;

import java.util.Comparator;

class ComparatorGroupRelation implements Comparator<GroupRelation> {
	int status1 = 0;
	int status2 = 0;
	@Override
	public int compare(GroupRelation ogr1, GroupRelation ogr2) {
			// Unequal statuses where both are nonzero are ordered by grade, the same as equal statuses.
			int flag = 1;	
			status1 = 0;
			status2 = 0;
			if(ogr1.getFid() != GlobalVariable.getInstance().getUid()){
				status1 = StatusCacheManager.getInstance().getUserStatus(ogr1.getFid());//获得用户在线状态
			}else{
				status1 = IMSGlobalVariable.getInstance().getStatusId();
			}
			if(ogr2.getFid() != GlobalVariable.getInstance().getUid()){
				status2 = StatusCacheManager.getInstance().getUserStatus(ogr2.getFid());//获得用户在线状态
			}else{
				status2 = IMSGlobalVariable.getInstance().getStatusId();
			}
			
			if(status1 != status2){ //不等，则按在线强弱排序
				// Example: status1 0 and status2 3 returns 1, so ogr2 sorts first.
				if(status1 == 0 && status2 != 0){//2靠前
					flag = 1;
				}else
				if(status1 != 0 && status2 == 0){//1靠前
					flag = -1;
				}else{
					flag = ogr2.getGrade() - ogr1.getGrade();
				}
			}else{//等，则按Grade强弱排序
				int grade1 = ogr1.getGrade(); 
				int grade2 = ogr2.getGrade();  	
				// Example: grades 5 and 2 give 2 - 5 = -3, placing ogr1 before ogr2.
				flag =  grade2 - grade1;  	 		   			
			}
			
			return flag;
		}

}
