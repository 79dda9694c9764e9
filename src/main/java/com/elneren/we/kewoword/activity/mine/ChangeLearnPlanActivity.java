/*
 * Shows the user's vocabulary plans in a pull-to-refresh list, with the plan currently being
 * studied moved to the top. The plan set either arrives in the launching intent or is fetched from
 * the server by ToGetLexiconPlanTask, which parses the JSON with Gson and fills the shared list
 * that the adapter displays. mlexionPlan, mLearningTextBookList and bookNum are shared by init,
 * onRestart, onRefresh, onActivityResult and the task. Each reload must clear the list first,
 * because the task only appends to it.
 */
package com.elneren.we.kewoword.activity.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.adapter.MyPlansAdapter;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.LexiconPlan;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChangeLearnPlanActivity extends BaseActivity {
    private ImageView mimgToback;//顶部返回键
    private RecyclerView mlvLearningVocabulary;//正在学习的词库
    public static String ChangeLearningPlan = "changeLearningPlan";
    public static String Learningbook ="learningbook";
    public static String LearningbookTime = "learningbookTime";
    /**
     * onActivityResult reloads the plans only for results carrying this request code.
     */
    public static final int mirequest = 801;
    private Context mContext;
    /**
     * The adapter is given this same list; the plan being studied is kept at index 0 and the
     * others follow in server order.
     */
    private List<LexiconPlan.PlanBean> mLearningTextBookList = new ArrayList<>();
    //         正在学习的词库列表
    private MyPlansAdapter mLearningAdapter;
    /**
     * Kept so the back button can cancel a fetch that is still running.
     */
    private ToGetLexiconPlanTask mPlanTask;
    /**
     * Null means no plan data is loaded yet; init then starts a network fetch instead of building
     * the list from the intent.
     */
    private LexiconPlan mlexionPlan = null;
    private LexiconPlan.PlanBean mlearningPlan;
    /**
     * Indexes mlexionPlan.getPlan(), not the reordered display list; -1 means no current plan was
     * found.
     */
    private int  bookNum =-1;//选中的数字
    private SwipeRefreshLayout swipeRefreshLayout;
    private String TAG = "ChangeLearnPlanActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_learn_plan);
        mContext = this;
        // Resets this stored flag to false each time the screen is created.
        SharedPreferencesUtil.setSaveLearningBookTime(mContext,false);
        mLearningAdapter =new MyPlansAdapter(mContext);
        Bundle bd = getIntent().getExtras();
        if (bd != null){
            // When the caller passes a plan set, it is used as is and no request is made in init.
            mlexionPlan = (LexiconPlan) bd.getSerializable(MainActivity.Lexion);
        }
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds only when no current plan is known or the stored plan id differs from the plan
        // at bookNum; testing bookNum < 0 first keeps get(-1) from running. Each id must parse as
        // an integer or parseInt throws.
        if (mlexionPlan !=null&& (bookNum < 0 || SharedPreferencesUtil.getSaveUserPlanId(mContext)!=Integer.parseInt(mlexionPlan.getPlan().get(bookNum).getId()))){
            mLearningTextBookList.clear();
            //            当词库不能发生变化 但是正在学习的词库变化了 就将 当前选择的词库放置再第一个
            for (int i = 0; i <mlexionPlan.getPlan().size() ; i++) {
                // The plan whose id equals the stored plan id goes to the front and becomes
                // bookNum; every other plan is appended in order.
                if (Integer.parseInt(mlexionPlan.getPlan().get(i).getId())==SharedPreferencesUtil.getSaveUserPlanId(mContext) ){
                    bookNum = i;
                    mLearningTextBookList.add(0,mlexionPlan.getPlan().get(i));
                }else {
                    mLearningTextBookList.add(mlexionPlan.getPlan().get(i));
                }
            }
            mLearningAdapter.setList(mLearningTextBookList);
        }
    }

    private void init() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorStatusBar, R.color.colorGreen, R.color.colorPink);
        swipeRefreshLayout.setOnRefreshListener(() -> onRefresh());

        mimgToback = (ImageView) findViewById(R.id.toBack_img);
        ViewTools.setPressImage(mContext, mimgToback, R.color.selector_color_gray_white);
        mlvLearningVocabulary = (RecyclerView) findViewById(R.id.lv_contentVocabulary);

        mlvLearningVocabulary.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        mlvLearningVocabulary.setAdapter(mLearningAdapter);


        mimgToback.setOnClickListener((View v) -> {
            // Cancelling stops a late onPostExecute from touching the list after the screen has
            // closed.
            if (mPlanTask != null && mPlanTask.getStatus() == AsyncTask.Status.RUNNING) {
                mPlanTask.cancel(true);
            }
            finish();
        });

        if (mlexionPlan ==null) {
            if (Tools.isNetworkConnected(mContext)) {
                mPlanTask = new ToGetLexiconPlanTask();
                mPlanTask.execute();
            } else {
                ToastUtils.showTextToast(mContext, R.string.noNet);
            }
        }else {
            if (mlexionPlan.getPlan().size()>0){
                for (int i = 0; i <mlexionPlan.getPlan().size() ; i++) {
                    // An is_check of 0 marks the plan being studied. For plans with is_check
                    // values [1, 0, 1] named A, B, C, the list becomes [B, A, C] and bookNum is 1.
                    // If several plans have 0, each goes in at index 0, so the last one ends up
                    // first and in bookNum.
                    if (Integer.parseInt(mlexionPlan.getPlan().get(i).getIs_check())== 0 ){
                        mlearningPlan = mlexionPlan.getPlan().get(i);
                        bookNum = i;
                        mLearningTextBookList.add(0,mlearningPlan);
                    }else {
                        mLearningTextBookList.add(mlexionPlan.getPlan().get(i));
                    }
                }
                mLearningAdapter.setList(mLearningTextBookList);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == mirequest){
            // The extra defaults to true, so a result without it also triggers a reload.
            if (data.getBooleanExtra(ChangePlanActivity.ChangeType,true)){
                mlexionPlan = null;
                mLearningTextBookList.clear();
                mPlanTask = new ToGetLexiconPlanTask();
                mPlanTask.execute();
            }

        }
    }

    public void onRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // The list is cleared because the task appends to it; without this, refreshing would show
        // each plan twice.
        mlexionPlan = null;
        mLearningTextBookList.clear();
        mPlanTask = new ToGetLexiconPlanTask();
        mPlanTask.execute();
    }

    //     获取学习的所有计划
    private class ToGetLexiconPlanTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Returns before building the request if the back button has already cancelled the
            // task.
            if (isCancelled()) {
                return null;
            }

            String strResult = "";
            // The form carries the salt, API version 1 and the stored company and user ids; the
            // task's params are not used.
            Map<String, String> stringMap = new ArrayMap<>();

            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                strResult = OkhttpUtils.asyncPostString("http://words.example/Api/Lesson/lexiconPlan", stringMap);
            } catch (Exception e) {
                // Any failure leaves strResult empty, and onPostExecute then shows the failure
                // toast.
                e.printStackTrace();
            }
            stringMap.clear();

            return strResult;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(String result) {
            // Stops the refresh spinner whether or not the response is usable.
            if (!isCancelled()) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    mlexionPlan = gson.fromJson(result, LexiconPlan.class);
                    // When the server's flag is false, nothing is shown and the list stays empty
                    // after the earlier clear.
                    if (mlexionPlan.isFlag()) {
                        if (mlexionPlan.getPlan().size()>0){
                            for (int i = 0; i <mlexionPlan.getPlan().size() ; i++) {
                                if (Integer.parseInt(mlexionPlan.getPlan().get(i).getIs_check())== 0 ){
                                    mlearningPlan = mlexionPlan.getPlan().get(i);
                                    bookNum = i;
                                    mLearningTextBookList.add(0,mlearningPlan);
                                }else {
                                    mLearningTextBookList.add(mlexionPlan.getPlan().get(i));
                                }
                            }
                        }
                        // Called even when the plan array is empty, so the adapter shows an empty
                        // list instead of stale data.
                        mLearningAdapter.setList(mLearningTextBookList);
                    }
                }else {
                    ToastUtils.showTextToast(mContext, "获取信息失败");
                }
            }
        }
    }


}
