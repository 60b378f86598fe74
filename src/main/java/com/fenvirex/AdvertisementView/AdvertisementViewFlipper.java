/*
 * Holds one full-size ImageView per advertisement image and flips through them, sliding left for
 * next and right for previous, and advancing on its own every three seconds. setImageUrl rebuilds
 * the pages and starts auto play. showNext and showPrevious set the matching animations, switch
 * pages, and then report the new index to the one registered listener.
 */
package com.fenvirex.AdvertisementView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.android.jcj.tongxinfarming.R;
import com.fenvirex.ImageWorker.LMImage;

import org.json.JSONArray;
import org.json.JSONException;

/**类说明：广告翻转页，带切换动画和自动滑动
 *
 */
public class AdvertisementViewFlipper extends ViewFlipper {

	/**保存上下文信息**/
	private Context context;
	/**跳转下一页的页切换动画**/
	Animation leftInAnimation;
	/**跳转下一页的页消失动画**/
    Animation leftOutAnimation;
    /**跳转上一页的页切换动画**/
    Animation rightInAnimation;
    /**跳转上一页的页消失动画**/
    Animation rightOutAnimation;
    /**广告自动切换时间 单位秒**/
    private int time = 3;
    /**广告切换事件接口**/
    private OnDisplayChagnedListener mListener;
    
	public AdvertisementViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		leftInAnimation = AnimationUtils.loadAnimation(context,R.anim.advertisement_view_left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(context, R.anim.advertisement_view_left_out);
        rightInAnimation = AnimationUtils.loadAnimation(context,R.anim.advertisement_view_right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(context,R.anim.advertisement_view_right_out);
        // time is in seconds, but setFlipInterval takes milliseconds, so 3 × 1000 gives 3000 ms
        // between automatic flips.
        this.setFlipInterval(time * 1000);
	}
	
	/**
     * 设置切换事件
     * @param listener
     */
    public void setOnDisplayChagnedListener(OnDisplayChagnedListener listener) {
        if (mListener != listener)
            mListener = listener;
    }
    
    /**
     * 包含页切换动画
     */
	@Override
	public void showNext() {
        // The animations are set on every call because showPrevious replaces them with the
        // right-side pair. The listener runs after super.showNext, so it receives the index of the
        // page now shown.
        setInAnimation(leftInAnimation);
        setOutAnimation(leftOutAnimation);
        super.showNext();
        if (mListener != null)
            mListener.OnDisplayChildChanging(this, getDisplayedChild());
    }
	
	/**
     * 包含页切换动画
     */
    @Override
    public void showPrevious() {
        setInAnimation(rightInAnimation);
        setOutAnimation(rightOutAnimation);
        super.showPrevious();
        if (mListener != null)
            mListener.OnDisplayChildChanging(this, getDisplayedChild());
    }

    /**
     * 返回当前页
     * @return
     */
    @Override
    public int getDisplayedChild() {
        return super.getDisplayedChild();
    }

    public void setImageUrl(JSONArray imageUrlJsonArray) {
        //删除所有的view
        this.removeAllViews();
        //循环给每页加载图片
        for(int i=0;i<imageUrlJsonArray.length();i++){
            try {
                String urlStr = (String)imageUrlJsonArray.get(i);

                //创建对应数量的ImageView
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Pages are added in array order, so page i holds the image at index i, which
                // AdvertisementView relies on to match click addresses.
                this.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                //加载图片
                LMImage.getInstance(context).loadImage(imageView, urlStr);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //加载完成开始自动滑动
        setStart();
    }
    /**
     * With autoStart set first, the check depends only on isFlipping, so calling this while
     * already flipping leaves the running timer alone.
     */
    public void setStart(){
        this.setAutoStart(true);
        if(this.isAutoStart()&&!this.isFlipping()){
            this.startFlipping();
        }
    }

    /**
     * Clearing autoStart as well keeps ViewFlipper from restarting auto play by itself when the
     * view is attached to a window again.
     */
    public void setStop(){
        this.stopFlipping();
        this.setAutoStart(false);
    }


    /**
     * 类说明====查看当前页数是否改变
     */
    public interface OnDisplayChagnedListener {
        void OnDisplayChildChanging(ViewFlipper viewFlipper, int index);
    }
}
