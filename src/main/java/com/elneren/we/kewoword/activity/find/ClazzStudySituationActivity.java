/*
 * Shows one class's study statistics and lets the user leave the class. The header shows the class
 * picture, name, introduction, founder, creation time and two circular punch-rate bars, and below
 * it is a list of learning-situation rows that switches between a yesterday tab and a last-week
 * tab. GetLearningSituationTask posts the class id with the current miType and appends the reply
 * to the cache list for that period, then copies that cache into mlearningShowList for the
 * adapter. The swipe-refresh spinner also works as a busy flag that blocks tab switches and
 * leaving while a load runs. The exit icon asks for confirmation, then GetOutClassTask posts the
 * leave request, stores the class number and closes the screen.
 */
package com.elneren.we.kewoword.activity.find;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.adapter.ClazzLearningSituationAdapter;
import com.elneren.we.kewoword.custom.CantScrollRecyclerView;
import com.elneren.we.kewoword.custom.CircleProgressBar;
import com.elneren.we.kewoword.custom.ExpandableTextView;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.fragment.find.My_clazzFragment;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.LearningSituation;
import com.elneren.we.kewoword.model.MyClass;
import com.elneren.we.kewoword.util.AnimUtil;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own listener for app bar offsets, clicks, pull-to-refresh and the expandable
 * introduction; onCreate and initToolbar register each callback with this instance.
 */
public class ClazzStudySituationActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableTextView.OnExpandStateChangeListener, ExpandableTextView.OnExpandClickListener {
    private CantScrollRecyclerView mlvLearningSituation;

    private RelativeLayout mrlLine1, mrlLine2, mrlWeek, mrlYes, mrlBg;

    private TextView mtextYesterday, mtextWeek, mtexMaker, mtextMakeTime, mtextIntro;
    private CircleProgressBar mCircleBarOneday, mCircleBarOneMonth;
    private ImageView mimgClazzBgBg, mimgClazzBg;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    private Toolbar toolbar;
    private SwipeRefreshLayout mRefreshLayout;

    private AppBarLayout mappBar;

    /**
     * -1 means "not measured yet"; both values are filled on the first onOffsetChanged call and
     * never recomputed.
     */
    private int titleFadeRange = -1, miIntroduce = -1;
    private LinearLayout lltitle;

    // miType: 1 = yesterday, 7 = last week
    private int miType, verticalOffset = -1, clazzNo;
    private ClazzLearningSituationAdapter mlearningSituationAdapter;
    /**
     * Yesterday and week rows are cached separately; mlearningShowList is the one list given to
     * the adapter, refilled by clear plus addAll so the adapter keeps the same instance.
     */
    private List<LearningSituation.ClassBean> mlearningSituationYesterdayList, mlearningSituationOneWeekList, mlearningShowList;

    private ExpandableTextView mtextClazzIntroduce;

    /**
     * Kept so the toolbar's back navigation can cancel a load that is still running.
     */
    private GetLearningSituationTask mSituationTask;
    private MyClass.ClassBean mClazz;

    /**
     * Punch rates passed in by the launcher, shown on the two circular bars; each defaults to 0.0
     * when the extra is missing.
     */
    private double mdOndayPunch, mdOneMonthPunch;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clazz_study_situation);
        mContext = this;
        // The class extra is optional; without it mClazz stays null and initData skips every
        // header field that depends on it.
        if (getIntent().getSerializableExtra(My_clazzFragment.TAG) != null) {
            mClazz = (MyClass.ClassBean) getIntent().getSerializableExtra(My_clazzFragment.TAG);
        }
        clazzNo = getIntent().getIntExtra(My_clazzFragment.ClazzNo, 0);
        mdOndayPunch = getIntent().getDoubleExtra(My_clazzFragment.ClazzOneDayPunch, 0.0);
        mdOneMonthPunch = getIntent().getDoubleExtra(My_clazzFragment.ClazzOneMonthPunch, 0.0);
        // Starts on the yesterday tab, so the first load in initData requests type 1.
        miType = 1;
        mlearningSituationAdapter = new ClazzLearningSituationAdapter(mContext);
        mlearningSituationYesterdayList = new ArrayList<>();
        mlearningSituationOneWeekList = new ArrayList<>();
        mlearningShowList = new ArrayList<>();

        mRefreshLayout = findViewById(R.id.swipeLayout);
        mRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner scales in and settles 100dp below the top, where it shows over the tall
        // header.
        mRefreshLayout.setProgressViewOffset(true, 0, ScreenUtils.getInstance().dp2px(100));
        mRefreshLayout.setColorSchemeResources(R.color.colorStatusBar, R.color.colorGreen,
                R.color.colorPink);
        mRefreshLayout.setOnRefreshListener(this);

        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        mappBar = findViewById(R.id.appbarL);
        lltitle = findViewById(R.id.ll_clazzMsg);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar();

        mCircleBarOneday = findViewById(R.id.Yesterday_pro);
        mCircleBarOneMonth = findViewById(R.id.Month_pro);

        mrlLine1 = findViewById(R.id.Yesterday_line);
        mrlLine2 = findViewById(R.id.week_line);
        mrlWeek = findViewById(R.id.rl_week);
        mrlYes = findViewById(R.id.rl_Yesterday);
        mrlBg = findViewById(R.id.Clazz_rlbg);

        mimgClazzBgBg = findViewById(R.id.clazz_bgBottomimg);
        mimgClazzBg = findViewById(R.id.clazz_bgimg);

        mtextYesterday = findViewById(R.id.Yesterday_text);
        mtextWeek = findViewById(R.id.week_text);
        mlvLearningSituation = findViewById(R.id.rv_LearningSituation);

        mtexMaker = findViewById(R.id.clazz_makePersontext);
        mtextMakeTime = findViewById(R.id.clazz_makeTimetext);
        mtextClazzIntroduce = findViewById(R.id.expand_text_view);
        mtextIntro = findViewById(R.id.expandable_text);

        mtextClazzIntroduce.setOnExpandStateChangeListener(this);
        mtextClazzIntroduce.setOnExpandClickChangeListener(this);
        mrlWeek.setOnClickListener(this);
        mrlYes.setOnClickListener(this);

        // Runs last because it uses every view looked up above.
        initData();
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(view -> {
            // Cancelling makes the task's onPostExecute return early, so no list update or toast
            // arrives after the screen has closed.
            if (mSituationTask != null && mSituationTask.getStatus() == AsyncTask.Status.RUNNING) {
                mSituationTask.cancel(true);
            }
            finish();
        });
        // The exit icon sits inside the toolbar, and its click is handled in onClick under
        // R.id.exit_img.
        toolbar.findViewById(R.id.exit_img).setOnClickListener(this);
        mappBar.addOnOffsetChangedListener(this);
    }

    private void initData() {
            // XOR with a fully transparent colour leaves each pixel unchanged, so this clears any
            // tint on both header images.
            mimgClazzBg.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.XOR);
            mimgClazzBgBg.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.XOR);
            // The spinner is turned on before the first load; onClick treats a refreshing spinner
            // as busy and rejects tab switches and exit until the task turns it off.
            mRefreshLayout.setRefreshing(true);

            // Each rate is formatted by Tools.getPoint with argument 4, and the resulting string
            // is parsed back to a float for the bar.
            mCircleBarOneday.setProgress(Float.parseFloat(Tools.getPoint(mdOndayPunch, 4)));
            mCircleBarOneMonth.setProgress(Float.parseFloat(Tools.getPoint(mdOneMonthPunch, 4)));
            // The initial selection marks the yesterday tab so the visuals match miType 1.
            mrlLine1.setSelected(true);
            mtextYesterday.setSelected(true);

        if (mClazz != null) {
            ViewTools.setGlide(mContext, "http://lexicon.example/" + mClazz.getPicurl(), mimgClazzBg, R.mipmap.clazzbg);
            ViewTools.setBlurGlide(mContext, "http://lexicon.example/" + mClazz.getPicurl(), mimgClazzBgBg, 40, 1, Color.WHITE);
        }
        mlvLearningSituation.setLayoutManager(new LinearLayoutManager(this));
        mlvLearningSituation.setAdapter(mlearningSituationAdapter);
        if (mClazz != null && mClazz.getName() != null) {
            mCollapsingToolbarLayout.setTitle(mClazz.getName());
        }
        if (mClazz != null && mClazz.getIntroduction() != null) {
            mtextClazzIntroduce.setText(mClazz.getIntroduction());
        }
        if (mClazz != null && mClazz.getFounder() != null) {
            mtexMaker.setText(mClazz.getFounder());
        }
        if (mClazz != null && mClazz.getTime() != null) {
            mtextMakeTime.setText(DateUtils.getDateToString(mClazz.getTime().toString()));
        }
        // Offline, no request is sent; the spinner is turned off after one second and a toast
        // reports no network.
        if (Tools.isNetworkConnected(mContext)) {
            mSituationTask = new GetLearningSituationTask();
            mSituationTask.execute();
        } else {
            new android.os.Handler().postDelayed(() -> {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }, 1000);
            ToastUtils.showTextToast(mContext, R.string.noNet);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Stored so GetLearningSituationTask can decide, once loading ends, whether
        // pull-to-refresh may be enabled again.
        this.verticalOffset = verticalOffset;
        // Computed once as the total scroll range minus 70dp, so the title block is fully
        // transparent 70dp before the bar is fully collapsed. For example, with a 600px scroll
        // range and 70dp = 210px, the range is 390px.
        if (titleFadeRange == -1) {
            titleFadeRange = appBarLayout.getTotalScrollRange() - ScreenUtils.getInstance().dp2px(70);
            // When the introduction fits on one line, the title block is moved down to
            // designTitleMarginTop plus 12sp and gets 15dp side margins.
            if (mtextIntro.getLineCount() == 1) {
                CollapsingToolbarLayout.LayoutParams olp = (CollapsingToolbarLayout.LayoutParams) lltitle.getLayoutParams();
                olp.setMargins(ScreenUtils.getInstance().dp2px(15), (int) (getResources().getDimension(R.dimen.designTitleMarginTop) + ScreenUtils.getInstance().sp2px(12)),
                        ScreenUtils.getInstance().dp2px(15), 0);
                lltitle.setLayoutParams(olp);
                lltitle.requestLayout();
            }

        }
        // With the 390px range, an offset of -195 gives alpha 0.5 and -390 gives 0.
        lltitle.setAlpha(1 + (float) verticalOffset / titleFadeRange);
        // The background picture fades twice as fast and is clamped at 0. With a 600px range,
        // offset -150 gives 1 - 0.5 = 0.5, and -300 or less gives 0.
        mimgClazzBg.setAlpha(1 + (float) verticalOffset / appBarLayout.getTotalScrollRange() * 2 < 0 ? 0 : 1 + (float) verticalOffset / appBarLayout.getTotalScrollRange() * 2);
        mCollapsingToolbarLayout.setContentScrim(getResources().getDrawable(R.drawable.shape_blue_btn));
        // While a refresh runs, the enabled state is left alone; otherwise pull-to-refresh works
        // only when the bar is fully expanded (offset 0), so scrolling a collapsed header does not
        // start a reload.
        if (!mRefreshLayout.isRefreshing()) {
            if (verticalOffset == 0) {
                mRefreshLayout.setEnabled(true);
            } else {
                mRefreshLayout.setEnabled(false);
            }
        }
        // The introduction's height is captured once and used later as the height unit in
        // onExpandClickChanged.
        if (miIntroduce == -1) {
            miIntroduce = mtextIntro.getHeight();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_week:
                // Acts only when switching away from yesterday; tapping the already selected week
                // tab does nothing.
                if (miType == 1) {
                    if (mRefreshLayout.isRefreshing()) {
                        ToastUtils.showTextToast(mContext, R.string.loading);
                        return;
                    }
                    mrlLine1.setSelected(false);
                    mrlLine2.setSelected(true);
                    mtextWeek.setSelected(true);
                    mtextYesterday.setSelected(false);
                    // miType must change before the task starts, because doInBackground reads it
                    // to choose the type sent.
                    miType = 7;
                    // An empty week cache means the week has not been loaded since the last
                    // refresh, so it is fetched; otherwise the cached rows are shown without a
                    // request.
                    if (mlearningSituationOneWeekList.size() == 0) {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(true);
                        }
                        mSituationTask = new GetLearningSituationTask();
                        mSituationTask.execute();
                    } else {
                        mlearningShowList.clear();
                        mlearningShowList.addAll(mlearningSituationOneWeekList);
                        mlearningSituationAdapter.setList(mlearningShowList);
                    }
                }
                break;
            case R.id.rl_Yesterday:
                // Going back to yesterday never fetches; it shows the yesterday cache as it is.
                if (miType != 1) {
                    if (mRefreshLayout.isRefreshing()) {
                        ToastUtils.showTextToast(mContext, R.string.loading);
                        return;
                    }
                    mrlLine1.setSelected(true);
                    mrlLine2.setSelected(false);
                    mtextYesterday.setSelected(true);
                    mtextWeek.setSelected(false);
                    miType = 1;
                    mlearningShowList.clear();
                    mlearningShowList.addAll(mlearningSituationYesterdayList);
                    mlearningSituationAdapter.setList(mlearningShowList);

                }
                break;
            case R.id.exit_img:
                // The network check comes before the busy check, so offline the no-network toast
                // wins even during a load.
                if (Tools.isNetworkConnected(mContext)) {
                    if (mRefreshLayout.isRefreshing()) {
                        ToastUtils.showTextToast(mContext, R.string.loading);
                        return;
                    }
                    dialog();
                } else {
                    ToastUtils.showTextToast(mContext, R.string.noNet);
                }
                break;
        }
    }

    /**
     * Asks for confirmation before leaving; only the positive button starts GetOutClassTask, and
     * the negative one just dismisses.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", (dialog, which) -> {
            dialog.dismiss();
            new GetOutClassTask().execute();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always returns to the yesterday tab and empties both caches, so a
        // later tap on week fetches fresh rows.
        if (Tools.isNetworkConnected(mContext)) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(true);
            }
            miType = 1;
            mrlLine1.setSelected(true);
            mrlLine2.setSelected(false);
            mtextYesterday.setSelected(true);
            mtextWeek.setSelected(false);
            mlearningSituationOneWeekList.clear();
            mlearningSituationYesterdayList.clear();
            // The adapter still receives mlearningShowList, which keeps the previously shown rows
            // until the new load replaces them.
            mlearningSituationAdapter.setList(mlearningShowList);
            mSituationTask = new GetLearningSituationTask();
            mSituationTask.execute();
        } else {
            // Offline, the spinner is turned off after one second so the pull gesture visibly
            // ends.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 1000);
            ToastUtils.showTextToast(mContext, R.string.noWeb);
        }
    }

    /**
     * Required by ExpandableTextView.OnExpandStateChangeListener; no action is taken here.
     */
    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {

    }

    @Override
    public void onExpandClickChanged(TextView textView, boolean isClick) {
        if (isClick) {
            // The extra height is (miIntroduce / 2) × (lineCount − 2), with integer halving,
            // rounded by adding 0.5. For miIntroduce 120px and 6 lines this is 60 × 4 = 240px, so
            // the app bar animates from 280dp + 240px down to 280dp and the background's bottom
            // margin from 20dp + 240px down to 20dp, over 300 ms.
            AnimUtil.ValueAnimatorHeighAndWidth(mappBar, true, false, (int) (ScreenUtils.getInstance().dp2px(280) + (miIntroduce / 2) * (textView.getLineCount() - 2) + 0.5f), ScreenUtils.getInstance().dp2px(280), 300);
            ValueAnimatorMargins(mrlBg, (int) (ScreenUtils.getInstance().dp2px(20) + (miIntroduce / 2) * (textView.getLineCount() - 2) + 0.5f), ScreenUtils.getInstance().dp2px(20), 300);
        } else {
            // In the other state the same extra is added instead, so the header grows from 280dp
            // to 280dp + extra and the margin grows from 20dp to 20dp + extra.
            AnimUtil.ValueAnimatorHeighAndWidth(mappBar, true, false, ScreenUtils.getInstance().dp2px(280), ScreenUtils.getInstance().dp2px(280) + (int) (((miIntroduce / 2) * (textView.getLineCount() - 2)) + 0.5f), 300);
            ValueAnimatorMargins(mrlBg, ScreenUtils.getInstance().dp2px(20), ScreenUtils.getInstance().dp2px(20) + (int) ((miIntroduce / 2) * (textView.getLineCount() - 2) + 0.5f), 300);
        }
        // Asks the refresh layout to redraw once the size animations have started.
        mRefreshLayout.invalidate();
    }

    /**
     * Animates only the bottom margin from initValues to lastValues over animateDuration ms,
     * resetting the other margins to 0 on every frame. The view's layout params must be
     * CollapsingToolbarLayout.LayoutParams, or the cast throws.
     */
    public void ValueAnimatorMargins(final View view, int initValues, int lastValues, int animateDuration) {
        ValueAnimator valueAnimatorBg = ValueAnimator.ofInt(initValues, lastValues);
        valueAnimatorBg.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The integer value for this frame is applied as the bottom margin, and the layout
                // is requested again so the change shows.
                int h = (Integer) valueAnimator.getAnimatedValue();
                CollapsingToolbarLayout.LayoutParams olp = (CollapsingToolbarLayout.LayoutParams) view.getLayoutParams();
                olp.setMargins(0, 0, 0, h);
                view.setLayoutParams(olp);
                view.requestLayout();
            }
        });
        valueAnimatorBg.setDuration(animateDuration);
        valueAnimatorBg.start();
    }

    /**
     * Loads rows for the period in miType, which is read when doInBackground runs, not when the
     * task is created.
     */
    class GetLearningSituationTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // When the task has been cancelled, AsyncTask calls onCancelled instead of
            // onPostExecute, so this early return only skips the network call.
            if (isCancelled()) return null;
            // Any exception leaves this empty string as the result, and onPostExecute shows the
            // failure toast for it.
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("class_id", String.valueOf(mClazz.getId()));
                // Carries 1 for yesterday or 7 for last week.
                stringMap.put("type", String.valueOf(miType));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                strResult = OkhttpUtils.asyncPostString("http://lexicon.example/Api/Class/learningSituation", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) return;
            // The spinner is turned off one second later, and pull-to-refresh is enabled only if
            // the bar is fully expanded at that moment. Until then the busy guard in onClick stays
            // active.
            new android.os.Handler().postDelayed(
                    () -> {
                        if (verticalOffset == 0 && mRefreshLayout != null) {
                            mRefreshLayout.setEnabled(true);
                        } else {
                            mRefreshLayout.setEnabled(false);
                        }
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
            // An empty reply and a reply Gson cannot parse both show the same failure toast and
            // leave the lists untouched.
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                LearningSituation learningSituation;
                try {
                    learningSituation = gson.fromJson(result, LearningSituation.class);
                } catch (JsonParseException e) {
                    ToastUtils.showTextToast(mContext, "获取信息失败");
                    return;
                }
                // On success the rows are appended to the cache for the current tab. onRefresh
                // empties both caches before reloading, and a week load only starts when its cache
                // is empty. The shown list is then rebuilt from that cache.
                if (learningSituation.isFlag()) {
                    if (miType == 1) {
                        mlearningSituationYesterdayList.addAll(learningSituation.getClassX());
                        mlearningShowList.clear();
                        mlearningShowList.addAll(mlearningSituationYesterdayList);
                    } else {
                        mlearningSituationOneWeekList.addAll(learningSituation.getClassX());
                        mlearningShowList.clear();
                        mlearningShowList.addAll(mlearningSituationOneWeekList);
                    }
                    mlearningSituationAdapter.setList(mlearningShowList);
                } else {
                    // When flag is false, the server's message is shown and the lists are left as
                    // they were.
                    ToastUtils.showTextToast(mContext, learningSituation.getMessage());
                }
            } else {
                ToastUtils.showTextToast(mContext, "获取信息失败");
            }
        }
    }

    /**
     * Sends the leave-class request for mClazz with the stored user and company ids.
     */
    private class GetOutClassTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("class_id", mClazz.getId());
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                strResult = OkhttpUtils.asyncPostString("http://lexicon.example/Api/Class/outClass", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject object;
            try {
                // When flag is true, the server message is shown, clazzNo is stored through
                // setOutClazz and the screen closes. When flag is false, only the message is
                // shown. An empty reply or any JSON error gives the generic failure toast.
                if (!TextUtils.isEmpty(result)) {
                    object = new JSONObject(result);
                    if (object.getBoolean("flag")) {
                        ToastUtils.showTextToast(mContext, object.getString("message"));
                        // clazzNo comes from the launching intent and is 0 if that extra was
                        // missing.
                        SharedPreferencesUtil.setOutClazz(mContext, clazzNo);
                        finish();
                    } else {
                        ToastUtils.showTextToast(mContext, object.getString("message"));
                    }
                } else {
                    ToastUtils.showTextToast(mContext, "退出班级失败，请检查网络后重试");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showTextToast(mContext, "退出班级失败，请检查网络后重试");
            }
        }
    }
}
