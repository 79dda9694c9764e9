/*
 * Shows a first-run guide: three full-page text views are built in code, each with its own
 * background colour, and paged through a ViewPager. The button opens WelcomeActivity and finishes
 * this screen.
 */
package com.elneren.we.kewoword.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elneren.we.kewoword.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页
 */
public class MyGuideActivity extends BaseActivity {
    /**
     * Holds one view per page; the adapter hands out these same instances rather than inflating
     * new ones.
     */
    private List<View> mViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guide);
        String[] texts = {"每天背一点，单词记得牢", "科学复习，告别遗忘", "班级打卡，一起进步"};
        int[] colors = {R.color.colorPrimary, R.color.colorGreen, R.color.colorOrange};
        // texts drives the loop and also indexes colors, so colors needs at least as many entries
        // as texts.
        for (int i = 0; i < texts.length; i++) {
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(22);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(colors[i]);
            textView.setText(texts[i]);
            mViews.add(textView);
        }
        ((ViewPager) findViewById(R.id.guide_viewpager)).setAdapter(new GuidePagerAdapter());
        findViewById(R.id.guide_btn).setOnClickListener(view -> {
            startActivity(new Intent(this, WelcomeActivity.class));
            // Finishing keeps back from returning to the guide.
            finish();
        });
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is attached and returned as its own key; destroyItem detaches it so
            // it can be added again when paged back to.
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
