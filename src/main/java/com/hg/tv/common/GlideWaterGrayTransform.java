/*
 * Copies a bitmap unchanged and draws a bitmap decoded from a drawable resource over it. The
 * constructor reads the screen size and decodes the overlay once. Every later transform reuses
 * that overlay and places it from the screen width and the image height. If decoding failed, the
 * input is returned as is.
 */
package com.hg.tv.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.security.MessageDigest;

public class GlideWaterGrayTransform extends BitmapTransformation {

	/**
	 * Screen size from StringUtil; it stays 0 when the constructor throws before or during that
	 * call.
	 */
	int screenWidth=0;
	int screenHeight=0;
	/**
	 * Decoded once per instance and drawn on every image; a null value disables the overlay.
	 */
	Bitmap videoBitMap;
	
    public GlideWaterGrayTransform(Context context) {
    	try {
    		
        	Resources res=context.getResources();
    		screenWidth=StringUtil.getScreenWidth(context);
    		screenHeight=StringUtil.getScreenHeight(context);
    		videoBitMap=BitmapFactory.decodeResource(res, R.drawable.icon_video_play_watermark);
		} catch (Exception e) {
			// Failures are only logged, so the object is still built with whatever fields were set
			// before the error.
			Logi.e(e);
		}
    }


	
	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// Target size is ignored, so the result keeps the input's dimensions.
		return transform(pool,toTransform);
	}

	/**
	 * Null input gives null; without an overlay the same input bitmap is returned, not a copy.
	 */
	public Bitmap transform(BitmapPool pool, Bitmap resource ) {

		Bitmap source=null;
		if (resource == null) {
            return null;
        }
		source = resource;
		
		if (videoBitMap == null) {
            return source;
        }
		
	        //从BitmapPool中取出一个满足宽高的
	    	Bitmap bitmap = pool.get(source.getWidth(),
	        				 source.getHeight(), Bitmap.Config.ARGB_8888);
	 	  
	    //如果BitmapPool中没有呢，就创建一个吧
	    if (bitmap == null)
	    {
	        bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
	        		Bitmap.Config.ARGB_8888);
	    }
	    Canvas canvas = new Canvas(bitmap);
	   
	    // A null paint copies the source pixels unchanged before the overlay is added.
	    canvas.drawBitmap(source, 0, 0, null);
	    Logi.i("draw :"+screenWidth/4+"\t video w:"+videoBitMap.getWidth()+
	    		"\t source.getHeight()/8:"+source.getHeight()/8);
	    // x depends on the screen, not the image: a 1080-wide screen gives x=270 for any image,
	    // and a 400-high image gives y=50. Parts beyond the bitmap's edge are cut off by the
	    // canvas.
	    canvas.drawBitmap(videoBitMap,screenWidth/4, source.getHeight()/8, null);
	        return bitmap;
	}

	
	public String getId() {
		// The id is the fully qualified class name, so all instances produce the same disk cache
		// key.
		return getClass().getName();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(getId().getBytes(CHARSET));
	}

}
