/*
 * Loads images into ImageViews. loadImage runs on the main thread: it records the URL each view
 * now wants, shows a memory-cache hit at once, and otherwise shows the placeholder and queues a
 * LoadTask. The task runs on a pool of three threads. It tries the disk file first and then the
 * subclass's processBitmap download, decodes downscaled to the screen, and stores the bytes on
 * disk and the bitmap in memory. It then posts the result to the main thread, where the result is
 * applied only if the view still wants that URL. The cache is optional; without setImageCache
 * every load downloads and nothing is stored.
 */
package com.fenvirex.ImageWorker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 图片加载：先查内存缓存，再在后台线程查磁盘缓存或下载，最后回到主线程显示
public abstract class ImageWorker {
    /**
     * The application context, used by decode to read the screen size.
     */
    protected Context mContext;
    /**
     * Stays null until setImageCache is called; every use checks for null.
     */
    private ImageCache mImageCache;
    /**
     * At most three loads run at once; further tasks wait in the pool's queue.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * Posts results back to the main thread, the only thread that touches the views and
     * mWantedUrls.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /** 每个ImageView当前要显示的url(只在主线程读写)，适配器复用View时旧的结果不再显示 */
    private Map<ImageView, String> mWantedUrls = new WeakHashMap<ImageView, String>();

    /**
     * Keeps only the application context, so no activity is held by this worker.
     */
    protected ImageWorker(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setImageCache(ImageCache imageCache) {
        mImageCache = imageCache;
    }

    /** 下载url的数据，失败返回null(在后台线程调用) */
    protected abstract byte[] processBitmap(String url);

    /**
     * @param url        网络路径，为空时直接显示errorResId
     * @param imageView  显示图片的ImageView
     * @param errorResId 加载中和加载失败时显示的图片
     */
    public void loadImage(String url, ImageView imageView, int errorResId) {
        // Recorded before the empty check, so even an empty URL makes any pending result for this
        // view stale.
        mWantedUrls.put(imageView, url);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorResId);
            return;
        }
        // Without a cache this is always a miss, and the work moves to the background task.
        Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(url);
        if (bitmap != null) {
            LogUtil.d("内存缓存命中: " + url);
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Shows the placeholder at once, so a recycled view does not keep the previous row's image
        // while loading.
        imageView.setImageResource(errorResId);
        // Each call queues its own task; two requests for the same URL both download unless one
        // finds a cache entry first.
        mExecutor.execute(new LoadTask(url, imageView, errorResId));
    }

    private class LoadTask implements Runnable {
        private final String url;
        /**
         * Weak so that a queued task does not keep a discarded view alive; get() returns null once
         * the view is collected.
         */
        private final WeakReference<ImageView> imageViewReference;
        private final int errorResId;

        LoadTask(String url, ImageView imageView, int errorResId) {
            this.url = url;
            this.imageViewReference = new WeakReference<ImageView>(imageView);
            this.errorResId = errorResId;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            // getDiskCacheFile also refreshes the file's modification time, keeping it from being
            // trimmed soon.
            File file = mImageCache == null ? null : mImageCache.getDiskCacheFile(url);
            if (file != null) {
                LogUtil.d("磁盘缓存命中: " + url);
                // If the stored file does not decode, bitmap stays null and the download below is
                // tried.
                bitmap = decode(file, null);
            }
            if (bitmap == null) {
                byte[] data = processBitmap(url);
                if (data != null) {
                    bitmap = decode(null, data);
                    // Only bytes that decoded are written to disk, so an undecodable response is
                    // not cached.
                    if (bitmap != null && mImageCache != null) {
                        mImageCache.addToDiskCache(url, data);
                    }
                }
            }
            // A failed load stores nothing, so the next loadImage for this URL tries again.
            if (bitmap != null && mImageCache != null) {
                mImageCache.addBitmapToMemCache(url, bitmap);
            } else if (bitmap == null) {
                LogUtil.e("图片加载失败: " + url);
            }
            final Bitmap result = bitmap;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, so the mWantedUrls read below never overlaps with
                    // loadImage's writes.
                    ImageView imageView = imageViewReference.get();
                    // View已被复用去显示别的url时不再设置
                    if (imageView == null || !url.equals(mWantedUrls.get(imageView))) {
                        // A stale result is dropped for the view, but it stays in the memory cache
                        // for later requests.
                        return;
                    }
                    if (result != null) {
                        imageView.setImageBitmap(result);
                    } else {
                        imageView.setImageResource(errorResId);
                    }
                }
            });
        }
    }

    /** 按屏幕大小缩小解码，避免大图占满内存 */
    private Bitmap decode(File file, byte[] data) {
        // Two passes: the first reads only the image size without allocating pixels, and the
        // second decodes with the chosen sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (file != null) {
            BitmapFactory.decodeFile(file.getPath(), options);
        } else {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The longer screen side is the target, so the image fits in either orientation.
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        int sampleSize = 1;
        // Doubles sampleSize while the image would still be at least the screen size after
        // halving. Example: a 4000 px image on a 1920 px screen gives 4000/2 = 2000 ≥ 1920, so 2,
        // then 4000/4 = 1000 < 1920 stops, and it decodes at about 2000 px. If the bounds decode
        // fails, the outWidth and outHeight of -1 leave the size at 1.
        while (max > 0 && Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= max) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        if (file != null) {
            return BitmapFactory.decodeFile(file.getPath(), options);
        }
        // Returns null when the data cannot be decoded, which the caller treats as a failure.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
