/*
 * Decodes an image file at reduced resolution in two passes: first reading only its dimensions,
 * then decoding with a power-of-two sample size.
 */
package com.android.jcj.tongxinfarming.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 按比例缩小读取图片，长边不超过约 maxSize 像素；无法解码时返回 null
     */
    public static Bitmap decodeFile(File file, int maxSize) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Bounds decoding leaves a non-positive size for files it cannot read as images, so these
        // return null.
        if (longSide <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample size doubles until the long side fits. For example, 3000 px with maxSize 800
        // goes 3000, 1500, 750, giving sampleSize 4. A maxSize of 0 or less keeps the full size.
        while (maxSize > 0 && longSide / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
