/*
 * Static helpers for an Android app, with no shared state except one XML file on storage. They
 * cover resource lookup through the application context, network checks (one of which can show a
 * settings dialog), JSON and Map conversion, and semicolon-separated weekday codes. They also
 * handle number rounding, package version lookup, toasts, the soft keyboard, MD5 hex digests and a
 * persisted device id. getDeviceId reads the id through ReadFromIMEIConfigFile, which finds the
 * file via getIMEIConfigFileAbsPath. When nothing is stored it falls back to the telephony id or a
 * random UUID, then saves that value with Write2IMEIConfigFile. Most failures are printed or
 * logged and swallowed, so callers get null, "", 0 or false instead of an exception.
 */
package com.nd.android.u.uap.helper;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class PubFunction {
	private static final String TAG = "PubFunction";
	/**
	 * Returns null if the lookup throws, for example for an unknown id; the application context is
	 * used, so no activity is needed.
	 */
	public static String getResourcesString(int resId)
	{
		String sres = null;
		try
		{
			sres = UApplication.getContext().getResources().getString(resId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return sres;
	}
	
	/**
	 * 判断网络是否可用，如果不可用则弹出窗口提示
	 * @return
	 */
	public static Boolean VerifyConnect(Context context){

		// Unlike hasInternet, a false result also shows the settings dialog, so the context passed
		// in must be able to host an AlertDialog.
		Boolean bState = false;
		ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ntf = cm.getActiveNetworkInfo();
		
		//网络连接是否可用，并可到达网络
		if (ntf != null && ntf.isAvailable())
		{
			// An available network that is still connecting counts as not connected and triggers
			// the dialog.
			bState = ntf.getState() == NetworkInfo.State.CONNECTED ? true : false;
		}		
		if (!bState) {
			ShowSettingNetWork(context);
		}
		return bState;
	}
	
	/**
	 * Returns null when the drawable cannot be loaded.
	 */
	public static Drawable getResourcesDrawable(int resId)
	{
		Drawable d = null;
		try
		{
			d = UApplication.getContext().getResources().getDrawable(resId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return d;
	}
	
    /**
     * 将Map列表转换为JSONArray
     * @param l
     * @return JSONArray
     */
    public static JSONArray list2JSONArray(List<Map<String, Object>> l) {
    	// Each map becomes one JSONObject, in list order; a key whose put throws (JSONObject
    	// rejects NaN or infinite numbers) is skipped while the rest of that map is kept.
    	JSONArray t = new JSONArray();
        for (Map<String, ?> m : l) {
        	JSONObject j = new JSONObject();
        	for (String k : m.keySet()) {
				try {
					j.put(k, m.get(k));
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        	t.put(j);
        }
        return t;
    }
   
	/**
	 * 将JSONObject转换为Map
	 * @param j
	 * @return Map<String, Object> 
	 */
    public static Map<String, Object> JSONObject2Map(JSONObject j) {
    	// Values are stored as JSONObject.get returns them, so nested objects and arrays stay
    	// JSONObject or JSONArray, and JSON null stays JSONObject.NULL rather than Java null.
    	Map<String, Object> m = new HashMap<String, Object>();
        for (Iterator<?> ir = j.keys(); ir.hasNext();) {
        	try{
	            String k = ir.next().toString();
	            m.put(k, j.get(k));
        	} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return m;
    }
	
	public static void ShowSettingNetWork(final Context context) {
		// The positive button opens the Wireless settings activity by explicit component name; the
		// neutral button only cancels the dialog.
		AlertDialog.Builder msgDlg = new AlertDialog.Builder(context);
		msgDlg.setTitle(R.string.setting_network).setMessage(R.string.please_enable_network);
		msgDlg.setPositiveButton(R.string.setting_network, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent mIntent = new Intent("/");
				ComponentName comp = new ComponentName("com.android.settings",
						"com.android.settings.WirelessSettings");
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.VIEW");
				context.startActivity(mIntent);
			}
			
		}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).create();
		msgDlg.show();
	}	
//判断是否有网络
		 public static boolean hasInternet(Context context) { 
		        // Has no UI side effect; any exception from the system service is logged and
		        // treated as no connection.
		        boolean flag = false; 
		        try{
		            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		            if (connectivity != null){ 
		                NetworkInfo info = connectivity.getActiveNetworkInfo(); 
		                if (info != null && info.isConnected()) { 
		                    if(info.getState() == NetworkInfo.State.CONNECTED) { 
		                        flag = true; 
		                    } 
		                } 
		            } 
		        }catch(Exception e){
		        	Log.v("error", e.toString());
		        }
		        return flag; 
		    } 

	/**
	 * 字符串过长时加缩略号..
	 * @param word
	 * @param num
	 * @return
	 */
	 public static String getShortWord(String word,int num){
		 // A long word keeps num-1 characters plus "..", e.g. ("abcdef", 4) gives "abc..". When
		 // the word is longer than num, num must be at least 1, since substring needs a
		 // non-negative end.
		 String tmp=word;
		 if(word==null){
			 tmp="";
		 }else if(word.length()>num){
			 tmp=word.substring(0, num-1)+"..";
		 }
		 return tmp;
	 }

	/**
	 * 将报警动作转换为JSONARRAY
	 * @param exe
	 * @return
	 */
	public static JSONArray exeStrToJSON(String exe){
		// split drops trailing empty strings, so "a;b;" gives ["a","b"], while "" gives [""] and
		// null gives an empty array.
		JSONArray a=new JSONArray();
		if(exe!=null){
			String[] exes=exe.split(";");
			for(int i=0;i <exes.length;i++){
				a.put(exes[i]);
			}
			return a;
		}else{
			return a;
		}
		
	}

	/**
	 * weekStr转JSONArray
	 * @param week
	 * @return
	 */
	public static JSONArray weekToJSON(String week){
		JSONArray a=new JSONArray();
		if(week!=null){
			// Digits are replaced wherever they appear, e.g. "1;3" becomes ["monday","wednesday"].
			// Digits outside 1-7 pass through unchanged, and the English names contain no digits,
			// so the order of replacements does not matter.
			String weekT=week.replaceAll("1", "monday").replaceAll("2", "tuesday").replaceAll("3", "wednesday").replaceAll("4", "thursday").replaceAll("5", "friday").replaceAll("6", "saturday").replaceAll("7", "sunday");
			String[] weeks= weekT.split(";");
			for(int i=0;i <weeks.length;i++){
				a.put(weeks[i]);
			}
			return a;
		}else{
			return a;
		}
		
	}
	
	/**
	 * weekStr转UI期望 由1234567转至每周一…每周日
	 * @param week
	 * @return
	 */
	public static String weekToUi(String week){
		// week must not be null. Separators are kept, so "1;5" gives "每周一;每周五".
		return week.replaceAll("1", "每周一").replaceAll("2", "每周二").replaceAll("3", "每周三").replaceAll("4", "每周四").replaceAll("5", "每周五").replaceAll("6", "每周六").replaceAll("7", "每周日");
	}
	
	/**
	 * 为UI中日期加一些补充而拆开的
	 * @param week 
	 * @return 星期
	 */
	public static String weekToUiForRepeat(int week){
		
		// Each digit of the number is replaced, e.g. 7 gives 星期日 and 13 gives 星期一星期三; 0, 8 and 9
		// stay as digits.
		return String.valueOf(week).replaceAll("7", "星期日").replaceAll("1", "星期一").replaceAll("2", "星期二").replaceAll("3", "星期三").replaceAll("4", "星期四").replaceAll("5", "星期五").replaceAll("6", "星期六");
	}


	
	/**
	 * 由JSONARRAY转至weekStr
	 * @param array
	 * @return
	 */
	public static String jsonToWeek(JSONArray array){
		String a="";
		if(array!=null){
			// Names are replaced inside the array's JSON text and the text is then parsed again,
			// e.g. ["monday","friday"] gives "1;5;" with a trailing semicolon, which weekToJSON's
			// split ignores. If the parse fails, the replaced JSON text itself is returned; a null
			// array returns "".
			a=array.toString().replaceAll("monday", "1").replaceAll("tuesday", "2").replaceAll("wednesday", "3").replaceAll("thursday", "4").replaceAll("friday","5").replaceAll("saturday", "6").replaceAll("sunday", "7");
			try {
				JSONArray b=new JSONArray(a);
				String result="";
					for(int i=0;i <b.length();i++){
					result=result+b.getString(i)+";";
				}
				return result;
			} catch (JSONException e) {
			e.printStackTrace();
			}
		}
		return a;
		
	}
	
	/**
	 * 四舍五入取小数点后n位
	 * @param num 被操作的数
	 * @param n 保留小数点位数
	 * @return
	 */
	public static String round(double num,int n){//小数位
		
        // The pattern has n zero decimals, e.g. n=2 gives 10^2=100, whose digits after the first
        // are "00", making "0.00"; n<=0 gives "0". DecimalFormat's default rounding mode is
        // HALF_EVEN, so round(2.5, 0) returns "2".
        String s = "0";
        if(n>0){
            s+=".";
            s+= Long.toString(Math.round(Math.pow(10, n))).substring(1);
         }
    	DecimalFormat df = new DecimalFormat(s);
    	return df.format(num);
	}
	
	/**
     * 
     * @param context
     * @return version string
     */
    public static String getAppVersionName(Context context) {
        // Returns "" when versionName is null or empty, or when the package lookup fails.
        String versionName = "";   
        // 获取packagemanager的实例   
        PackageManager packageManager = context.getPackageManager();   
        // getPackageName()是当前应用的包名
		try {
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
	        if (versionName != null && versionName.length() > 0)
	            return versionName;
	        else
	            versionName = "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}        
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;   
        // 获取packagemanager的实例   
        PackageManager packageManager = context.getPackageManager();   
        // getPackageName()是当前应用的包名
		try {
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}        
        return versionCode;
    }
	public static boolean ifCharacter(String str) {
		// The empty string counts as true. Otherwise only the first byte in the default charset is
		// checked: under UTF-8, ASCII bytes are non-negative and multibyte lead bytes are
		// negative, so "a" gives false and "中" gives true. A null str throws.
		if(!str.equals("")){
			byte[] sb = str.getBytes(); // 此处若不用getByte方法,则最好加上解码格式
			return (sb[0] < 0) ? true : false;
		}
		return true;
	}
	
	public static void ShowToast(Context context, int strId)
	{
		try
		{
			// The string is resolved through the given context; if resolving or showing fails, the
			// exception is printed and no toast appears.
			Toast.makeText(context, context.getResources().getString(strId), Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void  ShowToast(Context context,String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	public static void showKeyboard(final Context context, final EditText txt) {
		// showSoftInput runs 100 ms later on the Timer's own background thread, and each call
		// creates a new Timer.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(txt, 0);
			}
		}, 100);
	}

	/**
	 * 用md5加密字符串，一般用于帐号.密码之类，aUpperCase控制加密后的结果是大写还是小写
	 * @param aSrc	原字符串
	 * @param aUpperCase 
	 * @return 加密后的字符串
	 */
	public static String Md5Digest(String aSrc, boolean aUpperCase) {
		// Only NoSuchAlgorithmException is caught, so a null aSrc throws, and "" is returned only
		// when MD5 is unavailable. The bytes come from the platform default charset.
		String sResult = "";
		try{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(aSrc.getBytes());
			byte[] b = md5.digest();
			StringBuffer buf = new StringBuffer("");
			for(int offset=0; offset<b.length; offset++)
			{
				int i = b[offset];
				// Adding 256 maps a signed byte to 0-255, e.g. -1 becomes 255, which gives "ff".
				if (i < 0)
					i += 256;
				// Values below 16 get a leading zero, e.g. 10 becomes "0a", so the 16 digest bytes
				// always give 32 hex characters.
				if (i<16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			sResult = buf.toString();
			if (aUpperCase)
				sResult = sResult.toUpperCase();
		} catch(NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sResult;
	}
	
	/**
	 * 获取手机的唯一表示ID
	 * @return String deviceid
	 */
	public static String getDeviceId(Context acontext) {
		String deviceid = "";
		try {
			StringBuffer imei = new StringBuffer();
			// The stored id wins over the telephony id, so once a value is written it stays the
			// same across calls.
			if (ReadFromIMEIConfigFile(imei)) {
				deviceid = imei.toString();
			}
			if (StringIsNullOrEmpty(deviceid)) {
				TelephonyManager tm = (TelephonyManager) acontext
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceid = tm.getDeviceId();
				if (StringIsNullOrEmpty(deviceid)) {
					// The "nd91uu" prefix plus a random UUID is used only when neither the file
					// nor TelephonyManager yields an id.
					deviceid = "nd91uu" + UUID.randomUUID().toString();
				}

				// The write result is ignored. If saving fails, this call still returns the id,
				// but a later call finds no stored value and may produce a different random one.
				Write2IMEIConfigFile(deviceid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceid;
	}
	
	/**
	 * 获取IMEI存储文件完整路径
	 * @return boolean  获取是否成功
	 * @throws IOException 
	 */
	public static boolean getIMEIConfigFileAbsPath(boolean bCreateNewFile, StringBuffer sdcardpath) throws IOException
	{
		boolean ret = false;
		if (sdcardpath == null)
		{
			return ret;
		}
		
		// sdcardpath is an output buffer: it is cleared and then refilled with the base path from
		// FileHelper.
		sdcardpath.delete(0, sdcardpath.length());
		ret = true;
		sdcardpath.append(FileHelper.getBasePath(""));
		File file = new File(sdcardpath.toString());
		if (!file.exists()) {
			// mkdir creates only the last directory level, and its result is not checked.
			file.mkdir();
		}
		// The file name is appended directly, with no separator added.
		sdcardpath.append("nd91uu.xml");
		
		if (bCreateNewFile)
		{
			File file1 = new File(sdcardpath.toString());
			if (!file1.exists())
			{
				try {
					file1.createNewFile();
				} catch (IOException e) {
					// false is returned only on a null buffer or a failed file creation; when
					// bCreateNewFile is false, a missing file still gives true.
					ret = false;
					Log.e("getIMEIConfigFileAbsPath", e.toString());
				}		
			}
		}
		
		return ret;
	}
	
	/**
	 *  读取IMEI存储文件
	 * @return ture：存在； fasle：不存在
	 * @throws IOException 
	 */
	public static boolean ReadFromIMEIConfigFile(StringBuffer imei) throws IOException
	{
		boolean ret = false;
		if (imei == null)
		{
			return ret;
		}
		
		StringBuffer sIMEIFile = new StringBuffer();
		
		if (!getIMEIConfigFileAbsPath(false, sIMEIFile))
		{
			return ret;
		}
		
		// The buffer is cleared before parsing, so an unreadable file leaves it empty.
		imei.delete(0, imei.length());
		File file = new File(sIMEIFile.toString());
		if (file.exists()) {
			try {
				XmlPullParser xmlPullParser = Xml.newPullParser();
				xmlPullParser.setInput(new FileInputStream(sIMEIFile.toString()), "UTF-8");
				int eventType = xmlPullParser.getEventType();
				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:

						if ("imei".equals(xmlPullParser.getName())) {
							// The text of every imei element is appended, so several such tags
							// would be joined into one value.
							imei.append(xmlPullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}			
					eventType = xmlPullParser.next();
					}
				// true means the file existed and parsed to the end, even if it had no imei tag;
				// getDeviceId therefore checks for emptiness separately.
				ret = true;		
			} catch (XmlPullParserException e) {
				Log.e("XmlPullParserException", e.toString());
			} catch (IOException e) {
				Log.e("IOException", e.toString());
			}				
		}
		return ret;
	}
	
	/**
	 *  向IMEI存储文件写入IMEI
	 * @param imei  等待写入到文件的IMEI
	 * @return 0 写入成功; R.string.write_imei_error 参数非法、获取不到文件路径或写入出错
	 * @throws IOException 
	 */
	public static int Write2IMEIConfigFile(String imei) throws IOException
	{
		// Returns 0 on success and otherwise the resource id R.string.write_imei_error as the
		// error code.
		int ireturn = R.string.write_imei_error;
		if (StringIsNullOrEmpty(imei))
		{
			Log.e("Write2IMEIConfigFile", "imei:" + imei);
			return ireturn;
		}
		else
		{
			StringBuffer path = new StringBuffer();
			if (getIMEIConfigFileAbsPath(true, path))
			{
				try {

					XmlSerializer serializer = Xml.newSerializer();
					File linceseFile = new File(path.toString());
					linceseFile.createNewFile();
					// FileOutputStream truncates the file, so each write replaces the whole
					// document with root and one imei element.
					FileOutputStream fileos = new FileOutputStream(linceseFile);
					serializer.setOutput(fileos, "UTF-8");
					// A null encoding lets the serializer use the UTF-8 set in setOutput; true
					// writes standalone="yes" in the declaration.
					serializer.startDocument(null, Boolean.valueOf(true));
					serializer.startTag(null, "root");

					serializer.startTag(null, "imei");
					serializer.text(imei);
					serializer.endTag(null, "imei");

					serializer.endTag(null,"root");
					serializer.endDocument();

					serializer.flush();

					fileos.close();
					
					ireturn = 0;
				} catch (IllegalArgumentException e) {
					Log.e("IllegalArgumentException", e.toString());
				} catch (IllegalStateException e) {
					Log.e("IllegalStateException", e.toString());
				} catch (FileNotFoundException e) {
					Log.e("FileNotFoundException", e.toString());
				} catch (IOException e) {
					Log.e("IOException", e.toString());
				}
				catch (Exception e) {
					Log.e("Exception", e.toString());
				}		
			}	
		}

		return ireturn;	

	}
	/**
	 * 通过对String进行判断是否为null或者是空
	 * @param str：字符串
	 * @return 判断结果，true:null或者空; false:非null或者空
	 */
	public static boolean StringIsNullOrEmpty(String str) {
		// Whitespace-only strings are not treated as empty.
		if (str == null || str.equals("")) {
			return true;
		} else {
			return false;
		}
	}
}
