/*
 * Static helpers that read Android system services for network state, plus a private check that
 * scans running processes for a foreground one with a given name.
 */
package com.garbera.tcp;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;

public class DeviceUtil {
	
	/**
	 * Returns true only when one running process has foreground importance and a name equal to
	 * packageName; an empty process list gives false.
	 */
	private boolean isTopActivity(Context content,String packageName) {
		
        ActivityManager am =  (ActivityManager) content.getApplicationContext().  
                getSystemService(Context.ACTIVITY_SERVICE); 
        List<ActivityManager.RunningAppProcessInfo> list  = am.getRunningAppProcesses();  
        if (list.size() == 0) return false;  
        for (ActivityManager.RunningAppProcessInfo process :list) {  
            Log.d("isTopActivity",Integer.toString(process.importance)); 
            Log.d("isTopActivity",process.processName); 
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND  
            		&& process.processName.equals(packageName)) {  
               return true;  
            }  
        }  
        return false;  
    } 
	
	public static boolean isWifiCon(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Reports only the Wi-Fi network's state, so a device on mobile data alone gives false.
		return mWifi.isConnected();
	}
	
	
	public static boolean isConnected(Context context){
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService
				(Context.CONNECTIVITY_SERVICE);         
		NetworkInfo info = conn.getActiveNetworkInfo();         
		// Covers any active network type; with no active network the result is false.
		return info!=null && info.isConnected();  
 	}  

}
