/*
 * Loads the user's classes one page at a time from a server through a chain of AsyncTasks and
 * shows each class as a page in a ViewPager, with pull-to-refresh. Each request asks for page
 * mipage and returns one class plus the total class count. onPostExecute appends that class and
 * starts the next request until mipage reaches the count, then builds a My_clazzFragment for every
 * collected class and gives the list to FragAdapter. A shared-preferences index, reset to -1 in
 * onCreate, is read in onStart to drop one class locally. A refresh clears all paging state and
 * restarts the chain, but it is refused while a task is running or the device is offline.
 */
package com.elneren.we.kewoword.fragment.find;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.custom.VerticalSwipeRefreshLayout;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.MyClass;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyClazzFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ToGetMyClassTask mMyClassTask;
    private Context mContext;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    private ImageView mtextNoclazz;
    private ViewPager mViewPager;
    private FragAdapter madaper;
    private FragmentManager manager;

    private View rootView;
    /**
     * mipage is the 1-based page to request next; mipages is the total count reported by the
     * server, and 0 means no classes.
     */
    private int mipage = 1,
            mipages = -1;
    private List<MyClass.ClassBean> mclassList;
    private ArrayList<Fragment> mfragmentList;
    /**
     * Index of the pager page last selected, kept by PageChangeListener.
     */
    int miclazzNo = 0;
    private boolean mbdian = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mclassList = new ArrayList<>();
        mfragmentList = new ArrayList<>();
        // Clears any stale removed-class index, so onStart does nothing until some other screen
        // stores a real index.
        SharedPreferencesUtil.setOutClazz(mContext, -1);

        // Starting at 0 means the empty image is shown if no request succeeds.
        mipages = 0;
        manager = getFragmentManager();
        madaper = new FragAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_clazz, container, false);

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mRefreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.myclazzRefrsh);
        mRefreshLayout.setColorSchemeResources(R.color.colorStatusBar, R.color.colorGreen, R.color.colorPink);
        mRefreshLayout.setOnRefreshListener(this);

        mtextNoclazz = (ImageView) rootView.findViewById(R.id.noClazz_text);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_MyClazz);
        mViewPager.setAdapter(madaper);
        mViewPager.setPageMargin(ScreenUtils.getInstance().dp2px(8.0F));
        // Keeps up to three pages on each side of the current page alive instead of recreating
        // them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new PageChangeListener());

        // Passes touches on the surrounding frame to the pager, so a swipe in the area outside the
        // page still pages it.
        rootView.findViewById(R.id.fl_clazz).setOnTouchListener((view, motionEvent) -> mViewPager.dispatchTouchEvent(motionEvent));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the views it touches already exist. Without a network no
        // load is started and only the empty image is shown.
        if (Tools.isNetworkConnected(mContext)) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(true);
            }
            mMyClassTask = new ToGetMyClassTask();
            mMyClassTask.execute();
        } else {
            mtextNoclazz.setVisibility(View.VISIBLE);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets every paging field before starting a new chain, so classes from the last load are not
     * appended twice and paging starts again at page 1.
     */
    private void refreshMyClazz() {
        mclassList.clear();
        mfragmentList.clear();
        mipages = 0;
        mipage = 1;
        mbdian = true;
        mMyClassTask = new ToGetMyClassTask();
        mMyClassTask.execute();
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            miclazzNo = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onStart() {
        // A stored index of 0 or more names a class to drop from the list. With only one class,
        // the empty image replaces the pager and the list is left as it is.
        if (SharedPreferencesUtil.getOutClazz(mContext) > -1) {
            if (mclassList.size() == 1) {
                mtextNoclazz.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
            } else {
                miclazzNo = 0;
                // Removes the class at the stored index and rebuilds all fragments, so each page
                // gets its new position. Example: with 3 classes and index 1, the second class is
                // dropped, 2 fragments are built for positions 0 and 1, and mipages goes from 3 to
                // 2.
                mclassList.remove(mclassList.get(SharedPreferencesUtil.getOutClazz(mContext)));
                mfragmentList.clear();
                mViewPager.removeAllViewsInLayout();
                for (int i = 0; i < mclassList.size(); i++) {
                    mfragmentList.add(My_clazzFragment.newInstance(mclassList.get(i), i));
                }
                mipages--;
                madaper.initPager(mfragmentList);
                mViewPager.setCurrentItem(0);
            }
            // Resetting to -1 makes the removal happen only once per stored index.
            SharedPreferencesUtil.setOutClazz(mContext, -1);
        }

        super.onStart();
    }

    @Override
    public void onRefresh() {
        if (Tools.isNetworkConnected(mContext)) {
            // A second chain is not started while one is still running; the spinner is stopped and
            // a loading toast is shown instead.
            if (mMyClassTask != null && mMyClassTask.getStatus() == AsyncTask.Status.RUNNING) {
                ToastUtils.showTextToast(mContext, R.string.loading);
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            } else {
                refreshMyClazz();
            }
        } else {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            ToastUtils.showTextToast(mContext, R.string.noWeb);
        }
    }

    /*查找我的班级*/
    class ToGetMyClassTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the post throws, which onPostExecute treats as a failed request.
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            stringMap.put("salt", Constants.BASE_SALT);
            stringMap.put("version", String.valueOf(2));

            // Only the page number changes between requests in one chain; the user and company ids
            // come from shared preferences.
            stringMap.put("p", String.valueOf(mipage));
            stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
            stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));


            try {
                strResult = OkhttpUtils.asyncPostString("http://words.example/Api/Class/myClass", stringMap);
                //我的班级网页接口
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                // Gson returns null for an empty string, but the isEmpty test runs first and
                // short-circuits, so myClass is not dereferenced in that case.
                MyClass myClass = gson.fromJson(result, MyClass.class);
                if (TextUtils.isEmpty(result) || !myClass.isFlag()) {
                    // On failure the spinner is stopped after a one-second delay. The exception
                    // handler below also covers a count string that is not a number.
                    new Handler().postDelayed(() -> {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    mclassList.add(myClass.getClassX());
                    mipages = Integer.parseInt(myClass.getClassX().getMyClassNum());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Control reaches here even after a failure or exception, so the empty image follows
            // from whatever mipages holds at that moment.
            if (mipages == 0) {
                mtextNoclazz.setVisibility(View.VISIBLE);
            } else {
                mtextNoclazz.setVisibility(View.GONE);
                // Once the last page is reached, all collected classes become pages. Example: with
                // a count of 3, pages 1 and 2 each pass through the mipage < mipages branch and
                // start the next request; on page 3, 3 equals 3 and three fragments are built.
                if (mipage == mipages || (mipage) == (mipages + 1)) {
                    for (int i = 0; i < mclassList.size(); i++) {
                        mfragmentList.add(My_clazzFragment.newInstance(mclassList.get(i), i));
                    }
                    if (mbdian) {
                    }
                    madaper.initPager(mfragmentList);
                    mViewPager.setCurrentItem(0, true);
                    new Handler().postDelayed(() -> {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                } else if (mipage < mipages) {
                    // Starts the next page from the UI thread; the chain ends when one of the
                    // branches above is taken.
                    mipage++;
                    mMyClassTask = new ToGetMyClassTask();
                    mMyClassTask.execute();
                }
            }
        }
    }

    /**
     * Pages come from a list that is replaced as a whole. It uses the child fragment manager, so
     * the page fragments belong to this fragment.
     */
    public class FragAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments = new ArrayList<>();

        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        public void initPager(List<Fragment> mfragments) {
            mFragments.clear();
            mFragments.addAll(mfragments);
            // Notifying only while attached to an activity skips the refresh when the load
            // finishes after this fragment has been detached.
            if (getActivity() != null) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on each notify, so a
            // rebuilt list with removed or shifted classes replaces the old pages.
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


}
