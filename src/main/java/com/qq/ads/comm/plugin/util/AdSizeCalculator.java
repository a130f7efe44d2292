/*
 * Turns an ADSize request into a concrete (width, height) pair in dp, clamped to the screen size.
 * Invalid values are logged as warnings but still resolved rather than rejected.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.util.Pair;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.comm.util.GDTLogger;

public class AdSizeCalculator{
	
	public static Pair<Integer, Integer> calculateSize(ADSize size, Context context){
	    // A width of -1 passes without a warning; any other non-positive width logs one, then
	    // falls through to the same handling below.
	    if(size.getWidth()<=0&&size.getWidth()!=-1){
	        byte[] widthBytes={};
	        String widthMessage=Base64DecryptUtils.decrypt(widthBytes, 99);
	        GDTLogger.w(widthMessage, null);
	     }
	     if(size.getHeight()<=0&&size.getHeight()!=-2){
	         byte[] heightBytes={};
	         String heightMessage=HexDecryptUtils.decrypt(heightBytes, 211);
	         GDTLogger.w(heightMessage, null); 
	     }
	     int maxWidth=ScreenUtil.pxToDp(context, ScreenUtil.getScreenWidth(context)); 
	     int maxHeight=ScreenUtil.pxToDp(context, ScreenUtil.getScreenHeight(context));
	     // A non-positive width, including -1, means full screen width: width 0 on a 360 dp wide
	     // screen yields 360.
	     int width=size.getWidth()<=0?maxWidth:size.getWidth(); 
	     // A height of -2 or any other negative height becomes 0; a positive height is then capped
	     // at the screen height.
	     int height=Math.max(size.getHeight(), 0);
	     width=width<=maxWidth?width:maxWidth;
	     height=height<=maxHeight?height:maxHeight;
	     return new Pair<>(width, height);
	}
	
}
