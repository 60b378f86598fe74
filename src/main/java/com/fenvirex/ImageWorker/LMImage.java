package com.fenvirex.ImageWorker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.jcj.tongxinfarming.R;

// 加载网络图片
public class LMImage {
    private static LMImage INSTANCE = null;
    private static ImageWorker mImageLoader = null;

    /**
     * The first call builds the shared loader and its cache. Later calls ignore their context.
     */
    public static LMImage getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LMImage();
            mImageLoader = new ImageFetcher(context);
            mImageLoader.setImageCache(ImageCache.getInstance(context));
        }
        return INSTANCE;
    }

    /**
     *
     * @param imageView     需要加载的ImageView对象
     * @param url           加载的网络路径
     * @param errorResId    默认图片资源ID
     */
    public void loadImage(ImageView imageView, String url, int errorResId) {
        mImageLoader.loadImage(url, imageView, errorResId);
    }

    public void loadImage(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // These are layout-param values, not measured pixels, so they may be MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2). MATCH_PARENT counts as larger than any fixed size, so a view filling
        // its parent's width over a fixed height gets the h image; both MATCH_PARENT picks the
        // square placeholder.
        int w = lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? Integer.MAX_VALUE : lp.width;
        int h = lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? Integer.MAX_VALUE : lp.height;
        // Placeholder by shape: square if equal, the v image if taller, the h image if wider.
        if (w == h) {
            this.loadImage(imageView, url, R.mipmap.default_image_s);
        }else if (w<h){
            this.loadImage(imageView, url, R.mipmap.default_image_v);
        }else {
            this.loadImage(imageView, url, R.mipmap.default_image_h);
        }
    }
}
