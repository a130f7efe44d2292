/*
 * Turns Base64 strings into Bitmaps, optionally scaled to an exact size, and looks up drawables by
 * resource name. decodeScaledBitmap builds on decodeBitmap, and every method returns null instead
 * of a result when its input is empty or unusable.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class ImageUtils{


	public static Bitmap decodeBitmap(String base64){
		Bitmap decodeByteArray = null;
		if(!TextUtils.isEmpty(base64)){
			// Android Base64.decode throws IllegalArgumentException on malformed text, and nothing
			// here catches it.
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			if(bytes != null && bytes.length > 0){
				// BitmapFactory returns null when the bytes are not a decodable image.
				decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		return decodeByteArray;
	}

	public static Bitmap decodeScaledBitmap(String base64, int width, int height){
		Bitmap decodeByteArray = decodeBitmap(base64);
		// A null bitmap or a non-positive target dimension returns the decoded bitmap unscaled.
		if(!(decodeByteArray == null || width <= 0 || height <= 0)){
			if(decodeByteArray.getWidth() != width || decodeByteArray.getHeight() != height){
				Bitmap createScaledBitmap = Bitmap.createScaledBitmap(decodeByteArray, width, height, true);
				// createScaledBitmap can return the same instance, so the source is recycled only
				// when a new bitmap was made. Scaling 100x100 to 200x200 recycles the original and
				// returns the new one.
				if(createScaledBitmap != decodeByteArray){
					decodeByteArray.recycle();
					decodeByteArray = createScaledBitmap;
				}
			}
		}
		return decodeByteArray;
	}
	
	public static Drawable getDrawableByName(Context context, String name){
		Drawable drawable=null;
		if(context!=null&&!TextUtils.isEmpty(name)){
			Resources resources = context.getResources();
			if(resources != null){
				byte[] typeBytes={};
				String type=HexDecryptUtils.decrypt(typeBytes,101);
				try{
					// getIdentifier yields 0 for an unknown name, and getDrawable then throws; the
					// catch logs it and null is returned.
					drawable = resources.getDrawable(resources.getIdentifier(name, type, context.getPackageName()));
				}catch(Exception e){
					byte[] messageBytes={};
					String message=Base64DecryptUtils.decrypt(messageBytes, 62);
					ErrorLogger.log(message);
				}
			}
		}
		return drawable;
	}
	
}
