/*
 * A dialog for changing a study plan's end date that shows a DatePicker plus new-word, review and
 * time counts, and recomputes those counts whenever the picked date changes. The counts spread
 * strBookNum words evenly over the days from the start date (timeStart, or today when timeStart is
 * null) to the picked date. The OK button refuses a date equal to the comparison date with a
 * toast; otherwise it hands the picked date and the shown new-word count to the OnDateSetListener
 * and closes. Cancel just closes, and the picked date survives state save and restore.
 */
package com.elneren.we.kewoword.custom;

import a.does.not.Exists2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ali.fixHelper;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ToastUtils;

import java.util.Calendar;

/**
 * 修改计划对话框
 */
public class MyDatePicker extends AlertDialog implements DatePicker.OnDateChangedListener {

    static {     fixHelper.fixfunc(new int []{1968, 1969, 1970, 1971, 1972, 1973});
  if(Build.VERSION.SDK_INT<=0){ Exists2.class.toString(); } }
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    private String strBookNum;
    private View view;
    private DatePicker mDatePicker;
    private TextView mtextNewWords,mtextreView,mtextTakeTime;
    private OnDateSetListener mDateSetListener;
    private String timeStart;
    private String TAG="MyDatePicker";
    public interface OnDateSetListener {
        /**
         * month is zero-based as DatePicker returns it, and newWords is the number parsed from the
         * new-word text at the moment of confirming.
         */
        void onDateSet(DatePicker view, int year, int month, int dayOfCurrentMonth,int newWords);
    }

    public MyDatePicker(Context context, OnDateSetListener callBack,String timeStart, int year, int monthOfYear, int dayOfMonth, String strNewWords,String strReview,String strTakeTime,String strBookNum) {
        // Passing theme 0 lets AlertDialog use its default theme.
        this(context, 0, callBack,timeStart, year, monthOfYear, dayOfMonth,strNewWords,strReview,strTakeTime,strBookNum);
    }

    private Calendar mCalendar;

    public MyDatePicker(Context context, int theme, OnDateSetListener callBack, final String timeStart, int year, int monthOfYear, int dayOfMonth,
                        String strNewWords, String strReview, String strTakeTime, String strBookNum) {
        super(context, theme);
        mDateSetListener = callBack;//赋给DatePikcerDialog的内部的监听对象
        mCalendar = Calendar.getInstance();//获得当前日期时间
        Context mContext = getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);//获得上下文对象的Inflater,用来解析view
        this.strBookNum=strBookNum;
        this.timeStart=timeStart;
        view = inflater.inflate(R.layout.plandialog, null);
        setView(view);

        //初始化组件
        mDatePicker = (DatePicker) view.findViewById(R.id.dialog_pc_setdate_dp);
        // Registering this dialog as the change listener makes every user edit of the date run
        // onDateChanged.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);

        mtextNewWords=(TextView) view.findViewById(R.id.newWord);
        mtextreView=(TextView) view.findViewById(R.id.reviewWords);
        mtextTakeTime=(TextView) view.findViewById(R.id.takeTime);
        mtextNewWords.setText(strNewWords);
        mtextreView.setText(strReview);
        mtextTakeTime.setText(strTakeTime);

        /*以下是对确定,取消按钮的控制*/
        view.findViewById(R.id.dialog_pc_setdate_tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDateSetListener != null) {
                    // DatePicker months are zero-based, so one is added, and a month or day below
                    // 10 gets a leading zero; a month index of 2 and a day of 5 give "-03-05".
                    final String pickedDate=mDatePicker.getYear()+"-"+((mDatePicker.getMonth()+1)>9?(mDatePicker.getMonth()+1):"0"+(mDatePicker.getMonth()+1))+"-"+((mDatePicker.getDayOfMonth())>9?(mDatePicker.getDayOfMonth()):("0"+mDatePicker.getDayOfMonth()));
                    if (timeStart!=null){
                        // When a start date was given, the comparison uses the year, month and day
                        // passed to the constructor rather than timeStart itself, so confirming
                        // the initially shown date is refused.
                        String startDate=year+"-"+((monthOfYear+1)>9?(monthOfYear+1):"0"+(monthOfYear+1))+"-"+((dayOfMonth)>9?(dayOfMonth):("0"+dayOfMonth));
                        if (pickedDate.equals(startDate)){
                            ToastUtils.showTextToast(context,"请修改日期");
                        }else {
                            mDatePicker.clearFocus();
                            mDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
                                    mDatePicker.getDayOfMonth(),Integer.parseInt(mtextNewWords.getText().toString().trim()));
                            cancel();
                        }
                    }else {
                        // Without a start date, the picked date is compared with today's date
                        // string from DateUtils.
                        if (pickedDate.equals(DateUtils.getStrToday())){
                            ToastUtils.showTextToast(context,"请修改日期");
                        }else {
                            mDatePicker.clearFocus();
                            mDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
                                    mDatePicker.getDayOfMonth(),Integer.parseInt(mtextNewWords.getText().toString().trim()));
                            cancel();
                        }
                    }

                }
            }
        });


        view.findViewById(R.id.dialog_pc_setdate_tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    public void updateDate(int year, int month, int dayOfMonth) {
        mDatePicker.updateDate(year, month, dayOfMonth);
    }


    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        mDatePicker.init(year, month, dayOfMonth, this);
        try {
            long start = timeStart != null ? DateUtils.getTimefromDate(timeStart, true) : DateUtils.getTimefromDate(DateUtils.getStrToday());
            // The day count is clamped to at least 1, so the division below is never by zero, even
            // if the count comes back zero or negative.
            int days = Math.max(1, DateUtils.stringDaysBetween("" + start, "" + DateUtils.getTimefromDate(year + "-" + (month + 1) + "-" + dayOfMonth)));
            // Adding days - 1 before dividing rounds up, so 100 words over 7 days gives (100 + 6)
            // / 7 = 15 a day; review and time are then 3 and 2 times that, which is 45 and 30.
            int words = (Integer.parseInt(strBookNum) + days - 1) / days;
            mtextNewWords.setText(words + "");
            mtextreView.setText(words * 3 + "");
            mtextTakeTime.setText(words * 2 + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //下面是对dialog状态的存储和恢复处理
    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt(YEAR);
        int month = savedInstanceState.getInt(MONTH);
        int day = savedInstanceState.getInt(DAY);
        // Values missing from the bundle read as 0 through getInt's default.
        mDatePicker.init(year, month, day, this);
    }

    public void myShow() {
        this.show();
    }

}
