/*
 * Draws the page indicator for the advertisement banner as a row of small dot images, one per
 * page, with the current page's dot in the highlight bitmap. Both bitmaps are decoded once in the
 * constructor. setPageNum rebuilds the row and keeps the dot views in a JSONArray, and setIndex
 * then swaps bitmaps on those stored views, so setIndex marks nothing until setPageNum has run.
 */
package com.fenvirex.AdvertisementView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jcj.tongxinfarming.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 广告页，第n页和总页数<br>
 *     本类提供的功能：
 *     1.根据页数，生成页数个$paramPageNum 个图片
 *     2.计算高亮图片和默认图片
 *     3.生成这$paramPageNum 个ImageView组成数组
 *     4.刷新显示第n页，高亮第n个点，其余的置为默认点
 */
public class AdvertisementPageControl extends LinearLayout{

	/** 保存上下文信息* */
    private Context context;
    /** 用来存放$paramPageNum 个点，主要是为了操作点*/
    JSONArray myImageViewJsonArray = new JSONArray();
    /** 默认广告图片* */
    private Bitmap myDefaultBitmap;
    /** 高亮广告图片* */
    private Bitmap myHighlightBitmap;

	public AdvertisementPageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        //载入默认的 和 高亮 图片
        myDefaultBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ads_index_1);
        myHighlightBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ads_index_2);
	}

	public void setPageNum(int pageNum) {
        //删除所有的点
        this.removeAllViews();
        myImageViewJsonArray = new JSONArray();

        for(int i=0;i<pageNum;i++) {
            ImageView temp = new ImageView(context);
            temp.setScaleType(ImageView.ScaleType.FIT_XY);
            temp.setImageBitmap(myDefaultBitmap);
            // Each dot is 15 pixels wide and takes the control's height at the moment of the call,
            // since addView(view, width, height) sets pixel layout sizes.
            this.addView(temp, 15, this.getHeight());

            myImageViewJsonArray.put(temp);
            // A transparent 5-pixel spacer follows every dot but is not stored, so for 3 pages the
            // row holds 6 children while the array holds only the 3 dots, and array index i stays
            // page i.
            ImageView jianxi = new ImageView(context);
            jianxi.setBackgroundColor(Color.parseColor("#00000000"));
            this.addView(jianxi, 5, this.getHeight());
        }
        //设置当前页为第一页
        setIndex(0);
	}
	
	
	
	 /**
	  * An index outside 0..length-1 matches no dot, which leaves every dot in the default bitmap.
	  */
	 public void setIndex(int index) {
		 //对每个广告指示点，判断一下当前点是否是高亮 或 默认
		 for(int i=0;i<myImageViewJsonArray.length();i++) {
	            try {
	                ImageView objects = (ImageView) myImageViewJsonArray.get(i);
	                //设置图片
	                if(index==i) {
	                    objects.setImageBitmap(myHighlightBitmap);
	                } else {
	                    objects.setImageBitmap(myDefaultBitmap);
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	    }
}
