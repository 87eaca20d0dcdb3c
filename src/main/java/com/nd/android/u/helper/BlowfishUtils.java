/*
 * Produces random strings whose length SecureRandom draws between a minimum and one less than a
 * maximum; getBlowFishBylen fills every position with a lowercase letter.
 */
package com.nd.android.u.helper;

import java.security.SecureRandom;
import java.util.Random;

public class BlowfishUtils {

	public static String getBlowFish(){
		return getBlowFish(16,255);
	}
	public static String getBlowFish(int minlength,int maxlength)
	{
			Random rd=new SecureRandom();
			int length=0;
			// nextInt(maxlength) yields 0 to maxlength-1 and draws below minlength are retried, so
			// (16,255) gives 16 to 254 characters and minlength must stay below maxlength.
			while(length<minlength){
				length=rd.nextInt(maxlength);
			}
			StringBuffer buf=new StringBuffer(length);
			int index = 0;
			char c = 97;
			while(index<length)
			{
				buf.append(c+rd.nextInt(26));
				index ++;
			}
			return buf.toString();
	}
	public static String getBlowFishBylen(int minlength,int maxlength){
		Random rd=new SecureRandom();
		int length=0;
		while(length<minlength){
			length=rd.nextInt(maxlength);
		}
		StringBuffer buf=new StringBuffer(length);
		int index = 0;
		char c = 97;
		while(index<length)
		{
			// The cast keeps each sum a char, one of 'a' (97) through 'z'.
			buf.append((char)(c + rd.nextInt(26)));
			index ++;
		}
		return buf.toString();
	}
}
