/*
 * Supplies ImageWorker's download step: processBitmap fetches a URL over HttpURLConnection and
 * returns the whole response body as bytes. It is called on the worker's background threads. It
 * returns null on any status other than 200 or on an I/O error, and ImageWorker treats null as a
 * failed load.
 */
package com.fenvirex.ImageWorker;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 从网络下载图片
public class ImageFetcher extends ImageWorker {
    /**
     * In milliseconds: 10 seconds for connecting and 10 seconds for each read.
     */
    private static final int TIMEOUT = 10 * 1000;

    public ImageFetcher(Context context) {
        super(context);
    }

    @Override
    protected byte[] processBitmap(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Only 200 counts as success; any other code is logged and yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("下载图片失败: " + connection.getResponseCode() + " " + url);
                return null;
            }
            in = connection.getInputStream();
            // The body is held whole in memory because the caller both decodes these bytes and
            // writes them to the disk cache.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[CacheConfig.IO_BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            LogUtil.d("下载图片: " + url);
            return out.toByteArray();
        } catch (IOException e) {
            LogUtil.e("下载图片失败: " + url);
            LogUtil.logException(e);
            return null;
        } finally {
            // The finally block runs on every return path, so the stream is closed and the
            // connection released on success and on failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
