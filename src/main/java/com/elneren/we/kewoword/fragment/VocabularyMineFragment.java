/*
 * Shows the user's own vocabulary books as a swipe-to-refresh list and lets them delete any book
 * except the one currently being studied. The list is filled either from a LexiconPlan passed in
 * the arguments under TAG or from a server request run by TogetLexiconPlan; both put the book
 * whose is_check is 0 at index 0 of mLearningTextBookList, the list the adapter also holds. A long
 * press on a row below the first asks for confirmation, and ToDeletePlan then posts the delete. On
 * success it removes the row, rewrites the saved book-id and plan-id strings in SharedPreferences,
 * tells the host through its listener and clears the book's local database rows.
 */
package com.elneren.we.kewoword.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.adapter.LeaningVocabularyLVAdapter;
import com.elneren.we.kewoword.custom.MyListView;
import com.elneren.we.kewoword.db.DBUtil;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.LexiconPlan;
import com.elneren.we.kewoword.util.AndroidFastJsonUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单词本
 * 我的词本、全部词书
 * 当前正在学习的一本，不让删除
 */

public class VocabularyMineFragment extends Fragment implements AdapterView.OnItemLongClickListener {
    /**
     * Also used as the argument key under which the host stores the serialized LexiconPlan.
     */
    public static String TAG = "VocabularyMineFragment";

    /**
     * Same instance the adapter reads, so every change here must be followed by
     * notifyDataSetChanged; index 0 is the current book, which onItemLongClick refuses to delete.
     */
    private ArrayList<LexiconPlan.PlanBean> mLearningTextBookList = new ArrayList<>();
    MyListView lv_contentVocabulary;
    SwipeRefreshLayout mRefreshLayout;
    private LeaningVocabularyLVAdapter mLearningAdapter = null;
    private Context mContext = null;
    private LexiconPlan mlexionPlan = null;
    /**
     * Index into mlexionPlan.getPlan(), not into the display list, of the plan whose is_check is
     * 0; stays -1 until one is found.
     */
    private int miplan = -1;
    /**
     * Type id of the book chosen by the last long press; ToDeletePlan reads it on its background
     * thread and again when the result arrives.
     */
    private String Type_id = "";
    /**
     * Display-list position of the book being deleted, set only when the dialog is confirmed.
     */
    private int deleteIndex = -1;
    RelativeLayout addMoreBook_img;
    ImageView onlyOneBook_img;

    private MineVocabularyToAllListener mineVocabularyToAllListener;

    private MineDelVocabularyListener mineDelVocabularyListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Created once per fragment instance and bound to the same list, so rows survive while the
        // view is destroyed and rebuilt.
        mLearningAdapter = new LeaningVocabularyLVAdapter(mContext, mLearningTextBookList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocabulary_mine, container, false);
        lv_contentVocabulary = (MyListView) view.findViewById(R.id.lv_contentVocabulary);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        addMoreBook_img = (RelativeLayout) view.findViewById(R.id.addMoreBook_img);
        onlyOneBook_img = (ImageView) view.findViewById(R.id.onlyOneBook_img);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        init();
    }


    private void init(){
        mRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        mRefreshLayout.setColorSchemeResources(R.color.colorStatusBar, R.color.colorGreen, R.color.colorPink);
        mRefreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });

        addMoreBook_img.setOnClickListener((v)->{
            // A tap during a load or a delete only shows a toast, so the host is not asked to
            // switch views mid-request.
            if(mRefreshLayout.isRefreshing()){
                ToastUtils.showTextToast(mContext, getString(R.string.loading));
            }else {
                mineVocabularyToAllListener.mMineVocabularyToAll();
            }
        });

        lv_contentVocabulary.setAdapter(mLearningAdapter);
        lv_contentVocabulary.setOnItemLongClickListener(this);

        // With no arguments at all, nothing is loaded here and the list stays empty until the user
        // swipes to refresh.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A recreated view fills the list again, so the rows of the earlier view go first.
            mLearningTextBookList.clear();
            mlexionPlan = (LexiconPlan) bundle.getSerializable(TAG);
            if (mlexionPlan == null) {
                // The key exists but holds no plan, so the plans are fetched from the server
                // instead.
                new TogetLexiconPlan().execute();
            } else {
                if (mlexionPlan.getPlan().size() > 0) {
                    for (int i = 0; i < mlexionPlan.getPlan().size(); i++) {
                        // Inserting at 0 moves the current book to the top. For plans A(1), B(0),
                        // C(1) the list becomes [A], then [B, A], then [B, A, C], and miplan is 1.
                        // If several plans have 0, the last one ends up first and sets miplan. A
                        // non-numeric is_check throws NumberFormatException.
                        if (Integer.parseInt(mlexionPlan.getPlan().get(i).getIs_check()) == 0) {
                            miplan = i;
                            mLearningTextBookList.add(0,mlexionPlan.getPlan().get(i));
                        } else {
                            mLearningTextBookList.add(mlexionPlan.getPlan().get(i));
                        }
                    }
                }

                // The single-book hint is only ever made visible in this class, never hidden
                // again.
                if(mLearningTextBookList.size()==1){
                    onlyOneBook_img.setVisibility(View.VISIBLE);
                }
            }
        }

        mLearningAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the saved plan id no longer matches the plan at miplan, the current book was
        // changed elsewhere and the list is reloaded; with no plan marked current (miplan -1) there
        // is nothing to compare. The list is emptied even when offline, and then stays empty until
        // the next refresh.
        if (mlexionPlan != null && miplan >= 0 && Integer.parseInt(mlexionPlan.getPlan().get(miplan).getId()) != SharedPreferencesUtil.getSaveUserPlanId(mContext)) {
            mLearningTextBookList.clear();
            if(Tools.isNetworkConnected(mContext)) {
                new TogetLexiconPlan().execute();
            }
        }
    }

    private void onRefresh() {
        if (Tools.isNetworkConnected(mContext)) {
            // Old rows are cleared and shown as gone before the request, so the new response does
            // not add to them.
            mLearningTextBookList.clear();
            mLearningAdapter.notifyDataSetChanged();
            new TogetLexiconPlan().execute();
        } else {
            // Stops the spinner the swipe started, since no request will finish to stop it.
            if(mRefreshLayout!=null){
                mRefreshLayout.setRefreshing(false);
            }
            ToastUtils.showTextToast(mContext, getString(R.string.noNet));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 always holds the current book, as both loading paths insert it first.
        if (position != 0) {
            Type_id = mLearningTextBookList.get(position).getType_id();
            dialog(position);
        } else {
            ToastUtils.showTextToast(mContext, "当前正在学习的单词书不能删除");
        }
        // Returning true consumes the long press so no ordinary item click follows it.
        return true;
    }

    private void dialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认删除这本词书吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", (dialog, which) -> {
            dialog.dismiss();
            deleteIndex = position;
            if(mRefreshLayout!=null){
                // The spinner stays on until ToDeletePlan finishes, which also makes the add
                // button refuse taps meanwhile.
                mRefreshLayout.setRefreshing(true);
            }
            new ToDeletePlan().execute();
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }


    /**
     * Fetches the user's plans for the saved user and company ids and adds them to the list on the
     * main thread.
     */
    private class TogetLexiconPlan extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String _backString = "";
            try {
                Map<String, String> map = new ArrayMap<>();
                map.put("salt", Constants.BASE_SALT);
                map.put("version", String.valueOf(1));
                map.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                map.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                // The returned string is the response body; any exception leaves the empty string,
                // which onPostExecute treats as no data.
                _backString = OkhttpUtils.asyncPostString(Constants.GETPLANBYIDURL, map);
                map.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return _backString;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null activity means the fragment is detached, so no view or context work is done.
            if(getActivity()!=null) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // flag true means data holds the plan object; otherwise the server's
                        // message is shown and the list stays as cleared.
                        if (!TextUtils.isEmpty(json.toString()) && json.getBoolean("flag")) {
                            mlexionPlan = AndroidFastJsonUtils.json2Bean(json.getString("data"), LexiconPlan.class);
                            // Same ordering as init, appending to a list the caller has already
                            // emptied.
                            if (mlexionPlan.getPlan().size() > 0) {
                                for (int i = 0; i < mlexionPlan.getPlan().size(); i++) {
                                    if (Integer.parseInt(mlexionPlan.getPlan().get(i).getIs_check()) == 0) {
                                        miplan = i;
                                        mLearningTextBookList.add(0,mlexionPlan.getPlan().get(i));
                                    } else {
                                        mLearningTextBookList.add(mlexionPlan.getPlan().get(i));
                                    }
                                }
                            }
                            if(mLearningTextBookList.size()==1){
                                onlyOneBook_img.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.showTextToast(mContext, json.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on failure too, so a list cleared before the request is shown empty rather
                // than stale.
                mLearningAdapter.notifyDataSetChanged();
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Posts the delete for Type_id, then brings the display list, the model, saved preferences and
     * the local database into line with it.
     */
    private class ToDeletePlan extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String strResult = "";
            try {
                Map<String, String> map = new ArrayMap<>();
                map.put("salt", Constants.BASE_SALT);
                map.put("version", String.valueOf(1));
                map.put("type_id", Type_id);
                map.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                map.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                strResult = OkhttpUtils.asyncPostString("http://api.example/Api/Word/delPlan", map);
                map.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if(getActivity()!=null) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Local cleanup runs only when the server reports flag true.
                        if (!TextUtils.isEmpty(result) && json.getBoolean("flag")) {
                            ToastUtils.showTextToast(mContext, json.getString("message"));
                            LexiconPlan.PlanBean deleteplan = mLearningTextBookList.get(deleteIndex);
                            if(deleteIndex!=-1) {
                                mLearningTextBookList.remove(deleteIndex);
                            }

                            StringBuffer stringBufferbooks = new StringBuffer();
                            StringBuffer stringBufferplans = new StringBuffer();
                            // The saved value is a comma-separated list of book type ids. With
                            // "3,7,9" and Type_id "7", the loop builds "3,9," and the trailing
                            // comma is cut below, giving "3,9".
                            String planBookIds = SharedPreferencesUtil.getSavePlanBookIds(mContext);
                            if (planBookIds.length() > 0) {
                                String[] sr = planBookIds.split(",");
                                for (int i = 0; i < sr.length; i++) {
                                    if (!TextUtils.equals(sr[i], Type_id)) {
                                        stringBufferbooks.append(sr[i] + ",");
                                    }
                                    // Walks the plan list in step with the saved ids by index i,
                                    // collecting the plan ids of every book other than the deleted
                                    // one.
                                    if (!TextUtils.equals(mlexionPlan.getPlan().get(i).getType_id(), Type_id)) {
                                        stringBufferplans.append(mlexionPlan.getPlan().get(i).getId() + ",");
                                    }
                                }
                            }
                            // Drops the trailing comma each loop iteration leaves behind.
                            String stys = stringBufferbooks.toString().substring(0, stringBufferbooks.toString().length() - 1);
                            String strplans = stringBufferplans.toString().substring(0, stringBufferplans.toString().length() - 1);
                            SharedPreferencesUtil.setSavePlanBookIds(mContext, stys);
                            SharedPreferencesUtil.setSavePlanIds(mContext, strplans);

                            // Removes the same bean object from the model, so mlexionPlan matches
                            // the display list for onStart's comparison.
                            mlexionPlan.getPlan().remove(deleteplan);
                            mLearningAdapter.notifyDataSetChanged();

                            // Indices shift after the removal, so the current plan's index is
                            // found again; if no plan has is_check 0, miplan keeps its old value.
                            for(int i=0;i<mlexionPlan.getPlan().size();i++){
                                if(Integer.parseInt(mlexionPlan.getPlan().get(i).getIs_check())==0){
                                    miplan = i;
                                }
                            }

                            // The listener must have been set through setMineDelVocabularyListener
                            // before any delete completes.
                            mineDelVocabularyListener.mMineDelVocabulary();

                            // Removes the deleted book's local plan rows by type id and its
                            // learned-word rows by type id and plan id.
                            DBUtil dbUtil = DBUtil.getInstance(mContext);
                            dbUtil.DeletePlan(Type_id);
                            dbUtil.DeleteLearned(Type_id, Integer.parseInt(deleteplan.getId()));

                            if(mLearningTextBookList.size()==1){
                                onlyOneBook_img.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.showTextToast(mContext, json.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Stops the spinner the dialog started, on success and on failure alike.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Implemented by the host to switch from this list to the list of all books.
     */
    public interface MineVocabularyToAllListener {
        void mMineVocabularyToAll ();
    }

    /**
     * Must be called before the add button is tapped.
     */
    public void setMineVocabularyToAllListener(MineVocabularyToAllListener mVocabularyToAllListener) {
        this.mineVocabularyToAllListener = mVocabularyToAllListener;
    }

    /**
     * Implemented by the host to react after a book has been deleted on the server.
     */
    public interface MineDelVocabularyListener {
        void mMineDelVocabulary ();
    }

    /**
     * Called by the host once, before any delete can finish.
     */
    public void setMineDelVocabularyListener(MineDelVocabularyListener mineDelVocabularyListener) {
        this.mineDelVocabularyListener = mineDelVocabularyListener;
    }
}
