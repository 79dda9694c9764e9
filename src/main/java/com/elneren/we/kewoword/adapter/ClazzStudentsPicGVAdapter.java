/*
 * Each element of `mPicList` is turned into text, appended to a fixed host prefix and loaded as a
 * circular image with a person placeholder. The cell count is capped by `miNumColumns`, and only
 * the last capped cell can carry the count label. Every other call hides the label, so a recycled
 * cell reached through its tag-held ViewHolder does not keep an earlier label.
 */
package com.elneren.we.kewoword.adapter;

import a.does.not.Exists2;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.fixHelper;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.List;

/**
 * Grid adapter over student pictures: at most miNumColumns cells, the last one showing the class
 * size when there are more students.
 */
public class ClazzStudentsPicGVAdapter extends BaseAdapter {
    static {
        // Runs once on class load, before the constructor.
        // Build.VERSION.SDK_INT is at least 1 on a device, so the second statement does not run.
        fixHelper.fixfunc(new int[]{693, 694, 695, 696});
        if (Build.VERSION.SDK_INT <= 0) Exists2.class.toString();
    }

    /**
     * Elements are joined to the prefix by string concatenation, so each element's `toString` must
     * be its picture path.
     */
    List<Object> mPicList;

    private LayoutInflater minflater;
    private Context mcontext;
    private int miNumColumns = 0;

    public ClazzStudentsPicGVAdapter(List<Object> mPicList, Context mcontext, int miNumColumns) {
        this.mPicList = mPicList;
        this.mcontext = mcontext;
        this.minflater = LayoutInflater.from(mcontext);
        this.miNumColumns = miNumColumns;
    }

    @Override
    public int getCount() {
        // With 12 pictures and 5 columns this returns 5; with 3 pictures it returns 3. A column
        // count of 0 leaves the grid empty.
        return Math.min(mPicList.size(), miNumColumns);
    }

    @Override
    public Object getItem(int i) {
        return mPicList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = minflater.inflate(R.layout.item_clazzstudentpic, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ViewTools.setCircleGlide(mcontext, "http://words.example/" + mPicList.get(i), holder.mimgGVitemPunch, R.drawable.person);
        // With 12 pictures and 5 columns, cell 4 shows "12人" over its picture. With exactly 5
        // pictures, no cell gets the label.
        if (i == miNumColumns - 1 && mPicList.size() > miNumColumns) {
            holder.mtextStudentNum.setText(mPicList.size() + "人");
            holder.mtextStudentNum.setVisibility(View.VISIBLE);
        } else {
            holder.mtextStudentNum.setVisibility(View.GONE);
        }
        return view;
    }

    public class ViewHolder {
        ImageView mimgGVitemPunch;
        TextView mtextStudentNum;

        public ViewHolder(View convertView) {
            mimgGVitemPunch = (ImageView) convertView.findViewById(R.id.GVitemPunchImg);
            mtextStudentNum = (TextView) convertView.findViewById(R.id.studentNum_text);

        }
    }
}
