/*
 * Keeps decoded asset images in a shared map that decodes on a miss. load warms the cache for a
 * list of ids, release evicts a list while sparing the ids in the keep list, and recycle frees
 * everything on exit. Every lookup goes through getBitmap, so a missing asset fails at the first
 * draw or load that needs it.
 */
package com.game.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.game.engine.GameUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Image cache keyed by id; image id n is the asset "img/n.png". Assets are not density-scaled,
 * so the images keep the pixel sizes the fixed 480x800 layout expects.
 */
public class BitmapLoader {

	/**
	 * The back buffer Scene.render draws into and GameView posts to the surface.
	 */
	public static Bitmap bitmap;

	/**
	 * Ids that release keeps in the cache.
	 */
	public static int[] ids;

	// A worker thread loads while the game loop draws, so the map must be concurrent.
	private static ConcurrentHashMap<Integer, Bitmap> cache = new ConcurrentHashMap<Integer, Bitmap>();

	/**
	 * Returns the cached image, decoding it first on a miss. Throws if the asset is missing.
	 */
	public static Bitmap getBitmap(int id) {
		// Fast path: a hit returns the cached image without decoding.
		Bitmap result = cache.get(id);
		if (result == null) {
			// Decoded outside any lock; if two threads race, the first stored image wins.
			result = decode(id);
			Bitmap stored = cache.putIfAbsent(id, result);
			if (stored != null) result = stored;
		}
		return result;
	}

	// DECODES BOTH LISTS INTO THE CACHE (THE SECOND HOLDS THE LARGE BACKGROUNDS)
	public static void load(List<Integer> idList, List<Integer> extraIdList) {
		// Ids already cached cost nothing, and an id repeated in the lists is decoded only once.
		for (Integer id : idList) getBitmap(id);
		for (Integer id : extraIdList) getBitmap(id);
	}

	// DROPS BOTH LISTS FROM THE CACHE, EXCEPT THE IDS IN ids
	public static void release(List<Integer> idList, List<Integer> extraIdList) {
		// Not recycled: the loop may still be drawing one of them; the collector frees them.
		for (Integer id : idList) drop(id);
		for (Integer id : extraIdList) drop(id);
	}

	// ON EXIT: RECYCLES AND FORGETS EVERY CACHED IMAGE
	public static void recycle() {
		// After this call, any image reference still held elsewhere is unusable; a later getBitmap
		// decodes the image again.
		for (Bitmap b : cache.values()) b.recycle();
		cache.clear();
	}

	private static void drop(int id) {
		// If ids is null, nothing is kept. The keep list is scanned linearly for every dropped id.
		if (ids != null) {
			for (int keep : ids) {
				if (keep == id) return;
			}
		}
		cache.remove(id);
	}

	private static Bitmap decode(int id) {
		String path = "img/" + id + ".png";
		try {
			InputStream in = GameUtils.resources.getAssets().open(path);
			try {
				Bitmap b = BitmapFactory.decodeStream(in);
				// decodeStream returns null for data it cannot read instead of throwing, so null
				// is turned into an exception here.
				if (b == null) throw new IllegalStateException("cannot decode " + path);
				return b;
			} finally {
				// The stream is closed in finally, so it is released even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			// An IOException from open or close is wrapped in an unchecked exception, so callers
			// of getBitmap need no checked handling.
			throw new IllegalStateException("missing image " + path, e);
		}
	}
}
