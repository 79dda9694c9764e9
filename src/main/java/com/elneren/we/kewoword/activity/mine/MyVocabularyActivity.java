/*
 * Two-page vocabulary screen: a ViewPager holds the user's own words at position 0 and the full
 * lexicon at position 1. Two tab images have a selected state that follows the visible page. The
 * LexiconPlan from the starting Intent is passed to the mine page. That page calls back here to
 * jump to the full list, or, after a deletion, to refresh the full list and return to page 0.
 */
package com.elneren.we.kewoword.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elneren.we.kewoword.MyApplication;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.fragment.VocabularyAllFragment;
import com.elneren.we.kewoword.fragment.VocabularyMineFragment;
import com.elneren.we.kewoword.model.LexiconPlan;

import java.util.ArrayList;
import java.util.List;

public class MyVocabularyActivity extends BaseActivity implements VocabularyMineFragment.MineVocabularyToAllListener, VocabularyMineFragment.MineDelVocabularyListener {

    FragAdapter mAdapter;
    ViewPager mViewPager;
    private ImageView mbtnAllVocabulary, mbtnMyVocabulary;
    private List<Fragment> mfragmentList = new ArrayList<Fragment>();
    private FragmentManager mfragManager = getSupportFragmentManager();
    private String TAG = "MyVocabularyActivity";
    private LexiconPlan mlexiconPlan = null;//词库信息
    /**
     * Both pages are built once with the activity, so the callbacks below act on the same
     * instances that getItem hands the pager.
     */
    VocabularyMineFragment myVocabulary = new VocabularyMineFragment();
    VocabularyAllFragment allVocabulary = new VocabularyAllFragment();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary);
        initView();
        // Read after initView. A missing extra gives null, which is still passed to the mine page
        // under VocabularyMineFragment.TAG.
        mlexiconPlan = (LexiconPlan) getIntent().getSerializableExtra(MainActivity.Lexion);
        Bundle bundle = new Bundle();
        bundle.putSerializable(VocabularyMineFragment.TAG, mlexiconPlan);
        myVocabulary.setArguments(bundle);
        // The mine page reports back through these two listeners, mMineVocabularyToAll and
        // mMineDelVocabulary below.
        myVocabulary.setMineVocabularyToAllListener(this);
        myVocabulary.setMineDelVocabularyListener(this);
        // Insertion order fixes the page positions, mine at 0 and all at 1, which the tab and back
        // logic rely on.
        mfragmentList.add(myVocabulary);
        mfragmentList.add(allVocabulary);
        mAdapter = new FragAdapter(getSupportFragmentManager(), mfragmentList);
        mViewPager.setAdapter(mAdapter);
    }


    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPage);
        mbtnAllVocabulary = (ImageView) findViewById(R.id.btn_allVocabulary);
        mbtnMyVocabulary = (ImageView) findViewById(R.id.btn_minetVocabulary);
        // Starts with the mine tab selected to match page 0, because the pager does not call
        // onPageSelected for its first page.
        mbtnAllVocabulary.setSelected(false);//默认选中“我的”
        mbtnMyVocabulary.setSelected(true);
        findViewById(R.id.toBack_img).setOnClickListener(MyVocabularyBackClickListener.create(this));
        mbtnMyVocabulary.setOnClickListener(MyVocabularyMineClickListener.create(this));
        mbtnAllVocabulary.setOnClickListener(MyVocabularyAllClickListener.create(this));
        mViewPager.setOnPageChangeListener(new PageChangeListener());
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Any page other than 0 selects the all tab; with two pages that means page 1.
         */
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {//我的
                mbtnMyVocabulary.setSelected(true);
                mbtnAllVocabulary.setSelected(false);
            } else {//全部
                mbtnAllVocabulary.setSelected(true);
                mbtnMyVocabulary.setSelected(false);
            }
        }
    }

    /**
     * Pager adapter over the list passed in, which is the activity's own fragment list.
     */
    public class FragAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments = new ArrayList<Fragment>();


        public FragAdapter(FragmentManager fm, List<Fragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-add every page whenever
            // notifyDataSetChanged is called.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    @Override
    public void mMineVocabularyToAll() {
        showFragmentAtPosition(1);
    }

    @Override
    public void mMineDelVocabulary() {
        // Asks the full list to refresh after a deletion before the pager returns to the mine
        // page.
        allVocabulary.refresh();
        showFragmentAtPosition(0);
    }

    private void showFragmentAtPosition(int position) {
        // Every page switch goes through here; the pager then calls onPageSelected, which updates
        // the tab images.
        mViewPager.setCurrentItem(position);
    }


    /**
     * 切换我的单词 fragment
     */
    void onMineClick(View v) {
        showFragmentAtPosition(0);
    }

    /**
     * 切换全部词库 fragment
     */
    void onAllClick(View v) {
        showFragmentAtPosition(1);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getAddActivity();
        super.onDestroy();
    }

    /**
     * 返回界面
     */
    void onBackClick(View v) {
        // Back from the all page returns to the mine page instead of closing; from the mine page
        // it finishes the activity.
        if (mViewPager.getCurrentItem() == 1) {
            showFragmentAtPosition(0);
        } else {
            finish();
        }
    }
}
