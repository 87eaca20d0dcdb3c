/*
 * Orders user ids by their status in StatusCacheManager, with id order as the tie-breaker. One
 * shared instance is exposed through getInstance.
 */
package com.nd.android.u.uap.helper.utils;

import com.nd.android.u.uap.cache.StatusCacheManager;

import java.util.Comparator;

public class ComparatorUser implements Comparator<Long>{
    
    private final static String TAG = "ComparatorUser" ;

    private static ComparatorUser instance = new ComparatorUser();
    
    private ComparatorUser(){
        
    }
    public static ComparatorUser getInstance(){
        return instance ;
    }
    
    /**
     * Ids with status 0 sort after ids with any other status. In every other case the smaller id
     * comes first. If id 5 has status 0 and id 9 has status 2, then 9 sorts before 5.
     */
    public int compare(Long fid1, Long fid2){
        int st1 = StatusCacheManager.getInstance().getUserStatus(fid1);
        int st2 = StatusCacheManager.getInstance().getUserStatus(fid2);
        if(st1 == st2){
            return (int)(fid1 - fid2);      
        }else{
            if(st1 == 0 && st2 != 0)
                return 1;
            else if(st1 != 0 && st2 == 0)
                return -1;
            else
                return (int)(fid1 - fid2);
        }
    }   

}
