/*
 * Custom title bar built from an inflated layout that has a centre title plus optional left and
 * right areas, each holding an image and a text. Both side areas start hidden. Setting text or an
 * image on a side makes that side visible and hides its other widget, so a side shows either image
 * or text. The title comes from the titleName XML attribute or from setTitleName. Click listeners
 * attach to a whole side area.
 */
package com.fenvirex.LMTitleView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.R;

public class LMTitleView extends RelativeLayout {
    RelativeLayout leftRelativeLayout;
    RelativeLayout rightRelativeLayout;
    ImageView leftImageView;
    TextView leftTextView;
    ImageView rightImageView;
    TextView rightTextView;
    TextView titleTextView;

    public LMTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Inflate 该View
        LayoutInflater leftCornorInflate = LayoutInflater.from(context);
        // Because the parent is null, the layout root's own layout_ attributes are dropped, and
        // addView gives it this RelativeLayout's default layout params.
        View view = leftCornorInflate.inflate(R.layout.lm_title_view, null);
        this.addView(view);

        // The fields must be found before the visibility setters below run, since those setters
        // dereference them.
        titleTextView = (TextView)view.findViewById(R.id.titleTextView);

        leftRelativeLayout = (RelativeLayout)view.findViewById(R.id.leftRelativeLayout);
        leftImageView = (ImageView)view.findViewById(R.id.leftImageView);
        leftTextView = (TextView)view.findViewById(R.id.leftTextView);
        // GONE takes the side out of layout entirely, so a title with no side buttons uses no
        // space for them.
        setLeftRelativeLayoutVisibility(false);

        rightRelativeLayout = (RelativeLayout)view.findViewById(R.id.rightRelativeLayout);
        rightImageView = (ImageView)view.findViewById(R.id.rightImageView);
        rightTextView = (TextView)view.findViewById(R.id.rightTextView);
        setRightRelativeLayoutVisibility(false);

        //得到自定义的styleable声明的属性（在attrs.xml文件已定好）
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LMTitleView);
        //得到attrs文件设置的属性个数
        int n = typedArray.getIndexCount();
        //循环根据属性值为该自定义设定
        for (int i =0; i < n; i++){
            //得到指定属性
            int attr = typedArray.getIndex(i);
            //取得该属性的值，并根据自定义属性的值类型取值方式取值
            switch (attr){
                // getIndex returns positions within R.styleable.LMTitleView, not attribute ids.
                case R.styleable.LMTitleView_titleName:
                    // Only attributes actually set in XML are visited by this loop, so a title is
                    // applied only when titleName appears in the layout.
                    String titleName = typedArray.getString(attr);
                    setTitleName(titleName);
                    break;
            }
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this line.
        typedArray.recycle();
    }

    public void setLeftRelativeLayoutVisibility(boolean isShow){
        if (isShow){
            leftRelativeLayout.setVisibility(VISIBLE);
        } else {
            leftRelativeLayout.setVisibility(GONE);
        }
    }

    public void setRightRelativeLayoutVisibility(boolean isShow){
        if (isShow){
            rightRelativeLayout.setVisibility(VISIBLE);
        } else {
            rightRelativeLayout.setVisibility(GONE);
        }
    }

    public void setTitleName(String titleName){
        titleTextView.setText(titleName);
    }

    /**
     * Reveals the left area as text only: the image is hidden so the two never show together.
     */
    public void setLeftTextViewName(String name){
        leftRelativeLayout.setVisibility(VISIBLE);
        leftImageView.setVisibility(GONE);
        leftTextView.setVisibility(VISIBLE);
        leftTextView.setText(name);
    }

    public void setRightTextViewName(String name){
        rightRelativeLayout.setVisibility(VISIBLE);
        rightImageView.setVisibility(GONE);
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setText(name);
    }

    public void setLeftImageViewImage(int imageSrc){
        leftRelativeLayout.setVisibility(VISIBLE);
        leftImageView.setVisibility(VISIBLE);
        leftTextView.setVisibility(GONE);
        // Decodes a new Bitmap on every call, with no caching; if imageSrc is not a bitmap-backed
        // drawable, decodeResource returns null and the image view is cleared.
        Bitmap b= BitmapFactory.decodeResource(getResources(), imageSrc);
        leftImageView.setImageBitmap(b);
    }

    public void setRightImageViewImage(int imageSrc){
        rightRelativeLayout.setVisibility(VISIBLE);
        rightImageView.setVisibility(VISIBLE);
        rightTextView.setVisibility(GONE);
        Bitmap b= BitmapFactory.decodeResource(getResources(), imageSrc);
        rightImageView.setImageBitmap(b);
    }

    /**
     * The listener covers the whole side area, so a tap on the image or on the text triggers it; a
     * GONE area receives no taps.
     */
    public void setLeftRelativeLayoutClick(OnClickListener onClickListener){
        leftRelativeLayout.setOnClickListener(onClickListener);
    }

    public void setRightRelativeLayoutClick(OnClickListener onClickListener){
        rightRelativeLayout.setOnClickListener(onClickListener);
    }
}
