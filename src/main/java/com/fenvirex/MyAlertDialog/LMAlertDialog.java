/*
 * Modal dialog that shows a message above a row of buttons built in code. The setters return the
 * dialog so calls can chain. Each OK call appends a blue button, and each cancel call puts a red
 * button and a thin grey divider at the front. Every button dismisses the dialog before it runs
 * its listener.
 */
package com.fenvirex.MyAlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.R;

public class LMAlertDialog extends Dialog {
    private TextView showTextView;
    private LinearLayout buttonLinearLayout;
    private Context context;

    public static LMAlertDialog getInstance(Context context){
        return new LMAlertDialog(context);
    }

    public LMAlertDialog(Context context) {
        super(context);
        this.context = context;

        // The content must be set before findViewById, otherwise the lookups below return null.
        setContentView(R.layout.lm_alert_dialog);

        // With both set to false, neither the back key nor an outside tap closes the dialog, so
        // only the buttons or a dismiss call from code can close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        showTextView = (TextView) findViewById(R.id.showTextView);
        buttonLinearLayout = (LinearLayout)findViewById(R.id.buttonLinearLayout);

        // A transparent decor lets the layout's own background show; dimAmount 0.3 darkens the
        // screen behind by 30%, which takes effect through FLAG_DIM_BEHIND.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.3f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        //去掉线条
        try{
            // If the platform has no such id, getIdentifier returns 0, findViewById returns null
            // and setBackgroundColor throws; the catch absorbs that.
            int dividerID = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerID);
            divider.setBackgroundColor(Color.TRANSPARENT);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
     * into showTextView rather than the window title.
     */
    public LMAlertDialog setTitle(String text){
        showTextView.setText(text);
        return this;
    }

    public LMAlertDialog setOkButton(String buttonName,final View.OnClickListener onClickListener){
        addButton(true,buttonName,onClickListener);
        return this;
    }

    public LMAlertDialog setCancelButton(String buttonName, final View.OnClickListener onClickListener){
        addButton(false,buttonName,onClickListener);
        return this;
    }

    private void addButton(Boolean type, String buttonName, final View.OnClickListener onClickListener){
        Button temp = new Button(context);
        temp.setText(buttonName);
        temp.setTextSize(21);
        temp.setGravity(Gravity.CENTER);
        // With weight 1 each, the buttons split the row's space evenly.
        temp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,1));
        temp.setBackgroundColor(Color.TRANSPARENT);
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog even when the listener is null or throws.
                dismiss();
                if (onClickListener!=null){
                    onClickListener.onClick(v);
                }
            }
        });
        if (type){
            temp.setTextColor(Color.parseColor("#007aff"));
            buttonLinearLayout.addView(temp);
        } else {
            // cancel button and divider are inserted at the front
            View tempView = new View(context);
            tempView.setBackgroundColor(Color.parseColor("#d7d7d7"));
            // The divider is 2 px wide with weight 0, so it keeps that width while the buttons
            // stretch.
            tempView.setLayoutParams(new LinearLayout.LayoutParams(2,
                    LinearLayout.LayoutParams.MATCH_PARENT,0));
            buttonLinearLayout.addView(tempView,0);
            temp.setTextColor(Color.parseColor("#e31c38"));
            // Index 0 is used after the divider, so the row reads cancel, divider, then the rest:
            // one cancel plus one OK gives cancel | OK, and two cancels give cancel2 | cancel1 |
            // OK.
            buttonLinearLayout.addView(temp,0);
        }
    }
}
