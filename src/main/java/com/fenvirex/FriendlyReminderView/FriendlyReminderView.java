/*
 * A full-size overlay that shows a spinning loading icon, a failure icon or a timeout icon with a
 * caption, and hides itself in the hide state. setOnListener, and any tap while not loading,
 * switch it to loading and pass the current state to the listener. The listener is expected to
 * retry and later call one of the public state setters. Those setters stop the spin, swap the
 * image and clear isLoad so that another tap can retry. state and isLoad are shared between the
 * click handler, setLoad and setState.
 */
package com.fenvirex.FriendlyReminderView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.R;

// 友情提示显示界面 一个失败的UI界面，一个是请求超时的UI界面，一个是加载界面
public class FriendlyReminderView extends RelativeLayout {

  private ImageView icoImageview;
  private TextView nameTextView;
  /**
   * Needed to decode the icon bitmaps from resources in setLoad and setState.
   */
  Context context;// 为了操作获取Bitmap图片
  /**
   * 加载状态回调
   */
  public interface OnListener {
    public void result(FriendlyReminderState state);
  }

  /**
   * 友情提示的3个状态，一个是隐藏，一个是失败，一个是超时
   */
  public enum FriendlyReminderState {
    FriendlyReminderState_Hide, FriendlyReminderState_Failure, FriendlyReminderState_Overtime
  }

  OnListener myOnListener;

  public FriendlyReminderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View v = layoutInflater.inflate(R.layout.friendly_reminder, null);
    this.addView(v, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
        android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
    icoImageview = (ImageView) v.findViewById(R.id.icoImageview);
    nameTextView = (TextView) v.findViewById(R.id.nameTextView);

    // 不接受事件
    v.setFocusable(false);
    v.setClickable(false);
    // 整个UI接受事件，响应点击事件
    this.setClickable(true);
    this.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (myOnListener != null) {
          // Taps during loading are ignored, so the listener fires at most once until a state
          // setter resets isLoad.
          if (!isLoad) {
            setLoad();
            myOnListener.result(state);
          }
        } else {
          Log.e("FriendlyReminderView", "未设置OnListener事件");
        }
      }
    });
  }

  /**
   * Enters loading and reports the current state at once. A null listener fails here, because
   * result is called on it directly.
   */
  public void setOnListener(OnListener onListener) {
    this.myOnListener = onListener;
    setLoad();
    myOnListener.result(state);
  }

  private void setLoad() {
    isLoad = true;
    // 1800 degrees over 5000 ms is five turns per cycle, about one per second, repeating until
    // setState replaces the animation.
    Animation rotate = new RotateAnimation(0f, 1800f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    rotate.setDuration(5000);
    rotate.setRepeatCount(Animation.INFINITE);
    icoImageview.startAnimation(rotate);
    icoImageview.setImageBitmap(
        BitmapFactory.decodeResource(context.getResources(), R.mipmap.friendly_reminder_load));
    nameTextView.setText("正在加载");
  }

  FriendlyReminderState state = FriendlyReminderState.FriendlyReminderState_Hide;
  Boolean isLoad = false;

  /**
   * 获取当前的 显示状态
   */
  public FriendlyReminderState getState() {
    return state;
  }

  /**
   * 设置隐藏
   */
  public void setFriendlyReminderStateHide() {
    setState(FriendlyReminderState.FriendlyReminderState_Hide, "隐藏");
  }

  /**
   * 设置超时状态
   */
  public void setFriendlyReminderStateOvertime(String s) {
    setState(FriendlyReminderState.FriendlyReminderState_Overtime, s);
  }

  /**
   * 设置失败状态
   */
  public void setFriendlyReminderStateFailure(String s) {
    setState(FriendlyReminderState.FriendlyReminderState_Failure, s);
  }

  /**
   * 显示方法
   *
   * @param state
   * @param name
   */
  private void setState(FriendlyReminderState state, String name) {
    this.state = state;
    isLoad = false;
    setVisibility(View.VISIBLE);
    // 设置停止动画
    Animation rotate = new RotateAnimation(0f, 0f);
    rotate.setDuration(0);
    icoImageview.startAnimation(rotate);
    nameTextView.setText(name);// 名字
    switch (state) {// 图片
      case FriendlyReminderState_Hide:
        // In the hide state the caption is still set, but the whole view is removed from layout.
        this.setVisibility(View.GONE);

        break;
      case FriendlyReminderState_Failure:
        icoImageview.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
            R.mipmap.friendly_reminder_failure));
        break;

      case FriendlyReminderState_Overtime:
        icoImageview.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
            R.mipmap.friendly_reminder_overtime));
        break;

      default:
        break;
    }
  }
}
