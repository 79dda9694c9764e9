/*
 * Shows the user's word lists as five swipeable tabs, each a LearnedWordsFragment built with its
 * tab index. The title list and fragment list are filled in matching order and handed to one pager
 * adapter, and the TabLayout is bound to the ViewPager. The Type extra chooses which tab opens
 * first.
 */
package com.elneren.we.kewoword.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.adapter.WordBookPagerAdapter;
import com.elneren.we.kewoword.fragment.LearnedWordsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *生词本列表
 */
public class WordBookActivity extends BaseActivity {
    /**
     * Intent extra key holding the index of the tab to open, 0 to 4 in title-list order.
     */
    public static String Type = "note";
    TabLayout tl_titles;
    ViewPager vp_content;

    private  List<Fragment> fragmentList;

    private List<String> mstrTitleList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_book);
        initView();
    }

    private void initView() {
        tl_titles = (TabLayout)findViewById(R.id.tl_titles);
        vp_content = (ViewPager)findViewById(R.id.vp_content);
        findViewById(R.id.toBack_img).setOnClickListener((View v) -> finish());

        mstrTitleList = new ArrayList<>();

        mstrTitleList.add("已学");
        mstrTitleList.add("生词");
        mstrTitleList.add("熟词");
        mstrTitleList.add("收藏");
        mstrTitleList.add("太简单");
        fragmentList = new ArrayList<>();
        // The index passed to each fragment equals its position, so fragment 3 sits under the
        // title at position 3.
        fragmentList.add(new LearnedWordsFragment(0));
        fragmentList.add(new LearnedWordsFragment(1));
        fragmentList.add(new LearnedWordsFragment(2));
        fragmentList.add(new LearnedWordsFragment(3));
        fragmentList.add(new LearnedWordsFragment(4));
        for (int i = 0; i < mstrTitleList.size(); i++) {
            tl_titles.addTab(tl_titles.newTab().setText(mstrTitleList.get(i)));
        }
        tl_titles.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorStatusBar));
        tl_titles.setSelectedTabIndicatorHeight(2);
        tl_titles.setTabMode(TabLayout.MODE_FIXED);
        tl_titles.setTabTextColors(getResources().getColor(R.color.colorBlack),getResources().getColor(R.color.colorStatusBar));
        // A limit of 5 covers the four pages other than the current one, so no page is destroyed
        // and rebuilt while swiping.
        vp_content.setOffscreenPageLimit(5);
        vp_content.setAdapter(new WordBookPagerAdapter(getSupportFragmentManager(),fragmentList,mstrTitleList));
        // Binding rebuilds the tab strip from the adapter's pages, which were given the same title
        // list as the tabs added above.
        tl_titles.setupWithViewPager(vp_content);
        // A missing extra reads as 0 and opens the first tab; a caller passing 3 opens the fourth
        // tab.
        if(getIntent().getIntExtra(Type, 0) != 0){
            vp_content.setCurrentItem(getIntent().getIntExtra(Type, 0));
        }else{
            vp_content.setCurrentItem(0);
        }

    }


}
