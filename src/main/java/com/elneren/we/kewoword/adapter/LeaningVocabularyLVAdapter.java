package com.elneren.we.kewoword.adapter;

import a.does.not.Exists2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.ali.fixHelper;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.mine.MyVocabularyActivity;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.LexiconPlan;
import com.elneren.we.kewoword.util.AnimUtil;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for the user's vocabulary plans. ToGetSelectPlanTask switches the active plan on
 * the server.
 */
public class LeaningVocabularyLVAdapter extends BaseAdapter {
    static {
        // Runs once on class load, before any native method is reached. The SDK_INT branch does
        // not execute on a device.
        fixHelper.fixfunc(new int[]{60, 61, 62, 63, 64, 65, 66});
        if (Build.VERSION.SDK_INT <= 0) Exists2.class.toString();
    }

    private LayoutInflater minflater;
    private Context mcontext;
    List<LexiconPlan.PlanBean> mstrMyLeaningList;
    int i=0;
    private LoadingDialog mDialog;

    /**
     * Sent as new_type_id and read on the background thread. It must hold the chosen book before
     * the task starts.
     */
    private int miType_id;

    public LeaningVocabularyLVAdapter(Context context, List<LexiconPlan.PlanBean> mstrMyLeaningList) {
        this.mcontext = context;

        this.mstrMyLeaningList = mstrMyLeaningList;
        this.minflater = LayoutInflater.from(mcontext);
        // Built once per adapter. The shown code closes it after a successful switch.
        mDialog= new LoadingDialog(this.mcontext, "正在加载...");
    }

    @Override
    public native int getCount();

    @Override
    public native Object getItem(int i);

    @Override
    public native long getItemId(int i);

    @Override
    public native View getView(int i, View view, ViewGroup viewGroup);

    //动画
    static void animateScale(FrameLayout mbg, int learnCount, int count) {
        // Passes the learned fraction with 500 as the duration; learnCount 30 of count 120 gives
        // 0.25. A count of 0 yields Infinity or NaN rather than an exception.
        AnimUtil.ScaleAndAlphaAnimSet(mbg, Float.parseFloat(learnCount + "") / count, 500);
    }

    native void _lambda$getView$0(int position, View view);

    native void _lambda$dialog$2(DialogInterface dialog, int which);

    /**
     * Static, so the shared DismissClickListener can call it without an adapter instance.
     */
    static void dismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private native void dialog();

    private class ToGetSelectPlanTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs off the main thread. type_id is the currently saved book and new_type_id is the
         * chosen one. A request exception is printed and leaves the result empty, which
         * onPostExecute reports as a failed switch.
         */
        @Override
        protected String doInBackground(String... strings) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            stringMap.put("salt", Constants.BASE_SALT);
            stringMap.put("version", String.valueOf(1));
            stringMap.put("type_id", SharedPreferencesUtil.getSaveLearningBookId(mcontext));
            stringMap.put("new_type_id", String.valueOf(miType_id));
            stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mcontext)));
            stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mcontext)));
            try {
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

            try {
                if (TextUtils.isEmpty(result)) {

                    ToastUtils.showTextToast(mcontext, "切换失败，请刷新后再试");

                } else {
                    // The reply must contain "message" and "flag". A missing key throws
                    // JSONException, which is caught below and skips every later step.
                    JSONObject jsonObject = new JSONObject(result);
                    ToastUtils.showTextToast(mcontext, jsonObject.getString("message"));
                    if (jsonObject.getBoolean("flag")) {
                        String planBookIds = SharedPreferencesUtil.getSavePlanBookIds(mcontext);
                        String planIds = SharedPreferencesUtil.getSavePlanIds(mcontext);
                        // The two saved strings are parallel comma lists, where the plan at index
                        // k belongs to the book at index k. For example, "3,7" with "11,15" maps
                        // book 7 to plan 15. A shorter planIds list or a non-numeric entry throws,
                        // and neither exception is caught here.
                        if (planBookIds.length() > 0) {
                            String[] sr = planBookIds.split(",");
                            String[] srids = planIds.split(",");
                            for (int i = 0; i < sr.length; i++) {
                                if (miType_id == Integer.parseInt(sr[i])) {
                                    SharedPreferencesUtil.setSaveUserPlanId(mcontext, Integer.parseInt(srids[i]));
                                }
                            }
                        }
                        // MainActivity starts first, then the dialog closes, then the host
                        // finishes. The cast requires the adapter's context to be a
                        // MyVocabularyActivity.
                        mcontext.startActivity(new Intent(mcontext, MainActivity.class));
                        mDialog.close();
                        ((MyVocabularyActivity) mcontext).finish();
                    } else {
                        ToastUtils.showTextToast(mcontext, "切换失败，请刷新后再试");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
