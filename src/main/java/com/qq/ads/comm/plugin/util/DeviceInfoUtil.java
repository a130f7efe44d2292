/*
 * Static helpers for an ad SDK that read device and process state: carrier code, free storage,
 * memory, local IPv4 address, screen size, screen and lock state, and whether the app is in the
 * foreground. Each method gets a system service or reads a file on demand and returns a default
 * instead of failing, except isAppInForeground, isProcessAlive and checkProcessFlag, which throw.
 * isAppOnTop chains the foreground checks, falling through to a file-based check and then a fixed
 * false. The only shared state is the cached low-end flag.
 */
package com.qq.ads.comm.plugin.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.common.CommonConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yaq.gdtadv;

public class DeviceInfoUtil {
    /**
     * Null means not yet computed; isLowEndDevice fills it on first call and never clears it.
     */
    public static Boolean lowEndCache = null;

	public static String getNetworkOperator(Context context){
		// Stays empty when the service is missing or the call throws, so getOperatorType treats
		// that as unknown.
		String operator = "";
		try {
			TelephonyManager tm = ((TelephonyManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 202)));
			if (tm != null) {
				operator =  tm.getNetworkOperator();
			}
		} catch (Exception e) {
			Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 129), e);
		}
		return operator;
	}
	
	public static long getExternalAvailableBytes() {
		long size = 0;
		String mountedState = Base64DecryptUtils.decrypt(new byte[]{}, 49);
		try {
			if (mountedState.equals(Environment.getExternalStorageState())) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				if (sdcardDir != null && sdcardDir.exists()) {
					StatFs sf = new StatFs(sdcardDir.getPath());
					long blockSize = sf.getBlockSize();
					long availCount = sf.getAvailableBlocks();
					// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096
					// bytes gives 4,096,000. The result is 0 if the storage state does not match
					// or anything throws.
					size = availCount * blockSize;
				}
			}
		} catch (Throwable e) {
		}
		return size;
	}

	public static int getOperatorType(Context context){
		String operatorCode = getNetworkOperator(context);
		// Empty or unmatched codes give 0; the three groups of known codes map to 1, 2 and 3 in
		// the order checked.
		if (!TextUtils.isEmpty(operatorCode)) {
			if (operatorCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 170)) 
					|| operatorCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 196)) 
					|| operatorCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 159)) 
					|| operatorCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 132))) {
				return 1;
			} else if (operatorCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 155)) 
					|| operatorCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 45))) {
				return 2;
			} else if (operatorCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 174)) 
					|| operatorCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 14))) {
				return 3;
			}
		}
		return 0;
	}
	
	public static String readFile(String path) throws IOException {
		StringBuilder fileContent = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), CommonConstants.CHARSET));
			String line = reader.readLine();
			// The separator is empty before the first line, so it only goes between lines: lines
			// "a" and "b" become "a", separator, "b". An empty file yields "". The reader is
			// closed in finally, and read errors still reach the caller.
			String newLine = "";
			while (line != null) {
				fileContent.append(newLine).append(line);
				newLine = HexDecryptUtils.decrypt(new byte[]{}, 85);
				line = reader.readLine();
			}
			return fileContent.toString();
		}finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
	
	/**
	 * Reads the file for the given process and checks that it contains neither of two markers.
	 * @param pid - process id
	 * @throws IOException if the file is empty or cannot be read
	 */
	public static boolean isProcessAlive(int pid) throws IOException {
		String filePath = String.format(HexDecryptUtils.decrypt(new byte[]{}, 195), pid);
		String content = DeviceInfoUtil.readFile(filePath);
		Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 104), HexDecryptUtils.decrypt(new byte[]{}, 191), content);
		if (TextUtils.isEmpty(content)) {
			throw new IOException(Base64DecryptUtils.decrypt(new byte[]{}, 95));
		}
		
		// Alive unless the content contains either marker string.
		boolean isProcessAlive = true;
		if (content.contains(Base64DecryptUtils.decrypt(new byte[]{}, 140)) 
				|| content.contains(Base64DecryptUtils.decrypt(new byte[]{}, 49))) {
			isProcessAlive = false;
		}
		return isProcessAlive;
	}

	public static boolean isInForegroundFallback(Context context) {
	    return false;
	}
	
	public static String getLocalIpAddress() {
	    try {
	        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	        while(en != null && en.hasMoreElements()) {
	            Enumeration<InetAddress> inetaddresses = en.nextElement().getInetAddresses();
	            while(inetaddresses.hasMoreElements()) {
	            	InetAddress inetaddress = inetaddresses.nextElement();
	            	// Returns the first non-loopback IPv4 address in enumeration order. Loopback
	            	// and IPv6 addresses are skipped.
	            	if(!inetaddress.isLoopbackAddress() && !(inetaddress instanceof Inet6Address)) {
	            		return inetaddress.getHostAddress();
	            	}
	            }
	        }
	    }catch (SocketException ex){
	    	Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 173) + ex.toString());
	    }
	    // The same constant is returned when no address matches and when enumeration throws
	    // SocketException.
	    return Base64DecryptUtils.decrypt(new byte[]{}, 35);
	}
	
	public static boolean checkProcessFlag(int pid) throws IOException {
		String filePath = String.format(HexDecryptUtils.decrypt(new byte[]{}, 86), pid);
		String content = readFile(filePath);
		Logger.i(HexDecryptUtils.decrypt(new byte[]{}, 213), HexDecryptUtils.decrypt(new byte[]{}, 88), content);
		if (TextUtils.isEmpty(content)) {
			throw new IOException(HexDecryptUtils.decrypt(new byte[]{}, 206));
		}
		
		String[] info = content.split(HexDecryptUtils.decrypt(new byte[]{}, 32));
		// Field index 40 must exist, so at least 41 fields are required. Fewer fields is reported
		// as an IOException, so isAppOnTop can fall back.
		if (info == null || info.length <= 40) {
			throw new IOException(HexDecryptUtils.decrypt(new byte[]{}, 5));
		}

		// Integer.parseInt throws NumberFormatException for a non-numeric field, which is not an
		// IOException.
		int flag = Integer.parseInt(info[40]);
		return flag == 0;
	}
	
	public static boolean isAppInForeground(Context context) throws IllegalStateException {
		if (context == null) {
			throw new IllegalStateException(HexDecryptUtils.decrypt(new byte[]{}, 198));
		}
		
		ActivityManager activityManager = (ActivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 63));
		String packageName = context.getPackageName();
		
		/**
		* 获取正在运行的任务列表
		*/
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		// An empty or null task list is not read as background; it throws, and isAppOnTop then
		// tries its fallbacks.
		if (tasksInfo != null && !tasksInfo.isEmpty()) {

			/**
			* 获取前台最顶层Activity
			*/
			ComponentName topActivtyActivity = tasksInfo.get(0).topActivity;		
			// True only when the top activity of the first running task belongs to this package. A
			// null top activity gives false.
			return topActivtyActivity != null &&  packageName.equals(topActivtyActivity.getPackageName());

		}else{
			throw new IllegalStateException(HexDecryptUtils.decrypt(new byte[]{}, 138));
		}
	}
	
	@SuppressLint("MissingPermission")
	public static String getDeviceId() {
		// The result is cast to String, so a non-String result throws ClassCastException.
		return (String)gdtadv.getobjresult(265,1);
	}
	public static boolean isExtraInOneOrTwo(Intent intent){
		boolean matched = false;
		if (intent != null) {
			// A missing extra reads as -1, so it matches neither value. A null intent also gives
			// false.
			int type = intent.getIntExtra(Base64DecryptUtils.decrypt(new byte[]{}, 50), -1);
			matched = type == 2 
					|| type == 1;
		}
		return matched;
	}
	public static boolean isExtraInTwoOrFive(Intent intent){
		boolean matched = false;
		if (intent != null) {
			int status = intent.getIntExtra(HexDecryptUtils.decrypt(new byte[]{}, 23), -1);
			// A missing extra defaults to -1 and gives false.
			matched = (status == 2) || (status == 5);
		}
		return matched;
	}
	
	public static int getMemoryMb(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 95));
		int memoryMb = 0;
		if (activityManager != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            	// Bytes are turned into megabytes by two divisions by 1024, e.g. 3,221,225,472
            	// bytes gives 3072. Below JELLY_BEAN, available memory is used instead of total.
            	memoryMb = (int) (mi.totalMem / 1024 / 1024);
            }else {
            	memoryMb = (int) (mi.availMem / 1024 / 1024);
            }
        }
		return memoryMb;
	}
	/**
	 * Low-end when the SDK version or the memory is below the configured limits; the result is cached.
	 */
	public static boolean isLowEndDevice(){
		if (lowEndCache == null) {
	    	// Set to false before parsing, so a JSONException leaves false cached for good.
	    	lowEndCache = false;
			SdkContext context = SdkContext.getInstance();
			try {
				JSONObject json = new JSONObject(context.getSettings().getString(HexDecryptUtils.decrypt(new byte[]{}, 206), HexDecryptUtils.decrypt(new byte[]{}, 20)));
				// optInt gives 0 for a missing key. SDK_INT <= 0 and memory < 0 never hold, so a
				// missing limit never marks the device low-end.
				int sdkLimit = json.optInt(HexDecryptUtils.decrypt(new byte[]{-81, -33, -74, -32, -123, -9, -124, -19, -126, -20}, 206));
				int ramLimit = json.optInt(HexDecryptUtils.decrypt(new byte[]{}, 42));
				boolean sdkLowEnd = Build.VERSION.SDK_INT <= sdkLimit;
				if(sdkLowEnd){
	    			lowEndCache = true;
	    		}else{
		    		// Memory is only checked when the SDK test fails. For example, a limit of 2048
		    		// MB with 1536 MB of memory marks the device low-end.
		    		boolean ramLowEnd = getMemoryMb(context.getContext()) < ramLimit;
		    		if (ramLowEnd) {
		    			lowEndCache = true;
		    		}
		    	}
			}
			catch (JSONException e) {
			}
        }
		return lowEndCache.booleanValue();
	}
	
	public static String intToIp(int i) {
		// Bytes are taken lowest first, so 0x0100A8C0 gives 192, 168, 0, 1, with a separator
		// string between each pair.
		return (i & 0xFF) + Base64DecryptUtils.decrypt(new byte[]{}, 42) + 
			    (i >> 8 & 0xFF) + HexDecryptUtils.decrypt(new byte[]{}, 128) +  
			    (i >> 16 & 0xFF) + HexDecryptUtils.decrypt(new byte[]{}, 196) +  
				(i >> 24 & 0xFF) ;
	}
	
	/**
	 * Returns the current sticky broadcast for the filter without registering a receiver.
	 * @return the sticky Intent, or null
	 */
	public static Intent getStickyBroadcast(Context context){
		if(context == null){
			return null;
		}
		Intent stickyIntent = null;
		IntentFilter filter;
		try {
			filter = new IntentFilter(Base64DecryptUtils.decrypt(new byte[]{}, 111));
		} catch (Exception e) {
			return null;
		}
		try {
			// With a null receiver, registerReceiver registers nothing and returns the current
			// sticky intent for the filter. A failure is turned into null.
			stickyIntent = context.registerReceiver(null, filter);
		} catch (Exception e) {
			return null;
		}
		return stickyIntent;
	}
	
	 public static Pair<Integer, Integer> getScreenSize() {
			WindowManager windowManager = (WindowManager) SdkContext.getInstance().getContext().getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 162));
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			    // Real metrics include areas taken by system decorations. Older versions only
			    // offer the app-usable size.
			    display.getRealMetrics(metrics);
			} else {
			    display.getMetrics(metrics);
			}
			// Height comes first and width second.
			return new Pair<Integer, Integer>(metrics.heightPixels, metrics.widthPixels);
	 }
	 
	public static boolean isCalledFromMainLooper(){
		boolean r = false;
		// Reads the main thread's stack, not the caller's. The last element is the outermost
		// frame, whose class name is compared with a constant.
		StackTraceElement[] tarry = Looper.getMainLooper().getThread().getStackTrace();
		if(tarry != null && tarry.length > 0){
			StackTraceElement last = tarry[tarry.length -1 ];
			if(last != null){
				String mLCN = last.getClassName();
				if(HexDecryptUtils.decrypt(new byte[]{}, 65).equals(mLCN)){
					r = true;
				}
			}
		}
		return r;
	}
	
	/**
	 * @param context - an app context obj.
	 * @return if the application is running on the top.
	 */
	public static boolean isAppOnTop(Context context) {
	    try {
            // Any exception from the task check, including IllegalStateException on an empty task
            // list, falls through to the file-based checks below.
            return DeviceInfoUtil.isAppInForeground(context);
        } catch (SecurityException e) {
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 97));
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
		int myPid = android.os.Process.myPid();
		// Whether this file exists decides which process file check runs. If that check fails with
		// IOException, the result is isInForegroundFallback's false.
		if (new File(HexDecryptUtils.decrypt(new byte[]{}, 225)).exists()) {
			try {
				return DeviceInfoUtil.isProcessAlive(myPid);
			} catch (IOException e) {
				Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 229));
			}
		} else {
			try {
				return DeviceInfoUtil.checkProcessFlag(myPid);
			} catch (IOException e) {
				Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 87));
			}
		}
		return isInForegroundFallback(context);
	}
	
	public static boolean isKeyguardLocked(Context context){		
			if(context!=null){
				KeyguardManager km = (KeyguardManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 199));
				if(km!=null){
					// False when the context or the KeyguardManager is null.
					return km.inKeyguardRestrictedInputMode();
				}
			}
			return false;
	}
	
	
	public static boolean isScreenOff(Context context){
		if(context == null){
			return false;
		}
		boolean off = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
			DisplayManager dm = (DisplayManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 44));
			if(dm != null){
				Display[] ds = null;
				try {
					ds = dm.getDisplays();
				} catch (Exception e) {
				}
				// Off only when every display reports STATE_OFF. Null entries are not counted, so
				// one null entry, or two displays with only one off, gives false. No displays also
				// gives false.
				if(ds != null && ds.length > 0){
					int offCount = 0;
					for(Display d : ds){
						if(d != null){
							if(d.getState() == Display.STATE_OFF){
								offCount ++;
							}
						}
					}
					if(offCount == ds.length){
						off = true;
					}
				}
			}
		}else{
			PowerManager pm = ((PowerManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 181)));
			if(pm != null){
				// Before KITKAT_WATCH, PowerManager's single screen-on flag is inverted.
				off = !pm.isScreenOn();
			}
		}
		return off;
	}
	
}
