/*
 * Stores and reads a per-user boolean in the default shared preferences, keyed by the current uid
 * plus "-suggest", so each account keeps its own new-suggestion flag.
 */
package com.nd.android.u.uap.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.yqcz.UApplication;

public class SuggestManager {

	public static void setSugguestPer(boolean per) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(UApplication.getContext().getApplicationContext());
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(GlobalVariable.getInstance().getUid()+"-suggest", per);
		edit.commit();
	}

	public static boolean hasNewSugguestMsg() {  
		// Returns false when the flag was never written for this uid.
		return PreferenceManager.getDefaultSharedPreferences(UApplication.getContext())
		   	.getBoolean(GlobalVariable.getInstance().getUid()+"-suggest", false);
	}

}
