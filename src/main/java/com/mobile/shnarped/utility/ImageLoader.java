/*
 * Loads images in three levels. displayImage first checks the in-memory LRU cache; on a miss it
 * queues a LoadTask on a pool of three daemon threads, which reads the file cache or downloads
 * into it, decodes the file, caches the bitmap in memory and posts it to the main thread. The weak
 * map from each view to the URL it last asked for is shared by displayImage and every task. A task
 * checks it before loading and again on the main thread.
 */
package com.mobile.shnarped.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images into ImageViews in the background: memory cache, then a file cache in the app's
 * cache dir, then the network. A recycled view only gets the bitmap of the URL it last asked for.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private final File mCacheDir;
    private final LruCache<String, Bitmap> mMemoryCache;
    /**
     * Weak keys let a discarded view drop out of the map. The map is synchronized because pool
     * threads read it while displayImage writes it.
     */
    private final Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three loads run at once, and the rest wait in the executor's queue; daemon threads
     * do not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    public ImageLoader(Context context) {
        mCacheDir = new File(context.getCacheDir(), "images");
        mCacheDir.mkdirs();
        // An eighth of the heap, counted in KB.
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size is counted in KB, the same unit as the cache limit. For example, a 200x200
                // ARGB_8888 bitmap has 800 row bytes, so 800 * 200 / 1024 = 156.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * Shows the placeholder (0 clears the view) at once; a null or empty url leaves it there.
     */
    public void displayImage(String url, ImageView view, int placeholderResId) {
        view.setImageResource(placeholderResId);
        if (url == null || url.length() == 0) {
            // Removing the entry makes any queued task for this view find itself unwanted and
            // stop.
            mViews.remove(view);
            return;
        }
        mViews.put(view, url);
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null)
            view.setImageBitmap(bitmap);
        else
            mExecutor.execute(new LoadTask(url, view));
    }

    private Bitmap load(String url) {
        // The cache file is named by the hex of the URL's hashCode; for example, a hash of -1
        // gives "ffffffff".
        File file = new File(mCacheDir, Integer.toHexString(url.hashCode()));
        try {
            if (!file.exists()) {
                // Downloading into a temp file and renaming it only after the full copy keeps a
                // partial download from appearing under the cache name.
                File tmp = File.createTempFile("img", null, mCacheDir);
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1)
                        out.write(buffer, 0, n);
                } finally {
                    conn.disconnect();
                }
                tmp.renameTo(file);
            }
            Bitmap bitmap;
            try (InputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // A file that does not decode is deleted, so the next request downloads it again.
            if (bitmap == null)
                file.delete();
            return bitmap;
        } catch (IOException e) {
            Log.i(TAG, "Image not loaded: " + url + " " + e);
            return null;
        }
    }

    private class LoadTask implements Runnable {
        private final String mUrl;
        private final ImageView mView;

        LoadTask(String url, ImageView view) {
            mUrl = url;
            mView = view;
        }

        private boolean isWanted() {
            return mUrl.equals(mViews.get(mView));
        }

        @Override
        public void run() {
            // Skips the work if the view was given another URL, or was cleared, while the task
            // waited in the queue.
            if (!isWanted())
                return;
            final Bitmap bitmap = load(mUrl);
            if (bitmap == null)
                return;
            // The bitmap goes into the memory cache even if the view no longer wants it, so a
            // later request for this URL is served at once.
            mMemoryCache.put(mUrl, bitmap);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, since the view may have been bound to
                    // another URL during the load.
                    if (isWanted())
                        mView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
