/*
 * Menu screen whose five text views each open another screen with an int "flag" extra from 1 to 5.
 * A shared listener class maps the clicked view's id to the target. Purchase, sale and business
 * all open QueryListActivity and differ only by flag 1, 2 or 3. Source opens SourceActivity with
 * 4, and statistics opens StatisticsActivity with 5.
 */
package com.android.jcj.tongxinfarming.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;

public class QueryActivity extends BaseActivity {

    private TextView tvPurchase;
    private TextView tvSale;
    private TextView tvBusiness;
    private TextView tvSource;
    private TextView tvStatistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);

        tvPurchase = (TextView) findViewById(R.id.tv_query_purchase);
        tvSale = (TextView) findViewById(R.id.tv_query_sale);
        tvBusiness = (TextView) findViewById(R.id.tv_query_business);
        tvSource = (TextView) findViewById(R.id.tv_query_source);
        tvStatistics = (TextView) findViewById(R.id.tv_query_statistics);
        // Each view gets its own listener instance, but the listener holds no state; what happens
        // depends only on the clicked view's id.
        tvPurchase.setOnClickListener(new OnClickListen());
        tvSale.setOnClickListener(new OnClickListen());
        tvBusiness.setOnClickListener(new OnClickListen());
        tvSource.setOnClickListener(new OnClickListen());
        tvStatistics.setOnClickListener(new OnClickListen());
    }

    private class OnClickListen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An id not listed here matches no case, so the click does nothing.
            switch (v.getId()){
                case R.id.tv_query_purchase:
                    startActive(QueryListActivity.class,1);
                    break;
                case R.id.tv_query_sale:
                    startActive(QueryListActivity.class,2);
                    break;
                case R.id.tv_query_business:
                    startActive(QueryListActivity.class,3);
                    break;
                case R.id.tv_query_source:
                    startActive(SourceActivity.class,4);
                    break;
                case R.id.tv_query_statistics:
                    startActive(StatisticsActivity.class,5);
                    break;
            }
        }
    }

    /**
     * flag is stored as an int extra, so the receiving activity must read it with getIntExtra.
     */
    private void startActive(Class cls,int flag){
        Intent intent = new Intent(this,cls);
        intent.putExtra("flag",flag);
        startActivity(intent);
    }

}
