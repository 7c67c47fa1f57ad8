/*
 * Reads values from the app's own manifest meta-data through PackageManager, and each accessor has
 * its own fallback when the package or key is not found. The string reader falls back to an empty
 * string and the boolean reader to false.
 */
package com.belreza.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class XmlTools {
	
	public static final class XMLConstants{
		
		
		public static final String ZW_REGISTER_MODE = "zw_register_mode";
		
		
	}
	
	public static String getXmlTagWithKey(Context context,String key){

		String data = "";
		ApplicationInfo ai;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			if(ai.metaData != null && ai.metaData.get(key) != null){
				// Any meta-data type is turned into text, so an integer value 5 comes back as "5".
				data = ai.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d("ZWMergesdk", "getXmlTagWithKey " + data);
		return data;
	}
	
	public static Boolean getBooleanMetaData(Context context,String key) {
		 ApplicationInfo appInfo = null;
		 try {
			 appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		 } catch (PackageManager.NameNotFoundException e) {
			 Log.e("ZWMergesdk", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
			 e.printStackTrace();
			 return false;
		 }

		 Boolean value = false;
		 if (appInfo.metaData != null) {
			 // Bundle.getBoolean yields false for a missing key or a non-boolean value.
			 value = appInfo.metaData.getBoolean(key);
		 } else {
			 Log.d("ZWMergesdk", "sdkinfo metaData is null");
		 }
		 return value;
	}

	public static int getIntMetaData(Context context,String key, int value){
		 ApplicationInfo appInfo = null;
		 try {
			 appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		 } catch (PackageManager.NameNotFoundException e) {
			 Log.e("ZWMergesdk", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
			 e.printStackTrace();
			 return value;
		 }

		 if (appInfo.metaData != null) {
			 // The caller's default survives only a failed lookup or null meta-data. Once
			 // meta-data exists, a missing key makes Bundle.getInt return 0, not the default.
			 value = appInfo.metaData.getInt(key);
		 } else {
			 Log.e("ZWMergesdk", "sdkinfo metaData is null");
		 }
		 return value;
	}
	
	
}
