/*
 * Keeps decoded bitmaps in a process-wide memory LRU keyed by URL, and raw image bytes as files in
 * a subdirectory of the app cache, each named from a hash of its URL. getInstance builds one
 * shared instance lazily. The memory side is sized and measured in KB. The disk methods are
 * synchronized on the instance. Reading a file refreshes its modification time, and after each
 * write trimDiskCache deletes the files modified longest ago until the directory's total size is
 * within DISK_CACHE_MAX_SIZE. So the modification time works as a last-use time.
 */
package com.fenvirex.ImageWorker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

// 图片缓存：内存(LruCache)和磁盘(应用缓存目录)两级
public class ImageCache {
    /**
     * Created by the first getInstance call with that call's context; contexts passed in later
     * calls are ignored.
     */
    private static ImageCache INSTANCE = null;

    private LruCache<String, Bitmap> mMemoryCache;
    private File mDiskCacheDir;

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ImageCache(context);
        }
        return INSTANCE;
    }

    private ImageCache(Context context) {
        // 内存缓存为最大可用内存的 1/MEMORY_SHRINK_FACTOR，单位KB
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024
                / CacheConfig.Image.MEMORY_SHRINK_FACTOR);
        // The capacity passed here is in KB, so sizeOf below must also return KB; for example, a
        // 64 MB heap with a shrink factor of 8 gives 8192.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Row bytes times height is the size of the pixel buffer; dividing by 1024
                // truncates. A 100x100 ARGB_8888 bitmap has 400 row bytes, so 400 * 100 / 1024
                // counts as 39 KB, and a bitmap under 1 KB counts as 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        // Built on the application context's cache dir, so no activity is referenced; the folder
        // name joins the two configured names.
        mDiskCacheDir = new File(context.getApplicationContext().getCacheDir(),
                CacheConfig.DISK_CACHE_NAME + CacheConfig.Image.DISK_CACHE_NAME);
        // A failure is only logged; later writes into the folder then fail and take the
        // IOException path of addToDiskCache.
        if (!mDiskCacheDir.exists() && !mDiskCacheDir.mkdirs()) {
            LogUtil.e("创建磁盘缓存目录失败: " + mDiskCacheDir);
        }
    }

    public Bitmap getBitmapFromMemCache(String url) {
        // Returns null on a miss; a hit also makes the entry the most recently used.
        return mMemoryCache.get(url);
    }

    public void addBitmapToMemCache(String url, Bitmap bitmap) {
        // The first bitmap stored for a URL is kept; a later one for the same URL is dropped
        // rather than replacing it.
        if (mMemoryCache.get(url) == null) {
            mMemoryCache.put(url, bitmap);
        }
    }

    /** 磁盘中缓存的图片文件，不存在时返回null */
    public synchronized File getDiskCacheFile(String url) {
        // Uses the same hashKey naming as addToDiskCache, so a lookup finds what a write stored.
        File file = new File(mDiskCacheDir, hashKey(url));
        if (!file.exists()) {
            return null;
        }
        // Touching the file marks it as just used, so trimDiskCache deletes it later than files
        // not read since.
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /** 写入磁盘缓存，超过DISK_CACHE_MAX_SIZE时删除最久未用的文件 */
    public synchronized void addToDiskCache(String url, byte[] data) {
        // Any existing file for this URL is overwritten.
        File file = new File(mDiskCacheDir, hashKey(url));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            LogUtil.e("写入磁盘缓存失败: " + url);
            // Removes the partly written file so that a truncated image is never returned by
            // getDiskCacheFile; the method returns without trimming.
            file.delete();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
        }
        // Runs inside this synchronized method, so no other disk read or write sees the folder
        // between the write and the trim.
        trimDiskCache();
    }

    /**
     * Called only from addToDiskCache, which already holds the instance lock.
     */
    private void trimDiskCache() {
        File[] files = mDiskCacheDir.listFiles();
        // listFiles gives null when the folder does not exist or cannot be read.
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Ascending by lastModified, so the oldest-used file comes first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example with a limit of 600 KB and files of 300, 200 and 500 KB, oldest first: the total
        // of 1000 drops to 700, then to 500, and the loop stops. The file just written is newest,
        // so it goes last, but it is also deleted if it alone exceeds the limit.
        for (int i = 0; i < files.length && total > CacheConfig.Image.DISK_CACHE_MAX_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
            LogUtil.d("删除磁盘缓存: " + files[i].getName());
        }
    }

    /** url的MD5作为文件名 */
    private static String hashKey(String url) {
        try {
            // MD5 gives 16 bytes, which become a 32-character hex file name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so %02x always writes exactly two
                // hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // The name is then the decimal String.hashCode of the URL, which can carry a leading
            // minus sign.
            return String.valueOf(url.hashCode());
        }
    }
}
