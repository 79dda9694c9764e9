/*
 * Lists the user's vocabulary plans and lets the user switch the one being learnt. Row 0 is
 * labelled as the current plan and has no switch action. On any other row, the switch button
 * stores that plan's type id in `miType_id`, asks for confirmation, then shows the loading dialog
 * and runs `ToGetSelectPlanTask`. The task posts the saved current book id and the new one. On a
 * true flag, it maps the new id to a plan id through two parallel comma lists in preferences,
 * opens `MainActivity` and finishes the host, so the context must be a `MyVocabularyActivity`.
 */
package com.elneren.we.kewoword.adapter;

import a.does.not.Exists2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.fixHelper;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.mine.MyVocabularyActivity;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.LexiconPlan;
import com.elneren.we.kewoword.util.AnimUtil;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaningVocabularyLVAdapter extends BaseAdapter {
    static {
        // Runs once on class load. The SDK_INT branch does not execute on a device.
        fixHelper.fixfunc(new int[]{60, 61, 62, 63, 64, 65, 66});
        if (Build.VERSION.SDK_INT <= 0) Exists2.class.toString();
    }

    private LayoutInflater minflater;
    private Context mcontext;
    List<LexiconPlan.PlanBean> mstrMyLeaningList;
    int i=0;
    private LoadingDialog mDialog;

    /**
     * Written by `onSwitchClick`, then read by the task in the background and again in
     * `onPostExecute`, so the last clicked row decides which plan is requested and saved.
     */
    private int miType_id;

    public LeaningVocabularyLVAdapter(Context context, List<LexiconPlan.PlanBean> mstrMyLeaningList) {
        this.mcontext = context;

        this.mstrMyLeaningList = mstrMyLeaningList;
        this.minflater = LayoutInflater.from(mcontext);
        // Built once per adapter and closed when a switch request ends.
        mDialog= new LoadingDialog(this.mcontext, "正在加载...");
    }

    @Override
    public int getCount() {
        return mstrMyLeaningList.size();
    }

    @Override
    public Object getItem(int i) {
        return mstrMyLeaningList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so the hidden progress frame and click state of
        // one plan do not carry over to another.
        view = minflater.inflate(R.layout.item_plan, viewGroup, false);
        LexiconPlan.PlanBean plan = mstrMyLeaningList.get(i);
        ((TextView) view.findViewById(R.id.itemMyVocabulary_text)).setText(plan.getName());
        ((TextView) view.findViewById(R.id.itemMyVocabularyNum_text)).setText(plan.getCount());
        ((TextView) view.findViewById(R.id.itemMyVocabularyTime_text)).setText(DateUtils.getDateTostring(plan.getStart_time()) + "-" + DateUtils.getDateTostring(plan.getDeadline()));
        ViewTools.setCircleGlide(mcontext, "http://img.example/" + plan.getPicurl(), (ImageView) view.findViewById(R.id.itemMyVocabulary_img), R.mipmap.bookpic);
        FrameLayout mbg = (FrameLayout) view.findViewById(R.id.item_vocabulary_bg);
        // Both counts are numeric strings; `parseInt` throws on anything else.
        int count = Integer.parseInt(plan.getCount());
        int learnCount = Integer.parseInt(plan.getLearntCount());
        mbg.setVisibility(View.GONE);
        // The frame stays hidden unless both counts are non-zero, which also keeps `animateScale`
        // from dividing by a zero count.
        if (count != 0 && learnCount != 0) {
            // The Handler is bound to the looper of the UI thread calling `getView`, so the
            // animation starts there 300 ms after the row is built.
            new Handler().postDelayed(ScaleRunnable.create(mbg, learnCount, count), 300);
        }
        TextView mbtn = (TextView) view.findViewById(R.id.itemMyVocabularys_img);
        mbtn.setText(i == 0 ? "学习中" : "切换");
        if (i != 0) {
            mbtn.setOnClickListener(ItemClickListener.create(this, i));
        }
        return view;
    }

    //动画
    static void animateScale(FrameLayout mbg, int learnCount, int count) {
        // The scale target is the learnt share: for example, 30 of 120 words gives 0.25.
        AnimUtil.ScaleAndAlphaAnimSet(mbg, Float.parseFloat(learnCount + "") / count, 500);
    }

    void onSwitchClick(int position, View view) {
        miType_id = Integer.parseInt(mstrMyLeaningList.get(position).getType_id());
        dialog();
    }

    void onSwitchConfirmed(DialogInterface dialog, int which) {
        // The confirm dialog is closed before the loading dialog shows; the loading dialog stays
        // up until `onPostExecute`.
        dialog.dismiss();
        mDialog.show();
        new ToGetSelectPlanTask().execute();
    }

    /**
     * Static, so the single shared `DismissClickListener` can call it without an adapter.
     */
    static void dismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void dialog() {
        new AlertDialog.Builder(mcontext).setTitle("提示").setMessage("确认切换到这本词书吗？")
                .setPositiveButton("确认", DialogClickListener.create(this))
                .setNegativeButton("取消", DismissClickListener.create()).create().show();
    }

    private class ToGetSelectPlanTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            stringMap.put("salt", Constants.BASE_SALT);
            stringMap.put("version", String.valueOf(1));
            // `type_id` is the book currently saved in preferences, and `new_type_id` is the
            // chosen one.
            stringMap.put("type_id", SharedPreferencesUtil.getSaveLearningBookId(mcontext));
            stringMap.put("new_type_id", String.valueOf(miType_id));
            stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mcontext)));
            stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mcontext)));
            try {
                // If the request throws, `strResult` stays empty and `onPostExecute` reports a
                // failed switch.
                strResult = OkhttpUtils.asyncPostString("http://words.example/Api/Word/selectPlan", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(String result) {
            // The loading dialog ends with the request, whatever its result.
            mDialog.close();
            try {
                if (TextUtils.isEmpty(result)) {

                    ToastUtils.showTextToast(mcontext, "切换失败，请刷新后再试");

                } else {
                    // The reply must contain "message" and "flag". A missing key throws
                    // JSONException, which is caught below and reported as a failed switch.
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's message is shown whether or not the switch succeeded.
                    ToastUtils.showTextToast(mcontext, jsonObject.getString("message"));
                    if (jsonObject.getBoolean("flag")) {
                        String planBookIds = SharedPreferencesUtil.getSavePlanBookIds(mcontext);
                        String planIds = SharedPreferencesUtil.getSavePlanIds(mcontext);
                        // The two lists are read position by position. With book ids "3,7" and
                        // plan ids "11,15", switching to book 7 saves plan 15. With no match, the
                        // saved plan id is left as it was.
                        if (planBookIds.length() > 0) {
                            String[] sr = planBookIds.split(",");
                            String[] srids = planIds.split(",");
                            for (int i = 0; i < sr.length; i++) {
                                if (miType_id == Integer.parseInt(sr[i])) {
                                    SharedPreferencesUtil.setSaveUserPlanId(mcontext, Integer.parseInt(srids[i]));
                                }
                            }
                        }
                        mcontext.startActivity(new Intent(mcontext, MainActivity.class));
                        mDialog.close();
                        ((MyVocabularyActivity) mcontext).finish();
                    } else {
                        ToastUtils.showTextToast(mcontext, "切换失败，请刷新后再试");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showTextToast(mcontext, "切换失败，请刷新后再试");
            }
        }
    }
}
