/*
 * Keeps bitmaps in two levels: up to 10 in a map ordered by access, and entries pushed out of it
 * as soft references the garbage collector may clear. The constructor loads a fade-in animation
 * and a placeholder bitmap; clearTask, when run, empties both levels.
 */
package com.pelsaren.sfflib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
	public enum DrawableState {
		NO_ASYNC_TASK,
		NO_DOWNLOADED_DRAWABLE,
		CORRECT
	}

	private DrawableState	state	= DrawableState.CORRECT;
	private static Activity	activity;
	private final Handler	handler	= new Handler();
	private final Runnable	clearTask	= new ClearCacheTask();

	Animation				fadeInAnimation;
	static Bitmap nullBitmap;
	
	public ImageCache( Activity newActivity) {
		activity = newActivity;
		fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadein);
		nullBitmap = BitmapFactory.decodeResource(MainActivity.activeInstance.getResources(), R.drawable.null_bitmap);
		
	}

	/**
	 * This method clears both caches.
	 */
	public void clearCache() {
		memoryCache.clear();
		softCache.clear();
	}

	class ClearCacheTask implements Runnable {
		public void run() {
			clearCache();
		}
	}

	/** This map contains the image cache. */
	private final HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(5, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			if (size() > 10) {
				softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			}
			return false;
		}
	};

	/** This map contains the soft cache. */
	private final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(5);

}
