/*
 * Renders a Glide-loaded bitmap in grayscale at the source's own size. The output comes from the
 * shared bitmap pool when a bitmap of that size and config is free, and is created otherwise. The
 * source is drawn onto it through a zero-saturation color matrix, and the result is wrapped so
 * that Glide returns it to the pool when released. The disk cache key comes only from a fixed id,
 * so every instance shares one key.
 */
package com.hg.tv.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class GlideGrayTransform implements Transformation<Bitmap> {

    /**
     * Supplies the output bitmap and also receives it back when the returned resource is recycled.
     */
    private BitmapPool mBitmapPool;

    public GlideGrayTransform(Context context) {
        // Takes the app-wide pool from Glide's singleton, so results share memory with the rest of
        // Glide.
        this(Glide.get(context).getBitmapPool());
    }

    public GlideGrayTransform(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    /**
     * outWidth and outHeight are ignored, so the result always has the source's width and height.
     */
    @NonNull
	@Override
	public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.get();
	    //从BitmapPool中取出一个满足宽高的
	        int width = source.getWidth();
	        int height = source.getHeight();
	        // When the source reports no config, ARGB_8888 is used for both the pool lookup and
	        // any new bitmap.
	        Bitmap.Config config =
	     null != source.getConfig() ? source.getConfig() : Bitmap.Config.ARGB_8888;
	 	// The pool returns null when no free bitmap matches, which leads to the createBitmap
	 	// branch below.
	 	Bitmap bitmap = mBitmapPool.get(width, height, config);
	    //如果BitmapPool中没有呢，就创建一个吧
	    if (bitmap == null)
	    {
	        bitmap = Bitmap.createBitmap(width, height, config);
	    }
	    Canvas canvas = new Canvas(bitmap);
	    ColorMatrix saturation = new ColorMatrix();
	                // Saturation 0 maps each pixel's RGB to one gray level and keeps its alpha.
	                saturation.setSaturation(0);
	    Paint paint = new Paint();            
	                paint.setColorFilter(new ColorMatrixColorFilter(saturation));
	    canvas.drawBitmap(source, 0, 0, paint);
	        // obtain ties the bitmap to the pool so it can be reused after Glide releases the
	        // resource.
	        return BitmapResource.obtain(bitmap, mBitmapPool);
	}
	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// CHARSET is Glide's Key charset; only the id bytes feed the digest.
		messageDigest.update(getId().getBytes(CHARSET));
	}

	public String getId() {
		// Cached grayscale results are keyed by this text; changing it stops older cached entries
		// from matching.
		return "GlideGrayTransform()";
	}

}
