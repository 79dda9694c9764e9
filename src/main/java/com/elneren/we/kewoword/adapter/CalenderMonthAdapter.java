/*
 * Grid adapter for one month view. `ints` holds the day number shown in each cell, and only cells
 * from `startIndex` up to but not including `startIndex + daysOfMonth` belong to the month; the
 * others are greyed. An in-month cell whose day matches the day taken from any entry of
 * `mdaysList` gets the punch circle, and the cell equal to `Today` gets the highlight circle and
 * colour instead.
 */
package com.elneren.we.kewoword.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.util.DateUtils;

import java.util.List;

public class CalenderMonthAdapter extends BaseAdapter {

    Context context;
    List<Integer> ints;
    /**
     * `Today` is a day of the month; a value of 0 or below turns the today highlight off.
     */
    int startIndex, daysOfMonth,Today;
    private List<String> mdaysList;

    public CalenderMonthAdapter(Context context, List<Integer> ints,
                                int startIndex, int daysOfMonth,int day,List<String> days) {
        this.context = context;
        this.ints = ints;
        this.Today=day;
        this.startIndex = startIndex;
        this.daysOfMonth = daysOfMonth;
        this.mdaysList=days;
    }

    @Override
    public int getCount() {
        return ints.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendermonth, null);
        }

        TextView tvCalendar = (TextView) convertView.findViewById(R.id.tv_calendar);
        // A reused cell starts from the layout's plain look, without an earlier cell's colour or circle.
        tvCalendar.setTextColor(context.getResources().getColor(R.color.textColor));
        tvCalendar.setBackgroundResource(0);

        // Single digits are zero-padded, so 7 shows as "07".
        if (ints.get(position) < 10) {
            tvCalendar.setText("0" + String.valueOf(ints.get(position)));
        } else {
            tvCalendar.setText(String.valueOf(ints.get(position)));
        }

        if (mdaysList != null){
            for (int i = 0;i<mdaysList.size();i++){
                String day = DateUtils.getDateToString(mdaysList.get(i));
                // The last two characters of the converted string are read as the day, so a string
                // ending in "07" gives 7. Those characters must be digits, or `parseInt` throws.
                int punchDay = Integer.parseInt(day.substring(day.length() - 2, day.length()));

                // The range check keeps a neighbouring month's cell with the same number, such as
                // a trailing 7, from getting the circle.
                if (punchDay == ints.get(position) && position >= startIndex && position < startIndex + daysOfMonth) {
                    tvCalendar.setBackgroundResource(R.drawable.shape_circlepunch_bg);
                }
            }
        }


        // This check runs after the punch loop, so today's background replaces a punch circle on
        // the same cell.
        if (Today>0&&ints.get(position)==Today&&position >=startIndex && position <startIndex+daysOfMonth){
                tvCalendar.setTextColor(context.getResources().getColor(R.color.colorStatusBar));
            tvCalendar.setBackgroundResource(R.drawable.circle_message_month);

        }else if (position < startIndex || position >= startIndex + daysOfMonth) {
            tvCalendar.setTextColor(context.getResources().getColor(R.color.gray));
        }

        return convertView;
    }
}
