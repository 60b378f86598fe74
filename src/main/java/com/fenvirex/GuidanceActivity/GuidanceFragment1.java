/*
 * Onboarding page two. It inflates the shared guidance_fragment layout and sets its image and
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

// 引导页第2页
public class GuidanceFragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.guidance_fragment, container, false);
        ((ImageView) view.findViewById(R.id.guidanceImageView)).setImageResource(R.mipmap.default_image_s);
        ((TextView) view.findViewById(R.id.guidanceTextView)).setText("质量抽检、专项检查，一步到位");
        return view;
    }
}
