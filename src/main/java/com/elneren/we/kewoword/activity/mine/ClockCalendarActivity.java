/*
 * Shows a month calendar of punch days in a ViewFlipper, and lets the user move between months
 * with two buttons, horizontal flings or pull-to-refresh. Each month change rebuilds the days list
 * of cell numbers and creates a fresh GridView and adapter. It swaps the new grid into the flipper
 * and starts a ToGetPunchRecordTask for the shown year and month. The task sends the request in
 * the background, then shows the continuous and total counts. If the user is still on the
 * requested month, it also redraws the grid with the returned punch days. A delayed
 * PunchRecordTaskRunnable then stops the refresh spinner.
 */
package com.elneren.we.kewoword.activity.mine;

import a.does.not.Exists2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ali.fixHelper;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.adapter.CalenderMonthAdapter;
import com.elneren.we.kewoword.custom.VerticalSwipeRefreshLayout;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClockCalendarActivity extends BaseActivity implements
		OnGestureListener {

	private Context mContext;
	
	private ViewFlipper mFlipper = null;
	private GridView gridView = null;
	private GestureDetector gestureDetector = null;

	private TextView mtextContinuePunch;
	private TextView mtextPunchAll;
	private ImageView mimgToBack;
	private ImageView mimgLastMonth;
	private ImageView mimgNextMonth;
	private TextView mtextMonth;
	private TextView mtextYear;
	
	/**
	 * Today's year, month and day. They are set by initThisMonth and decide which shown month gets
	 * the today mark.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";

	private int daysOfMonth = 0; // the num of days of this month
	private int daysOfLastMonth = 0; // the num of days of last month
	private int daysOfNextMonth = 0; // the num of days of next month

	/**
	 * The year, month and day shown on screen. toLastMonth and toNextMonth step these, and each
	 * task copies the year and month when it is built.
	 */
	private int currentYear = 0;
	private int currentMonth = 0;
	private int currentDay = 0;
	private int weekIndex = 0;
	private int day = -1;// a mark to mark today, else is -1

	private List<Integer> days = new ArrayList<Integer>();// always be days of last month + days of this month + days
														// of the next month

	private CalenderMonthAdapter mCalenderAdapter;
	
	VerticalSwipeRefreshLayout mRefreshLayout;
	/**
	 * Holds only the most recently started task, so that is the only one the back button can
	 * cancel.
	 */
	ToGetPunchRecordTask mPunchRecordTask;
	
	private int left = -1;// day number of the first cell, < 1 means a day of last month
	private int right = -1;

	private String TAG = "ClockCalendarActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_calendar);
		// initData must run first because it creates gridView, which initView then adds to the
		// flipper.
		initData();
		initView();
	}

	private void initData() {
		mContext = this;
		// The activity itself is the gesture listener, and of its callbacks only onFling does
		// anything.
		gestureDetector = new GestureDetector(this);
		
		initThisMonth();
		
		mCalenderAdapter = new CalenderMonthAdapter(mContext, days, weekIndex, daysOfMonth, day, null);
		addGridView();
		gridView.setAdapter(mCalenderAdapter);
		
	}
	
	/**
	 * initial this month's calender
	 */
	private void initThisMonth()
	{
		Date date = new Date();// get today's date, for this moment
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // current date
		// The pattern has no zero padding, so each of the three parts parses straight to an int.
		if (currentDate.split("-").length == 3) {
			year_c = Integer.parseInt(currentDate.split("-")[0]);
			month_c = Integer.parseInt(currentDate.split("-")[1]);
			day_c = Integer.parseInt(currentDate.split("-")[2]);

			currentYear = year_c;
			currentMonth = month_c;
			currentDay = day_c;
			day = currentDay;// mark today.
			daysOfMonth = DateUtils.getDaysOfMonth(
					DateUtils.isLeapYear(currentYear), currentMonth);// get the
																	// days of
																	// this
																	// month
			weekIndex = DateUtils.getindexWeek(DateUtils
					.getDayOfWeekByDate(currentYear + "-" + currentMonth
							+ "-1"));// index of first day in this month,
										// 0 is sunday, 6 is saturday.
			int weekIndexEndMonth = DateUtils.getindexWeek(DateUtils
					.getDayOfWeekByDate(currentYear + "-" + currentMonth + "-"
							+ daysOfMonth));
			// The grid always covers whole weeks, with daysOfMonth + weekIndex + 6 -
			// weekIndexEndMonth cells. For example, a 30-day month that starts on a Wednesday (3)
			// and ends on a Thursday (4) gets 30+3+6-4 = 35 cells, and left = -2.
			left = 1 - weekIndex;
			if (weekIndex != 0)// the first day is not Sunday
			{
				// The month before January is December of the previous year, so the leap-year
				// check uses that year.
				if (currentMonth - 1 == 0)// January
				{
					int month = 12;
					int year = currentYear - 1;
					daysOfLastMonth = DateUtils.getDaysOfMonth(
							DateUtils.isLeapYear(year), month);
				} else {
					daysOfLastMonth = DateUtils.getDaysOfMonth(
							DateUtils.isLeapYear(currentYear),
							currentMonth - 1);
				}
				// fill from the start of the first week to the end of the last week
				for (int i = 0; i < daysOfMonth + weekIndex + 7 - 1 - weekIndexEndMonth; i++) {
					if (left + i < 1)// in this case, add days of last month to show
					{
						// Leading cells count up to the previous month's last day. With 31 days in
						// that month and weekIndex 3, i = 0, 1, 2 give 29, 30, 31.
						days.add(daysOfLastMonth - weekIndex + 1 + i);
					} 
					else if (left + i > daysOfMonth)// in this case, add days of next month to show
					{
						// Trailing cells restart at 1. In the 35-cell example, i = 33 and 34 give
						// 1 and 2.
						days.add(left + i - daysOfMonth);
					} 
					else {
						days.add(left + i);
					}
				}
			} else {

				// For a Sunday start left is 1, so no leading cells are added and daysOfLastMonth
				// keeps whatever value it had.
				for (int i = 0; i < daysOfMonth + weekIndex + 7 - 1 - weekIndexEndMonth; i++) {
					if (left + i > daysOfMonth)// in this case, add days of next month to show
					{
						days.add(left + i - daysOfMonth);
					} 
					else {
						days.add(left + i);
					}
				}
			}
		}
	}

	private void initView() {
		mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mRefreshLayout.setProgressViewOffset(true, 0, ScreenUtils.getInstance().dp2px(100.0F));
		mRefreshLayout.setColorSchemeResources(R.color.colorStatusBar, R.color.colorGreen, R.color.colorPink);
		// Pull-to-refresh rebuilds the current month from scratch through onRefresh.
		mRefreshLayout.setOnRefreshListener(() -> onRefresh());
		
		mtextContinuePunch = (TextView) findViewById(R.id.continuousClockDays_text);
		mtextPunchAll = (TextView) findViewById(R.id.countClockDays_text);
		mimgToBack = (ImageView) findViewById(R.id.toBack_img);
		ViewTools.setPressImage(mContext, mimgToBack, R.color.selector_color_gray_white);
		mimgToBack.setOnClickListener(view -> {
			// The task is cancelled only while it is still running. A cancelled task skips
			// onPostExecute's work.
			if(mPunchRecordTask != null && mPunchRecordTask.getStatus() == AsyncTask.Status.RUNNING){
				mPunchRecordTask.cancel(true);
			}
			finish();
		});
		mtextMonth = (TextView) findViewById(R.id.ClockCalenderMonth_text);
		mtextYear = (TextView) findViewById(R.id.ClockCalenderYear_text);
		mtextMonth.setText(DateUtils.getEngMonth(currentMonth));
		mtextYear.setText(currentYear + "");
		mimgLastMonth = (ImageView) findViewById(R.id.lastMonth_img);
		mimgNextMonth = (ImageView) findViewById(R.id.nextMonth_img);
		
		mimgLastMonth.setOnClickListener(view -> clickLastOrNext(0));
		mimgNextMonth.setOnClickListener(view -> clickLastOrNext(1));
		
		mFlipper = (ViewFlipper) findViewById(R.id.flipper1);
		mFlipper.addView(gridView, 0);
		
		// The first fetch starts only when a network is present. The spinner stays visible until
		// the task's delayed stop runs.
		if(Tools.isNetworkConnected(mContext)){
			mRefreshLayout.setRefreshing(true);
			mPunchRecordTask = new ToGetPunchRecordTask();
			mPunchRecordTask.execute();
		}
	}

	private void addGridView() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		gridView = new GridView(mContext);
		gridView.setNumColumns(7);
		// A transparent selector means tapping a cell draws no highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setVerticalSpacing(30);
		// Returning the detector's result lets a recognised fling consume the touch over the grid.
		gridView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
		gridView.setLayoutParams(params);
	}
	
	private void clickLastOrNext(int iNo){
		// Button paging is refused while the spinner shows, and a loading toast is shown instead.
		// Code 0 goes back a month and code 1 goes forward.
		if(mRefreshLayout.isRefreshing()){
			ToastUtils.showTextToast(mContext, R.string.loading);
		}
		else{
			if(iNo == 0){
				toLastMonth();
			}
			else if(iNo == 1){
				toNextMonth();
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The month changes only when the horizontal travel is more than 80 px. A leftward swipe
		// goes to the next month and a rightward swipe to the previous one. A shorter swipe is not
		// consumed.
		if (e1.getX() - e2.getX() > 80) {

			toNextMonth();
			return true;
		} else if (e1.getX() - e2.getX() < -80) {

			toLastMonth();
			return true;
		}
		return false;
	}

	/**
	 * let to last month
	 */
	private void toLastMonth() {
		// A new grid is built here. The old grid stays in the flipper until the swap at the end.
		addGridView();
		days = new ArrayList<Integer>();

		currentMonth = currentMonth - 1;

		// Stepping back from January wraps to December of the previous year.
		if (currentMonth == 0) {
			currentYear = currentYear - 1;
			currentMonth = 12;
		}
		daysOfMonth = DateUtils.getDaysOfMonth(
				DateUtils.isLeapYear(currentYear), currentMonth);
		weekIndex = DateUtils.getindexWeek(DateUtils
				.getDayOfWeekByDate(currentYear + "-" + currentMonth + "-1"));
		int weekIndexEndMonth = DateUtils.getindexWeek(DateUtils
				.getDayOfWeekByDate(currentYear + "-" + currentMonth + "-"
						+ daysOfMonth));
		left = 1 - weekIndex;
		if (weekIndex != 0)// the first day is not Sunday
		{
			// The month before January is December of the previous year.
			if (currentMonth - 1 == 0)// January
			{
				int month = 12;
				int year = currentYear - 1;
				daysOfLastMonth = DateUtils.getDaysOfMonth(
						DateUtils.isLeapYear(year), month);
			} else {
				daysOfLastMonth = DateUtils.getDaysOfMonth(
						DateUtils.isLeapYear(currentYear), currentMonth - 1);
			}
			for (int i = 0; i < daysOfMonth + weekIndex + 7 - 1 - weekIndexEndMonth; i++) {
				if (left + i < 1)// in this case, add days of last month to show
				{
					days.add(daysOfLastMonth - weekIndex + 1 + i);
				} else if (left + i > daysOfMonth) {
					// This gives the same value as left + i - daysOfMonth, because left = 1 -
					// weekIndex.
					days.add(i + 1 - weekIndex - daysOfMonth);
				} else {
					days.add(left + i);
				}
			}
		} else {
			// days of this month, then days of next month up to the end of the last week
			for (int i = 0; i < daysOfMonth + weekIndex + 7 - 1 - weekIndexEndMonth; i++) {
				// Because left is 1 here, i >= daysOfMonth is the same test as left + i >
				// daysOfMonth.
				if (i >= daysOfMonth) {
					days.add(i - daysOfMonth + 1);
				} else {
					days.add(left + i);
				}
			}
		}

		mtextMonth.setText(DateUtils.getEngMonth(currentMonth));
		mtextYear.setText(currentYear + "");

		boolean istoday = false;
		// Today is marked only when the shown month is today's month. Otherwise day stays -1 for
		// the adapter.
		if (currentYear == year_c && currentMonth == month_c) {
			for (int i = 0; i < days.size(); i++) {
				if (days.get(i) == day_c) {
					istoday = true;
				}
			}
		}

		day = -1;
		if (istoday) {
			day = day_c;
		}
		
		mCalenderAdapter = new CalenderMonthAdapter(mContext, days, weekIndex, daysOfMonth, day, null);
		gridView.setAdapter(mCalenderAdapter);
		
		// This fetch starts with no network check, unlike the month check and network check used
		// in toNextMonth.
		mPunchRecordTask = new ToGetPunchRecordTask();
		mPunchRecordTask.execute();
		
		// The new grid is added after the current one, and showPrevious from index 0 wraps to it.
		// Removing index 0 then leaves the new grid as the only child.
		mFlipper.addView(gridView, 1);
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_out));
		mFlipper.showPrevious();
		mFlipper.removeViewAt(0);
	}

	/**
	 * let to next month
	 */
	private void toNextMonth() {
		addGridView();
		days = new ArrayList<Integer>();

		currentMonth = currentMonth + 1;

		// Stepping past December wraps to January of the next year.
		if (currentMonth == 13) {
			currentYear = currentYear + 1;
			currentMonth = 1;
		}
		daysOfMonth = DateUtils.getDaysOfMonth(
				DateUtils.isLeapYear(currentYear), currentMonth);
		weekIndex = DateUtils.getindexWeek(DateUtils
				.getDayOfWeekByDate(currentYear + "-" + currentMonth + "-1"));
		int weekIndexEndMonth = DateUtils.getindexWeek(DateUtils
				.getDayOfWeekByDate(currentYear + "-" + currentMonth + "-"
						+ daysOfMonth));
		left = 1 - weekIndex;
		if (weekIndex != 0)// the first day is not Sunday
		{
			// The month before January is December of the previous year.
			if (currentMonth - 1 == 0)// January
			{
				int month = 12;
				int year = currentYear - 1;
				daysOfLastMonth = DateUtils.getDaysOfMonth(
						DateUtils.isLeapYear(year), month);
			} else {
				daysOfLastMonth = DateUtils.getDaysOfMonth(
						DateUtils.isLeapYear(currentYear), currentMonth - 1);
			}
			for (int i = 0; i < daysOfMonth + weekIndex + 7 - 1 - weekIndexEndMonth; i++) {
				if (left + i < 1)// in this case, add days of last month to show
				{
					days.add(daysOfLastMonth - weekIndex + 1 + i);
				} else if (left + i > daysOfMonth) {
					// This gives the same value as left + i - daysOfMonth.
					days.add(i + 1 - weekIndex - daysOfMonth);
				} else {
					days.add(left + i);
				}
			}
		} else {
			// days of this month, then days of next month up to the end of the last week
			for (int i = 0; i < daysOfMonth + weekIndex + 7 - 1 - weekIndexEndMonth; i++) {
				// Because left is 1 here, this is the same test as left + i > daysOfMonth.
				if (i >= daysOfMonth) {
					days.add(i - daysOfMonth + 1);
				} else {
					days.add(left + i);
				}
			}
		}

		mtextMonth.setText(DateUtils.getEngMonth(currentMonth));
		mtextYear.setText(currentYear + "");

		boolean istoday = false;
		// The today mark is set only when the shown month is today's month.
		if (currentYear == year_c && currentMonth == month_c) {
			for (int i = 0; i < days.size(); i++) {
				if (days.get(i) == day_c) {
					istoday = true;
				}
			}
		}

		day = -1;
		if (istoday) {
			day = day_c;
		}
		
		mCalenderAdapter = new CalenderMonthAdapter(mContext, days, weekIndex, daysOfMonth, day, null);
		gridView.setAdapter(mCalenderAdapter);
		
		// Records are fetched only for today's month or an earlier one, meaning the same year up
		// to month_c or any earlier year. Later months keep the grid without punch days.
		if(currentYear == year_c && currentMonth <= month_c){
			if(Tools.isNetworkConnected(mContext)){
				mPunchRecordTask = new ToGetPunchRecordTask();
				mPunchRecordTask.execute();
			}
		}
		else if(currentYear < year_c){
			if(Tools.isNetworkConnected(mContext)){
				mPunchRecordTask = new ToGetPunchRecordTask();
				mPunchRecordTask.execute();
			}
		}
		
		mFlipper.addView(gridView, 1);
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_out));
		// showNext moves to the new grid at index 1, and then the old grid at index 0 is removed.
		mFlipper.showNext();
		mFlipper.removeViewAt(0);
		
	}

	public void onRefresh() {
		if(Tools.isNetworkConnected(mContext)){
			// All views are cleared so that the rebuilt grid becomes the flipper's only child.
			mFlipper.removeAllViews();
			
			year_c = 0;
			month_c = 0;
			day_c = 0;
			currentDate = "";
			daysOfMonth = 0;
			daysOfLastMonth = 0;
			daysOfNextMonth = 0;
			currentYear = 0;
			currentMonth = 0;
			currentDay = 0;
			weekIndex = 0;
			day = -1;
			// initThisMonth appends to days, so the list must be emptied before it runs.
			days.clear();
			left = -1;
			right = -1;
			initThisMonth();
			mtextMonth.setText(DateUtils.getEngMonth(currentMonth));
			mtextYear.setText(currentYear + "");
			
			mCalenderAdapter = new CalenderMonthAdapter(mContext, days, weekIndex, daysOfMonth, day, null);

			addGridView();
			gridView.setAdapter(mCalenderAdapter);
			
			// The counts read zero until the new task fills them in.
			mtextContinuePunch.setText("0");
			mtextPunchAll.setText("0");
			
			mFlipper.addView(gridView, 0);
			
			mPunchRecordTask = new ToGetPunchRecordTask();
			mPunchRecordTask.execute();			
		}
		else{

			// When offline, the spinner is stopped and a no-network toast is shown after 1000 ms.
			new Handler().postDelayed(() -> {
				if(mRefreshLayout != null){
					mRefreshLayout.setRefreshing(false);
				}
				ToastUtils.showTextToast(mContext, R.string.noWeb);
				}, 1000);
		}		
	}
	
	///////////////////////////////////////////////   inner class  ////////////////////////////////////////////////
	class ToGetPunchRecordTask extends AsyncTask<String, Void, String>{

		static {
			fixHelper.fixfunc(new int[]{838, 839, 840, 841, 842});
			if (Build.VERSION.SDK_INT <= 0) {
				Exists2.class.toString();
			}
		}

		// 请求时的年月，翻页后迟到的结果不画到别的月份上
		private int year = currentYear, month = currentMonth;

		private ToGetPunchRecordTask() {}

		@Override
		protected String doInBackground(String... params) {
			String strResult = "";
			Map<String, String> stringMap = new ArrayMap<>();
			// The request fields are salt, version 1, the stored user and company ids, and the
			// year and month copied when the task was built.
			stringMap.put("salt", Constants.BASE_SALT);
			stringMap.put("version", String.valueOf(1));
			stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
			stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
			stringMap.put("year", String.valueOf(year));
			stringMap.put("month", String.valueOf(month));
			try {
				// Any exception leaves strResult empty. onPostExecute reports an empty result with
				// a failure toast.
				strResult = OkhttpUtils.asyncPostString(Constants.URL_PUNCHRECORD, stringMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			stringMap.clear();
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task returns here, so the delayed spinner stop is not scheduled.
			if (isCancelled()) {
				return;
			}
			try {
				if (!TextUtils.isEmpty(result)) {
					JSONObject object = new JSONObject(result);
					// The expected JSON has flag, the continuous and punch_all counts, and a
					// punchRecord string array. When flag is false it carries a message instead.
					if (object.getBoolean("flag")) {
						// The counts are written even if the user has since moved to another
						// month.
						mtextContinuePunch.setText(object.getString("continuous"));
						mtextPunchAll.setText(object.getString("punch_all"));
						// The grid is redrawn only if the user is still on the requested month, so
						// late results are not drawn over another month.
						if (year == currentYear && month == currentMonth) {
							List<String> punchDays = new ArrayList<String>();
							JSONArray array = object.getJSONArray("punchRecord");
							for (int i = 0; i < array.length(); i++) {
								punchDays.add(array.getString(i));
							}
							// The new adapter uses the current days, weekIndex, daysOfMonth and
							// day, plus the punch days to highlight.
							mCalenderAdapter = new CalenderMonthAdapter(mContext, days, weekIndex, daysOfMonth, day, punchDays);
							gridView.setAdapter(mCalenderAdapter);
						}
					} else {
						ToastUtils.showTextToast(mContext, object.getString("message"));
					}
				} else {
					ToastUtils.showTextToast(mContext, "获取打卡记录失败，请检查网络后重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a success, a failure toast or a JSON exception, the spinner stop runs 500 ms
			// later on the UI thread.
			new Handler().postDelayed(PunchRecordTaskRunnable.create(this), 500);
		}
		
		void onPostExecuteDone() {
			if (mRefreshLayout != null) {
				mRefreshLayout.setRefreshing(false);
			}
		}
	}
}
