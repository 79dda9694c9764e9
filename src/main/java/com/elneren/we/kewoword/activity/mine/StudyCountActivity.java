/*
 * Shows one learner's study statistics: name, avatar, punch count, word counts, the current plan's
 * book and progress ring, and two line charts of daily words and minutes. A spinner switches each
 * chart between 7 and 30 days. Data loads through a chain of AsyncTasks: user info, then the
 * lexicon plan (which sets miPlanId), then the 7-day count, then the 30-day count. Each step
 * starts the next from its onPostExecute, only on success, except that the plan step always starts
 * the 7-day count. The lists and datasets filled here are fields that the spinner listener classes
 * read directly. mRefreshLayout's refreshing state is what the spinner touch guards check.
 */
package com.elneren.we.kewoword.activity.mine;

import a.does.not.Exists2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ali.fixHelper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.custom.CircleProgressBar;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.Count;
import com.elneren.we.kewoword.model.CountMonth;
import com.elneren.we.kewoword.model.LearningSituation;
import com.elneren.we.kewoword.model.LexiconPlan;
import com.elneren.we.kewoword.model.UserInfo;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;

public class StudyCountActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Launching intent. initData reads the user id string and an optional
     * LearningSituation.ClassBean from it.
     */
    private Intent intent;

    /**
     * Pull-to-refresh container. Its refreshing state is the loading flag the spinner touch
     * listeners check before letting a spinner open.
     */
    SwipeRefreshLayout mRefreshLayout;


    /**
     * Set to this in onCreate before any init step. The touch listeners use it for their toasts.
     */
    Context mContext;

    /**
     * Words-per-day and minutes-per-day charts. The spinner listeners swap the week and month
     * datasets inside their LineData.
     */
    LineChart mchangeWordsChart;
    LineChart mchangeTimesChart;

    /**
     * Handles to the four chained tasks, kept so the back button can cancel whichever are still
     * running.
     */
    private GetUserInfoTask mGetUserInfoTask;
    private GetLearnCountTask mLearnCountTask;
    private GetLearnMonthCountTask mLearnMonthCountTask;
    private ToGetLexiconPlanTask mPlanTask;

    /**
     * Id of the plan whose is_check is 0, written by ToGetLexiconPlanTask. The count requests send
     * whatever value it holds, which is -1 before any match.
     */
    private int miPlanId = -1;
    private TextView mtextPersonName;
    /**
     * Parsed from the intent extra in initData. The company id beside it comes from saved
     * preferences. Both go into every request.
     */
    private int miuserId = -1;
    private int miCompanyId = -1;
    private CircleProgressBar mCircleBar;
    private TextView mtextPersonEasyCount;
    private TextView mtextPersonAllCount;
    private TextView mtextPersonAllpunch;
    private ImageView mimgPic;
    private String mstrName = "";
    private String mstrPic = "";
    /**
     * Non-null when the screen shows another learner, which enables the chat button. Null means
     * the saved user's own stats.
     */
    private LearningSituation.ClassBean mstudent;
    private TextView mtextlearingBookName;
    private TextView mtextCountWordsNum;
    private ImageView mimgLearningBook;
    private Spinner mspinnerWords;
    private Spinner mspinnerTimes;
    private ImageView mimgToback;
    private ImageView mimgtoChat;
    private ArrayAdapter<String> mTimesadapter;
    private ArrayAdapter<String> mWordsadapter;


    /**
     * Intent extra keys. The user id value must be a decimal string, because initData passes it to
     * Integer.parseInt.
     */
    public static String UserId = "userId";

    public static String LearningSituationClassBean = "LearningSituationClassBean";

    // registers the native method bodies with the hotfix runtime
    static {
        fixHelper.fixfunc(new int[]{518, 519, 520, 521, 522, 523, 524, 525, 526, 527});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    /**
     * The Week sets come from generateValues and are the ones first placed on the charts. The
     * Month sets are built by GetLearnMonthCountTask and reach a chart only through a spinner's
     * position 1. onRefresh nulls the Month sets.
     */
    LineDataSet TimeWeekSet;
    LineDataSet TimeMonthSet;
    LineDataSet CountWeekSet;
    LineDataSet CountMonthSet;

    /**
     * Hides the description, legend, x axis and right axis on both charts and pins the left axis
     * at 0. Day names come from the separate TextViews instead. The no-data text shows until
     * generateValues supplies data.
     */
    private void initChart() {
        for (LineChart chart : new LineChart[]{mchangeWordsChart, mchangeTimesChart}) {
            chart.getDescription().setEnabled(false);
            chart.getLegend().setEnabled(false);
            chart.getXAxis().setEnabled(false);
            chart.getAxisRight().setEnabled(false);
            chart.getAxisLeft().setAxisMinimum(0f);
            chart.setNoDataText("暂无数据");
        }
    }

    /**
     * Both spinners share one two-item list, so position 0 is the 7-day view and position 1 the
     * 30-day view, matching the listeners' position checks. It needs mContext and the bound
     * spinners, so it runs after initView.
     */
    private void initSpinner() {
        list.add("最近7天");
        list.add("最近30天");
        mWordsadapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);
        mWordsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTimesadapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);
        mTimesadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mspinnerWords.setAdapter(mWordsadapter);
        mspinnerTimes.setAdapter(mTimesadapter);
        mspinnerWords.setOnItemSelectedListener(new StudyCountActivity$1(this));
        mspinnerTimes.setOnItemSelectedListener(new StudyCountActivity$2(this));
        mspinnerWords.setOnTouchListener(new StudyCountActivity$3(this));
        mspinnerTimes.setOnTouchListener(new StudyCountActivity$4(this));
    }

    /**
     * The progress circle is offset 100dp down, converted to pixels, and this activity receives
     * the pull callback. Must run before initData, which turns the indicator on.
     */
    private void initRefresh() {
        mRefreshLayout = findViewById(R.id.swipeLayout);
        mRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        mRefreshLayout.setProgressViewOffset(true, 0, ScreenUtils.getInstance().dp2px(100));
        mRefreshLayout.setColorSchemeResources(R.color.colorStatusBar, R.color.colorGreen, R.color.colorPink);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Binds every view, including the fourteen day labels, and routes back and chat clicks to
     * onClick. All later init steps use these references.
     */
    private void initView() {
        mtextPersonName = findViewById(R.id.personName_text);
        mimgPic = findViewById(R.id.personPic_img);
        mtextPersonAllpunch = findViewById(R.id.personAllpunch_text);
        mtextPersonEasyCount = findViewById(R.id.personEasyCount_text);
        mtextPersonAllCount = findViewById(R.id.personAllCount_text);
        mCircleBar = findViewById(R.id.circleProgressBar);
        mtextlearingBookName = findViewById(R.id.learningBookName_text);
        mtextCountWordsNum = findViewById(R.id.countWordsNum_text);
        mimgLearningBook = findViewById(R.id.learningBook_img);
        mspinnerWords = findViewById(R.id.spinner_words);
        mspinnerTimes = findViewById(R.id.spinner_times);
        mchangeWordsChart = findViewById(R.id.chart_words);
        mchangeTimesChart = findViewById(R.id.chart_times);
        mimgToback = findViewById(R.id.toBack_img);
        mimgtoChat = findViewById(R.id.toChat_img);
        countDay1 = findViewById(R.id.countDay1);
        countDay2 = findViewById(R.id.countDay2);
        countDay3 = findViewById(R.id.countDay3);
        countDay4 = findViewById(R.id.countDay4);
        countDay5 = findViewById(R.id.countDay5);
        countDay6 = findViewById(R.id.countDay6);
        countDay7 = findViewById(R.id.countDay7);
        timeDay1 = findViewById(R.id.timeDay1);
        timeDay2 = findViewById(R.id.timeDay2);
        timeDay3 = findViewById(R.id.timeDay3);
        timeDay4 = findViewById(R.id.timeDay4);
        timeDay5 = findViewById(R.id.timeDay5);
        timeDay6 = findViewById(R.id.timeDay6);
        timeDay7 = findViewById(R.id.timeDay7);
        mimgToback.setOnClickListener(this);
        mimgtoChat.setOnClickListener(this);
        ViewTools.setPressImage(mContext, mimgToback, R.color.selector_color_gray_white);
    }

    /**
     * A student bean from the intent supplies the name and avatar and shows the chat button.
     * Otherwise the saved nickname and picture are used. With a network the indicator is turned on
     * and the chain starts at GetUserInfoTask. Offline it only toasts, and the charts stay empty
     * until a refresh.
     */
    private void initData() {
        // Integer.parseInt throws if the extra is missing or not a number, so the caller must
        // supply it.
        miuserId = Integer.parseInt(intent.getStringExtra(UserId));
        miCompanyId = SharedPreferencesUtil.getSaveCompanyId(mContext);
        mstudent = (LearningSituation.ClassBean) intent.getSerializableExtra(LearningSituationClassBean);
        if (mstudent != null) {
            mstrName = mstudent.getName();
            mstrPic = mstudent.getPicurl();
            mimgtoChat.setVisibility(View.VISIBLE);
        } else {
            mstrName = SharedPreferencesUtil.getSaveNickName(mContext);
            mstrPic = SharedPreferencesUtil.getSaveUserPicurl(mContext);
            mimgtoChat.setVisibility(View.GONE);
        }
        mtextPersonName.setText(mstrName);
        ViewTools.setCircleGlide(mContext, "http://vocab-server.example/" + mstrPic, mimgPic, R.drawable.person);
        if (Tools.isNetworkConnected(mContext)) {
            mRefreshLayout.setRefreshing(true);
            mGetUserInfoTask = new GetUserInfoTask();
            mGetUserInfoTask.execute();
        } else {
            ToastUtils.showTextToast(mContext, R.string.noWeb);
        }
    }

    /**
     * Groups the day labels into the lists the spinner listeners index by position. It then fills
     * all seven from the 7-day date strings, so the labels match the spinners' default position 0.
     */
    private void initDays() {
        countDayList = Arrays.asList(countDay1, countDay2, countDay3, countDay4, countDay5, countDay6, countDay7);
        timeDayList = Arrays.asList(timeDay1, timeDay2, timeDay3, timeDay4, timeDay5, timeDay6, timeDay7);
        // 下标0是昨天，与 count 接口的 value1 对应
        weekOrMonthCount = DateUtils.strNearWeekDays();
        weekOrMonthTime = DateUtils.strNearWeekDays();
        for (int i = 0; i < 7; i++) {
            countDayList.get(i).setText(weekOrMonthCount.get(i));
            timeDayList.get(i).setText(weekOrMonthTime.get(i));
        }
    }

    /**
     * Date strings currently shown under each chart: 7 for the week view, 30 for the month view.
     * The listeners choose their labelling by exactly these sizes.
     */
    List<String> weekOrMonthCount = new ArrayList<>();
    List<String> weekOrMonthTime = new ArrayList<>();

    /**
     * maxaxisXTime is set to 7 or 28 by the time spinner listener.
     */
    int maxaxisXTime = 7;
    private int maxaxisXCount = 7;

    /**
     * Backing list for both spinner adapters, filled once in initSpinner.
     */
    private List<String> list = new ArrayList<>();
    /**
     * The week lists are filled in GetLearnCountTask and emptied by onRefresh. The spinner
     * listeners switch datasets only once these lists are non-empty.
     */
    List<Float> fminuteWeekList = new ArrayList<>();
    /**
     * 30-day minute list, appended by GetLearnMonthCountTask.initChange and cleared in onRefresh.
     */
    private List<Float> fminuteMonthList = new ArrayList<>();
    List<String> countWordsWeekList = new ArrayList<>();

    /**
     * Order matters here. Views must be bound before refresh, chart, spinner and day setup use
     * them. initData comes last because it starts loading and touches the indicator and chat
     * button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_count);
        mContext = this;
        intent = getIntent();
        initView();
        initRefresh();
        initChart();
        initSpinner();
        initDays();
        initData();
    }

    private TextView countDay1;
    private TextView countDay2;
    private TextView countDay3;
    private TextView countDay4;
    private TextView countDay5;
    private TextView countDay6;
    private TextView countDay7;
    List<TextView> countDayList;

    private TextView timeDay1;
    private TextView timeDay2;
    private TextView timeDay3;
    private TextView timeDay4;
    private TextView timeDay5;
    private TextView timeDay6;
    private TextView timeDay7;
    List<TextView> timeDayList;

    /**
     * Builds the two 7-day datasets with x = list index and y = the stored value; for example a
     * minute list starting 12.5, 0 gives entries (0, 12.5) and (1, 0). Counts are parsed back from
     * strings, and both lists are read by the same index, so they must be the same length. Each
     * chart's data is replaced by a LineData holding only its week set.
     */
    private void generateValues() {
        ArrayList<Entry> timeVals = new ArrayList<Entry>();
        ArrayList<Entry> countVals = new ArrayList<Entry>();
        for (int i = 0; i < fminuteWeekList.size(); i++) {
            timeVals.add(new Entry(i, fminuteWeekList.get(i)));
            countVals.add(new Entry(i, Float.parseFloat(countWordsWeekList.get(i))));
        }
        TimeWeekSet = new LineDataSet(timeVals, "DataSet 1");
        CountWeekSet = new LineDataSet(countVals, "DataSet 1");
        // Both week sets share one style in the status-bar color, drawn as filled cubic curves
        // with value labels.
        for (LineDataSet set : new LineDataSet[]{TimeWeekSet, CountWeekSet}) {
            set.setLineWidth(1.8f);
            set.setCircleRadius(4f);
            set.setDrawCircles(true);
            set.setDrawFilled(true);
            set.setDrawValues(true);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCircleColor(getResources().getColor(R.color.colorStatusBar));
            set.setHighLightColor(getResources().getColor(R.color.colorStatusBar));
            set.setCircleHoleRadius(3f);
            set.setColor(getResources().getColor(R.color.colorStatusBar));
            set.setFillColor(getResources().getColor(R.color.colorStatusBar));
            set.setFillAlpha(100);
            set.setDrawHorizontalHighlightIndicator(false);
        }
        TimeWeekSet.setFillFormatter(new StudyCountActivity$5(this));
        CountWeekSet.setFillFormatter(new StudyCountActivity$6(this));
        LineData timeData = new LineData(TimeWeekSet);
        timeData.setValueTextSize(13f);
        mchangeTimesChart.setData(timeData);
        mchangeTimesChart.invalidate();
        LineData countData = new LineData(CountWeekSet);
        countData.setValueTextSize(13f);
        mchangeWordsChart.setData(countData);
        mchangeWordsChart.invalidate();
    }

    /**
     * Back cancels any task still RUNNING, allowing interruption, and then finishes. Each task's
     * isCancelled checks keep a late result from touching the views. Chat needs the student's
     * username. The chat library's user cache is refreshed with the shown name and avatar, and
     * this class name is saved in preferences before the private chat opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toBack_img:
                for (AsyncTask task : new AsyncTask[]{mGetUserInfoTask, mPlanTask, mLearnCountTask, mLearnMonthCountTask}) {
                    if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                        task.cancel(true);
                    }
                }
                finish();
                break;
            case R.id.toChat_img:
                if (mstudent != null && mstudent.getUsername() != null) {
                    RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(mstudent.getUsername(), mstrName, Uri.parse("http://vocab-server.example/" + mstrPic)));
                    SharedPreferencesUtil.setSaveToalkFrom(mContext, StudyCountActivity.class.getName());
                    RongIM.getInstance().startPrivateChat(mContext, mstudent.getUsername(), mstrName);
                }
                break;
        }
    }

    /**
     * Online, it clears the appended lists and the month sets, resets both spinners to the 7-day
     * view and restarts the chain at GetUserInfoTask. Offline, it hides the indicator after one
     * second and toasts.
     */
    @Override
    public void onRefresh() {
        if (Tools.isNetworkConnected(mContext)) {
            mRefreshLayout.setRefreshing(true);
            // 各列表只会追加，重新加载前先清空
            fminuteWeekList.clear();
            countWordsWeekList.clear();
            fminuteMonthList.clear();
            countWordsMonthList.clear();
            // The 30-day sets stay null until GetLearnMonthCountTask rebuilds them on this reload.
            TimeMonthSet = null;
            CountMonthSet = null;
            // Position 0 matches what generateValues will put on the charts, namely the week sets.
            mspinnerWords.setSelection(0);
            mspinnerTimes.setSelection(0);
            mGetUserInfoTask = new GetUserInfoTask();
            mGetUserInfoTask.execute();
        } else {
            new Handler().postDelayed(() -> mRefreshLayout.setRefreshing(false), 1000);
            ToastUtils.showTextToast(mContext, R.string.noWeb);
        }
    }


    /**
     * First link: posts salt, version 1, user id and company id. The body is returned, or "" if
     * the request throws.
     */
    private class GetUserInfoTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            if (isCancelled()) {
                return null;
            }

            String result = "";
            Map<String, String> map = new ArrayMap<>();
            map.put("salt", Constants.BASE_SALT);
            map.put("version", String.valueOf(1));
            map.put("user_id", String.valueOf(miuserId));
            map.put("company_id", String.valueOf(miCompanyId));
            try {
                result = OkhttpUtils.asyncPostString("http://vocab-server.example/Api/User/getUserInfoByUserId", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.clear();
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {

            if (isCancelled()) {
                return;
            }
            // The indicator is hidden one second later on every path that gets here, so it also
            // stops when the chain ends at this step.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }

                }
            }, 1000);

            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                UserInfo user = gson.fromJson(result, UserInfo.class);
                // With a true flag it shows the punch total, using "0" when it is absent. The plan
                // lookup runs only if the user has a plan id; otherwise the chain ends with a
                // toast.
                if (user.isFlag()) {
                    mtextPersonAllpunch.setText(user.getInfo().getPunch_all() == null ? "0" : user.getInfo().getPunch_all());

                    if (user.getInfo().getUser_plan_id() != null) {
                        mPlanTask = new ToGetLexiconPlanTask();
                        mPlanTask.execute();

                    } else {
                        ToastUtils.showTextToast(mContext, "该用户还未开始学习");
                    }

                }
            } else {
                ToastUtils.showTextToast(mContext, "获取信息失败，请检查网络后重试");
            }
        }
    }

    /**
     * Last link: the same count request as GetLearnCountTask but with dayNum 30. On a flagged
     * response it builds the 30-day datasets.
     */
    class GetLearnMonthCountTask extends AsyncTask<String, Integer, String> {

        private GetLearnMonthCountTask() {
        }

        @Override
        protected String doInBackground(String... params) {

            if (isCancelled()) {
                return null;
            }
            String result = "";
            Map<String, String> map = new ArrayMap<>();
            map.put("salt", Constants.BASE_SALT);
            map.put("version", String.valueOf(1));
            map.put("user_id", String.valueOf(miuserId));
            map.put("company_id", String.valueOf(miCompanyId));
            map.put("dayNum", String.valueOf(30));
            map.put("user_plan_id", String.valueOf(miPlanId));
            try {
                result = OkhttpUtils.asyncPostString("http://vocab-server.example/Api/User/count", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.clear();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                return;
            }

            // Stops the indicator before parsing, because no later task is started from here.
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }


            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                CountMonth count = gson.fromJson(result, CountMonth.class);
                if (count.isFlag()) {

                    initChange(count);
                }
            }
        }

        /**
         * Appends value1 to value30 of the count and time sections, in order, to the month lists.
         * Counts go through Tools.getNumFormat with 500 and 1, and times with 150 and 60. Counts
         * are stored as strings and parsed back below. The sets built at the end are kept only in
         * fields; a spinner puts them on a chart.
         */
        private void initChange(CountMonth count) {

            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue1()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue2()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue3()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue4()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue5()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue6()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue7()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue8()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue9()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue10()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue11()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue12()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue13()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue14()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue15()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue16()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue17()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue18()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue19()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue20()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue21()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue22()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue23()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue24()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue25()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue26()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue27()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue28()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue29()), 500, 1)));
            countWordsMonthList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue30()), 500, 1)));

            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue1()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue2()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue3()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue4()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue5()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue6()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue7()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue8()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue9()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue10()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue11()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue12()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue13()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue14()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue15()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue16()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue17()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue18()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue19()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue20()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue21()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue22()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue23()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue24()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue25()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue26()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue27()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue28()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue29()), 150, 60));
            fminuteMonthList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue30()), 150, 60));

            // x is the list index, so value1 is plotted at x = 0 and value30 at x = 29.
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<Entry> countyVals = new ArrayList<Entry>();

            // initilize data
            for (int i = 0; i < fminuteMonthList.size(); i++) {
                yVals.add(new Entry(i, fminuteMonthList.get(i)));
                countyVals.add(new Entry(i, Float.parseFloat(countWordsMonthList.get(i))));
            }

            // create a dataset and give it a type
            TimeMonthSet = new LineDataSet(yVals, "DataSet 2");
            TimeMonthSet.setLineWidth(1.8f);
            TimeMonthSet.setCircleRadius(4f);
            TimeMonthSet.setDrawCircles(true);
            TimeMonthSet.setDrawFilled(true);
            TimeMonthSet.setDrawValues(true);
            TimeMonthSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            TimeMonthSet.setCircleColor(getResources().getColor(R.color.colorOrange));
            TimeMonthSet.setHighLightColor(getResources().getColor(R.color.colorOrange));
            TimeMonthSet.setCircleHoleRadius(3f);
            TimeMonthSet.setColor(getResources().getColor(R.color.colorOrange));

            TimeMonthSet.setFillColor(getResources().getColor(R.color.colorOrange));
            TimeMonthSet.setFillAlpha(100);
            TimeMonthSet.setDrawHorizontalHighlightIndicator(false);
            // Same fill floor of -10 as the week sets, below the axis minimum of 0.
            TimeMonthSet.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {

                    return -10;
                }
            });


            // create a dataset and give it a type
            CountMonthSet = new LineDataSet(countyVals, "DataSet 2");
            CountMonthSet.setLineWidth(1.8f);
            CountMonthSet.setCircleRadius(4f);
            CountMonthSet.setDrawCircles(true);
            CountMonthSet.setDrawFilled(true);
            CountMonthSet.setDrawValues(true);
            CountMonthSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            CountMonthSet.setCircleColor(getResources().getColor(R.color.colorOrange));
            CountMonthSet.setHighLightColor(getResources().getColor(R.color.colorOrange));
            CountMonthSet.setCircleHoleRadius(3f);
            CountMonthSet.setColor(getResources().getColor(R.color.colorOrange));

            CountMonthSet.setFillColor(getResources().getColor(R.color.colorOrange));
            CountMonthSet.setFillAlpha(100);
            CountMonthSet.setDrawHorizontalHighlightIndicator(false);
            CountMonthSet.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {

                    return -10;
                }
            });


        }
    }

    /**
     * 30-day word counts as strings, appended by initChange and cleared in onRefresh.
     */
    private List<String> countWordsMonthList = new ArrayList<>();

    /**
     * Third link: posts dayNum 7 and the plan id found by ToGetLexiconPlanTask to the count
     * endpoint.
     */
    private class GetLearnCountTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            if (isCancelled()) {
                return null;
            }
            String result = "";
            Map<String, String> map = new ArrayMap<>();
            map.put("salt", Constants.BASE_SALT);
            map.put("version", String.valueOf(1));
            map.put("user_id", String.valueOf(miuserId));
            map.put("company_id", String.valueOf(miCompanyId));
            map.put("dayNum", String.valueOf(7));
            map.put("user_plan_id", String.valueOf(miPlanId));
            try {
                result = OkhttpUtils.asyncPostString("http://vocab-server.example/Api/User/count", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.clear();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                return;
            }

            // An empty body, from a failed request or the null a cancelled run returns, ends the
            // chain here, so the indicator is stopped.
            if (TextUtils.isEmpty(result)) {

                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                return;
            }

            Gson gson = new Gson();
            Count count = gson.fromJson(result, Count.class);
            // On a true flag it shows the easy and total counts and builds the week data. Only
            // this path goes on to the 30-day request.
            if (count.isFlag()) {

                mtextPersonEasyCount.setText(count.getEasyCount());
                mtextPersonAllCount.setText(count.getAllCount());
                initTime(count);


            } else {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }


        }

        /**
         * Appends value1 to value7 of time and count to the week lists, which lets the spinner
         * listeners' size checks pass. It then draws the week charts and only afterwards starts
         * the 30-day request, so the month sets never exist before the week sets.
         */
        private void initTime(Count count) {


            fminuteWeekList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue1()), 150, 60));
            fminuteWeekList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue2()), 150, 60));
            fminuteWeekList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue3()), 150, 60));
            fminuteWeekList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue4()), 150, 60));
            fminuteWeekList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue5()), 150, 60));
            fminuteWeekList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue6()), 150, 60));
            fminuteWeekList.add(Tools.getNumFormat(String.valueOf(count.getTime().getValue7()), 150, 60));

            countWordsWeekList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue1()), 500, 1)));
            countWordsWeekList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue2()), 500, 1)));
            countWordsWeekList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue3()), 500, 1)));
            countWordsWeekList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue4()), 500, 1)));
            countWordsWeekList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue5()), 500, 1)));
            countWordsWeekList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue6()), 500, 1)));
            countWordsWeekList.add(String.valueOf(Tools.getNumFormat(String.valueOf(count.getCount().getValue7()), 500, 1)));

            generateValues();
            mLearnMonthCountTask = new GetLearnMonthCountTask();
            mLearnMonthCountTask.execute();
        }
    }


    /**
     * Second link: fetches the user's lexicon plans. Unless cancelled, onPostExecute always ends
     * by starting GetLearnCountTask.
     */
    private class ToGetLexiconPlanTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            if (isCancelled()) {
                return null;
            }
            String result = "";
            Map<String, String> map = new ArrayMap<>();
            map.put("salt", Constants.BASE_SALT);
            map.put("version", String.valueOf(1));
            map.put("user_id", String.valueOf(miuserId));
            map.put("company_id", String.valueOf(miCompanyId));
            try {
                result = OkhttpUtils.asyncPostString("http://vocab-server.example/Api/Lesson/lexiconPlan", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.clear();
            return result;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                return;
            }

            if (TextUtils.isEmpty(result)) {

                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

            } else {
                Gson gson = new Gson();
                LexiconPlan mlexionPlan = gson.fromJson(result, LexiconPlan.class);

                if (mlexionPlan.isFlag()) {
                    // Every plan whose is_check parses to 0 overwrites the cover, name, word
                    // total, progress and miPlanId, so if several match, the last one wins.
                    // is_check, count, learntCount and id must be numeric strings, or the parse
                    // calls throw.
                    for (int i = 0; i < mlexionPlan.getPlan().size(); i++) {

                        int status = Integer.parseInt(mlexionPlan.getPlan().get(i).getIs_check());
                        if (status == 0) {
                            ViewTools.setCircleGlide(getApplicationContext(), "http://vocab-server.example/" + mlexionPlan.getPlan().get(i).getPicurl(), mimgLearningBook, R.mipmap.bookpic);

                            mtextlearingBookName.setText(mlexionPlan.getPlan().get(i).getName());
                            mtextCountWordsNum.setText(mlexionPlan.getPlan().get(i).getCount());
                            float learntCount = Float.parseFloat(mlexionPlan.getPlan().get(i).getLearntCount());
                            int wordCount = Integer.parseInt(mlexionPlan.getPlan().get(i).getCount());
                            // Progress is learnt divided by total; for example, 120 of 400 words
                            // gives 0.3. The value from Tools.getPoint with 4 is parsed back, and
                            // anything outside 0 to 1 is shown as 0.
                            float progress = learntCount / wordCount;

                            float process = Float.parseFloat(Tools.getPoint(progress, 4));
                            if (process < 0 || process > 1) {
                                mCircleBar.setProgress(0);
                            } else {
                                mCircleBar.setProgress(process);
                            }

                            miPlanId = Integer.parseInt(mlexionPlan.getPlan().get(i).getId());
                        }
                    }

                } else {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            }

            // Also reached after an empty body or a false flag. In that case the count request
            // goes out with miPlanId unchanged.
            mLearnCountTask = new GetLearnCountTask();
            mLearnCountTask.execute();
        }
    }
}
