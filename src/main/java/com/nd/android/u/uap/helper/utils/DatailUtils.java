/*
 * Maps stored integer codes for profile fields to Chinese display text. It covers array lookups
 * for sex, zodiac, star sign and blood type, names for unit and member types, and maps for sex and
 * blood type that are built on first use.
 */
package com.nd.android.u.uap.helper.utils;

import java.util.HashMap;
import java.util.Map;

public class DatailUtils {
    /**
     * Both maps stay null until getsexDes or getbloodDes first builds them from the matching
     * array.
     */
    public static Map<Integer,String> sexMap;
    public static Map<Integer,String> bloodMap;
    
    /**
     * 性别
     */
    public static final String[] sexArray = { "保密", "男", "女" };
    
    /**
     * 生肖类型
     */
    public static final String[] zodiacArray = {
            "未设置", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗",
            "猪" };
    /**
     * 星座类型
     */    
    public static final String[] astroArray = { "未设置", "魔羯座", "水瓶座", "双鱼座",
		"牧羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
    
    /**
     * 血型
     */
    public static final String[] bloodArray = {"未设置", "A型", "B型", "AB型", "O型" };
    
    
    /**
     * Reverse lookup of the trimmed text in one of the arrays. An unmatched value or a null
     * argument returns 0, which is the index of 保密 or 未设置, so a failed match reads as the unset
     * entry.
     */
    public static int getPosition(String current,String[] s){
    	if(current ==null || s==null){
    		return 0;
    	}
    	for(int i = 0; i < s.length;i++){
    		if (current.trim().equals(s[i])) {
    			return i;
    		}
    	}
		return 0;
    	
    }
	/**
	 * Any value other than 1 maps to 普通单位.
	 */
	public static String getUintTypeNameFormType(int unittype)
    {
        if(unittype == 1)
            return "学校";
        else
            return "普通单位";
    }
    public static String getNameFormType(int type)
    {
        // Types 0 and 1 both show 职员, and unknown types give an empty string. The four leading
        // spaces are part of the returned text.
        switch(type)
        {
        case 0:
        case 1:
            return "    职员";
        case 2:
            return "    学生";
        case 3:
            return "    家长";
        default:
            return "";
        }
    }
    
    public static String getsexDes( int id ) {
    	if(sexMap==null){
    		sexMap = new HashMap<Integer, String>();
    		sexMap.put(0, sexArray[0]);
    		sexMap.put(1, sexArray[1]);
    		sexMap.put(2, sexArray[2]);
    	}
        // Only keys 0 to 2 exist, so 1 gives 男 and any other id gives an empty string.
        if(sexMap.containsKey(id) && id>=0)
            return sexMap.get(id);
        return "";
    }
    
    public static String getbloodDes( int id ) {
    	if(bloodMap==null){
    		bloodMap = new HashMap<Integer, String>();
    		bloodMap.put(0, bloodArray[0]);
    		bloodMap.put(1, bloodArray[1]);
    		bloodMap.put(2, bloodArray[2]);
    		bloodMap.put(3, bloodArray[3]);
    		bloodMap.put(4, bloodArray[4]);
    	}
        // The id > 0 test leaves out key 0, so 未设置 is never returned and an unset blood type shows
        // as empty; 3 gives AB型.
        if(bloodMap.containsKey(id) && id >0)
            return bloodMap.get(id);
        return "";
    }
}
