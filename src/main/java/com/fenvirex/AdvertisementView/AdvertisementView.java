/*
 * Builds the advertisement banner by inflating a layout that holds an AdvertisementViewFlipper and
 * an AdvertisementPageControl, and keeps the two in step. setData gives the image addresses to the
 * flipper and the page count to the indicator, and keeps the click addresses. Each page change
 * reported by the flipper moves the highlighted dot and restarts auto play. Touches go through a
 * GestureDetector that pauses auto play on press, turns pages on fling, and opens
 * AdvertisementWebActivity with the current page's click address on tap.
 */
package com.fenvirex.AdvertisementView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.android.jcj.tongxinfarming.R;

import org.json.JSONArray;
import org.json.JSONException;

/**类说明：广告类
 *
 */
public class AdvertisementView extends RelativeLayout {

    /** 保存上下文信息* */
    private Context context;
    /** 广告翻转页* */
    private AdvertisementViewFlipper advertisementViewFlipper;
    /** 广告指示控制器* */
    private AdvertisementPageControl advertisementPageControl;
    private GestureDetector mGesture;
    /** 广告的跳转地址列表**/
    private JSONArray clickUrlJsonArray;

    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //获取广告栏view
        View rootView = LayoutInflater.from(context).inflate(R.layout.advertisement_view, null);
        //将广告栏放入本布局中
        this.addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //将广告指示控制器赋值
        advertisementPageControl = (AdvertisementPageControl) rootView.findViewById(R.id.adsIndexLinearLayout);
        //获取广告翻转页
        advertisementViewFlipper = (AdvertisementViewFlipper) rootView.findViewById(R.id.adsViewFlipper);
        //设置回调接口
        advertisementViewFlipper.setOnDisplayChagnedListener(new AdvertisementViewFlipper.OnDisplayChagnedListener() {
            // Called from the flipper's showNext and showPrevious with the new child index.
            // setStart resumes the auto play that onDown stopped.
            public void OnDisplayChildChanging(ViewFlipper view, int index) {
                //设置当前的页的指示点
                advertisementPageControl.setIndex(index);
                //设置自动滑动
                advertisementViewFlipper.setStart();
            }
        });

        //设置手势监听器
        mGesture = new GestureDetector(new GestureDetector.OnGestureListener() {
            //点下时触发
            public boolean onDown(MotionEvent e) {
                Log.e("AdvertisementView", "onDown");
                //停止自动滑动
                advertisementViewFlipper.setStop();
                return true; // 如果不返回true，后面就不会接收到Move,Up消息。
            }
            //按住一段时间没有释放的时候出发此方法
            public void onShowPress(MotionEvent e) {
                Log.e("AdvertisementView", "onShowPress");
            }
            //点击之后释放时触发
            public boolean onSingleTapUp(MotionEvent e) {
                Log.e("AdvertisementView", "onSingleTapUp");
                //打开广告详情页
                try {
                    if(clickUrlJsonArray != null) {
                        // The displayed child index is reused as the index into the click
                        // addresses, so both arrays given to setData must be in the same order. An
                        // index past the end raises JSONException, which is only printed.
                        int index = advertisementViewFlipper.getDisplayedChild();
                        String url = clickUrlJsonArray.getString(index);
                        Intent i = new Intent(context, AdvertisementWebActivity.class);
                        i.putExtra("url",url);
                        context.startActivity(i);
                    } else {
                        Log.e("AdvertisementView","打开广告详情失败，无广告数据");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return false;
            }
            //拖拽时出发
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                Log.e("AdvertisementView", "onScroll");
                return false; 
            }
            //长按时间触发
            public void onLongPress(MotionEvent e) {
                Log.e("AdvertisementView", "onLongPress");
            }
            /** 
             * 短时间内按压一次之后触发此事件。手势操作：快速滑动屏幕一段距离之后放开
             * e1：点下时的点击事件
             * e2：释放时的点击事件
             * velocityX：每秒钟x轴方向移动的像素
             * velocityY：每秒钟y轴方向移动的像素
             **/
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                Log.e("AdvertisementView", "onFling");  
                boolean result = false;
                // A fling turns the page only when horizontal travel exceeds 100 pixels. Pressing
                // at x=400 and releasing at x=250 gives 150, so the next page is shown. A travel
                // of 80 either way returns false and changes nothing.
                if(e1.getX() - e2.getX() > 100) {  
                    advertisementViewFlipper.showNext();//显示下一页
                    result = true;  
                } else if (e1.getX() - e2.getX() < -100) {  
                    advertisementViewFlipper.showPrevious();//显示上一页
                    result = true;  
                }  

                return result;
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the banner goes to the detector, and its result decides whether later
        // events of the gesture are delivered.
        return mGesture.onTouchEvent(event);
    }

    /**
     * imageUrlJsonArray must not be null, since its length sets the dot count. clickUrlJsonArray
     * may be null, in which case taps only log. The flipper is filled first, then setPageNum
     * rebuilds the dots and marks page 0.
     */
    public void setData(JSONArray imageUrlJsonArray, JSONArray clickUrlJsonArray) {
        //记录广告跳转地址数组
        this.clickUrlJsonArray = clickUrlJsonArray;
        //设置广告图片
        advertisementViewFlipper.setImageUrl(imageUrlJsonArray);
        //设置广告页数指示
        advertisementPageControl.setPageNum(imageUrlJsonArray.length());
    }
}
