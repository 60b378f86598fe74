/*
 * Onboarding page one. It inflates the shared guidance_fragment layout and sets its image and
 * caption; the three guidance fragments differ only in these two values.
 */
package com.fenvirex.GuidanceActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.R;

// 引导页第1页
public class GuidanceFragment0 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.guidance_fragment, container, false);
        ((ImageView) view.findViewById(R.id.guidanceImageView)).setImageResource(R.mipmap.default_image_v);
        ((TextView) view.findViewById(R.id.guidanceTextView)).setText("日常巡查，任务随时掌握");
        return view;
    }
}
