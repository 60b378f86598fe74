/*
 * One screen with two modes chosen by the "isNoticeDetail" extra. In detail mode the send section
 * is hidden, the time row is shown, and the title, time and content extras fill the fields, which
 * are then disabled so the notice is read-only. Otherwise the send section is shown and the time
 * row hidden. The back button in the title bar finishes the activity.
 */
package com.android.jcj.tongxinfarming.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.fenvirex.LMTitleView.LMTitleView;

public class SendNoticeActivity extends BaseActivity {

    private LMTitleView titleLayout;
    private TextView tvConfirm;
    private TextView tvCancel;
    private EditText etContent;
    private EditText etTitle;
    private LinearLayout llSendRoot;
    private LinearLayout llTimeRoot;
    private TextView tvTime;
    /**
     * Static, so it holds the mode set by the most recently created instance, not one per
     * instance.
     */
    private static boolean isNoticeDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, so a plain start opens send mode.
        isNoticeDetail = intent.getBooleanExtra("isNoticeDetail", false);
        this.titleLayout = (LMTitleView) this.findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendNoticeActivity.this.finish();
            }
        });

        this.tvCancel = (TextView) this.findViewById(R.id.tv_cancle);
        this.tvConfirm = (TextView) this.findViewById(R.id.tv_confirm);
        this.etContent = (EditText) this.findViewById(R.id.et_content);
        this.etTitle = (EditText) this.findViewById(R.id.et_title);
        this.llSendRoot = (LinearLayout) this.findViewById(R.id.ll_send_notice_contain);
        this.llTimeRoot = (LinearLayout) this.findViewById(R.id.ll_notice_time_root);
        // Looked up inside the time row, so this is the time view of that row.
        tvTime = (TextView) llTimeRoot.findViewById(R.id.tv_notice_time);
        if (isNoticeDetail) {
            llSendRoot.setVisibility(View.GONE);
            llTimeRoot.setVisibility(View.VISIBLE);
            final String title = intent.getStringExtra("title");
            final String time = intent.getStringExtra("time");
            final String content = intent.getStringExtra("content");

            // The extras are the title, time and content keys that NoticeActivity puts on the
            // intent.
            tvTime.setText(time);
            etTitle.setText(title);
            etContent.setText(content);
            // Disabling both edit fields makes them display-only in detail mode.
            etContent.setEnabled(false);
            etTitle.setEnabled(false);

        } else {
            llSendRoot.setVisibility(View.VISIBLE);
            llTimeRoot.setVisibility(View.GONE);

        }
    }
}
