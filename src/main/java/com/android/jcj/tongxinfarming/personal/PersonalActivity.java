/*
 * Personal menu screen whose onClick opens the password-change or company-intro screen depending
 * on the id of the clicked view.
 */
package com.android.jcj.tongxinfarming.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;

public class PersonalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
    }


    /**
     * Public and taking a View, the signature Android needs for a layout's android:onClick
     * attribute.
     */
    public void onClick(View view) {
        // Ids other than these two do nothing.
        switch (view.getId()) {
            case R.id.tv_personal_pwd: {
                Intent intent = new Intent(this, ModifyPwdActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_company: {
                Intent intent = new Intent(this, CompanyIntroActivity.class);
                startActivity(intent);
            }
            break;
        }
    }


}
