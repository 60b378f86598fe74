/*
 * Shows three guide pages, each a fragment, in a swipeable pager from the guidance_activity
 * layout. The fragments are created once in onCreate and kept in a list that the adapter indexes
 * by page position.
 */
package com.fenvirex.GuidanceActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.jcj.tongxinfarming.R;

import java.util.ArrayList;
import java.util.List;

// 引导页，三个Fragment组成的ViewPager
public class GuidanceActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.guidance_activity);
    // Final so that the anonymous adapter can read it. Because getCount returns its size, getItem
    // only receives positions 0 to 2.
    final List<Fragment> listData = new ArrayList<>();
    listData.add(new GuidanceFragment0());
    listData.add(new GuidanceFragment1());
    listData.add(new GuidanceFragment2());

    FragmentPagerAdapter adapter =
        new FragmentPagerAdapter(getSupportFragmentManager()) {// 需要实现getItem（）和getCount（）
          @Override
          public Fragment getItem(int position) {
            return listData.get(position);
          }

          @Override
          public int getCount() {
            return listData.size();
          }
        };

    ViewPager viewPager = (ViewPager) findViewById(R.id.myViewPager);
    viewPager.setAdapter(adapter);
  }
}
