/*
 * Loads lesson categories and their textbooks from the server and shows them in an expandable list
 * with pull-to-refresh. onCreate reads the saved plan book ids into mids and builds the adapter
 * over the category list, the textbook list and mids; these lists are later cleared and refilled
 * in place, so the adapter keeps seeing them. Loading is a chain: GetLessonCategoryTask fills
 * mCategoryBeen, then starts ToGetTextBooksTask, which posts once per category and appends one
 * entry per collected response to mtextBooks. That task then notifies the adapter and expands the
 * first group. onRefresh clears the lists and restarts the chain, and onDestroy cancels whichever
 * task is still running.
 */
package com.elneren.we.kewoword.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.adapter.MyVocabularyAdapter;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.LessonCategory;
import com.elneren.we.kewoword.model.TextBook;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VocabularyAllFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to the hosting activity in onCreate and used for preferences, network checks and toasts.
     */
    private Context mContext=null;

    private SwipeRefreshLayout mRefreshLayout;
    private ExpandableListView expandableListView;

    /**
     * Cleared and refilled in place rather than replaced, because the adapter holds this same
     * list.
     */
    private List<LessonCategory.CategoryBean> mCategoryBeen = new ArrayList<>();
    private GetLessonCategoryTask mCategoryTask=null;
    private ToGetTextBooksTask mgetBooks=null;
    /**
     * Holds only the textbooks of the first entry in mtextBooks.
     */
    private ArrayList<TextBook.TextbookBean> mTextBookList=new ArrayList<>();
    /**
     * One entry per collected textbook response, or null where the response did not parse or its
     * flag was false.
     */
    private ArrayList<TextBook> mtextBooks=new ArrayList<>();

    private MyVocabularyAdapter mAdapter=null;

    /**
     * Plan book ids kept as strings; the adapter holds this same list.
     */
    private ArrayList<String> mids=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        String ids=SharedPreferencesUtil.getSavePlanBookIds(mContext);
        // The length check matters because splitting an empty string on "," gives one empty
        // element, not an empty array. For example, "3,7" gives ["3","7"], while "" leaves mids
        // empty.
        if (ids.length()>0){
            String[] sr=ids.split(",");
            mids.clear();
            for (int i=0;i<sr.length;i++){
                mids.add(sr[i]);
            }
        }else {
            mids.clear();
        }
        // The adapter is built here, before any view exists, so initView can attach it right away.
        mAdapter=new MyVocabularyAdapter(mCategoryBeen,mtextBooks,mids,mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_vocabulary_all, container, false);
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);

        //设置刷新样式并初始化刷新操作
        mRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner scales in and comes to rest 100 dp below the top of the layout.
        mRefreshLayout.setProgressViewOffset(true, 0, ScreenUtils.getInstance().dp2px(100));
        mRefreshLayout.setColorSchemeResources(R.color.colorStatusBar, R.color.colorGreen, R.color.colorPink);//设置刷新颜色
        mRefreshLayout.setOnRefreshListener(this);//刷新监听
        /*
        设置ExpandableListView的适配器
         */
        expandableListView.setAdapter(mAdapter);
        /*
        联网加载
         */
        if (Tools.isNetworkConnected(mContext)){
            //开始刷新
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(true);
            }

            // Loading only starts when the network is connected. Otherwise the list stays empty
            // until the user pulls to refresh.
            mCategoryTask=new GetLessonCategoryTask();
            mCategoryTask.execute();
        }


    }

    /**
     * Only re-reads the selected book ids and redraws the list; it makes no network call. The ids
     * are kept only while a user plan id greater than zero is saved; otherwise mids is emptied.
     */
    public void refresh(){

        if (SharedPreferencesUtil.getSaveUserPlanId(mContext)>0){
            String ids=SharedPreferencesUtil.getSavePlanBookIds(mContext);
            if (ids.length()>0){
                String[] sr=ids.split(",");
                mids.clear();
                for (int i=0;i<sr.length;i++){
                    mids.add(sr[i]);
                }
            }else {
                mids.clear();
            }
        }else{
            mids.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    /*
    下拉刷新
     */
    @Override
    public void onRefresh() {

        if (Tools.isNetworkConnected(mContext)){

            // All three lists are emptied, and the adapter is notified, before the new tasks
            // start, so the old rows disappear at once.
            mCategoryBeen.clear();
            mTextBookList.clear();
            mtextBooks.clear();
            mAdapter.notifyDataSetChanged();

            String ids=SharedPreferencesUtil.getSavePlanBookIds(mContext);
            if (ids.length()>0){
                String[] sr=ids.split(",");
                mids.clear();
                for (int i=0;i<sr.length;i++){
                    mids.add(sr[i]);
                }
            }else {
                mids.clear();
            }

            mCategoryTask=new GetLessonCategoryTask();
            mCategoryTask.execute();
        }else{
            // When offline, the spinner that the pull gesture started must be stopped here,
            // because no task will stop it.
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            ToastUtils.showTextToast(mContext,R.string.noWeb);
        }
    }


    @Override
    public void onDestroy() {
        // Only tasks whose status is RUNNING are cancelled. Both onPostExecute methods also check
        // isCancelled and whether the fragment still has an activity.
        if (mCategoryTask!=null && mCategoryTask.getStatus()== AsyncTask.Status.RUNNING){
            mCategoryTask.cancel(true);
        }
        if (mgetBooks!=null && mgetBooks.getStatus()== AsyncTask.Status.RUNNING){
            mgetBooks.cancel(true);
        }
        super.onDestroy();
    }

    /* *******************获取课程分类***********************
    version	版本代码（当前传2）
    salt	加密盐(验证身份时的参数)
    company_id	公司id
    user_id	用户id
    */
    private class GetLessonCategoryTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // If the task was cancelled before it started, it returns null without posting.
            if (isCancelled()) {
                return null;
            }

            String strResult = null;
            try {
                Map<String, String> reg = new HashMap<String, String>();
                reg.put("salt", Constants.BASE_SALT);
                reg.put("version", String.valueOf(2));
                reg.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                reg.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                strResult = OkhttpUtils.asyncPostString("https://vocab.example/Api/Lesson/category", reg);

            } catch (Exception e) {
                // Any failure of the post gives a null result, which onPostExecute then fails to
                // parse.
                strResult = null;
                e.printStackTrace();
            }

            return strResult;
        }

        @Override
        protected void onPostExecute(String  response) {
            if (isCancelled() || getActivity()==null){
                return;
            }

            try {
                // Gson returns null for a null string, so isFlag then throws. That exception lands
                // in the catch below, which shows a toast and finishes the activity.
                LessonCategory lessonCategory=new Gson().fromJson(response,LessonCategory.class);
                if (lessonCategory.isFlag()){
                    mCategoryBeen.clear();
                    mCategoryBeen.addAll(lessonCategory.getCategory());

                }else{
                    ToastUtils.showTextToast(getContext(),"未获取到分类");
                    if (getActivity()!=null && !getActivity().isFinishing()){
                        getActivity().finish();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.showTextToast(getContext(),"获取分类位解析");
                if (getActivity()!=null && !getActivity().isFinishing()){
                    getActivity().finish();
                }
            }
            //获取具体的课程
            mCategoryTask=null;
            String bookIds=SharedPreferencesUtil.getSavePlanBookIds(mContext);
            String[] texts=bookIds.split(",");
            mgetBooks=new ToGetTextBooksTask();
            mgetBooks.execute(texts);
        }
    }

    //****************获取各分类下的课本*****************
    private class ToGetTextBooksTask extends AsyncTask<String, Integer, List<String> > {

        /**
         * Posts one request per category, one after another, on the worker thread. A request that
         * throws is logged and skipped, so the result can be shorter than the category list. For
         * example, with 3 categories where the second post throws, 2 strings come back.
         */
        @Override
        protected List<String> doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            }

            List<String > stringList=new ArrayList<>();
            for (int i = 0; i < mCategoryBeen.size(); i++) {
                Map<String, String> stringMap = new ArrayMap<>();
                try {
                    stringMap.put("salt", Constants.BASE_SALT);
                    stringMap.put("version", String.valueOf(2));
                    // Each request sends the category id, together with the same salt, version,
                    // company and user fields as the category request.
                    stringMap.put("category_id", mCategoryBeen.get(i).getId());
                    stringMap.put("company_id",String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                    stringMap.put("user_id",String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));

                    String strResult = OkhttpUtils.asyncPostString("https://vocab.example/Api/Lesson/textbook", stringMap);
                    stringList.add(strResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                stringMap.clear();
            }
            return stringList;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // If the fragment was detached or the task cancelled, nothing is touched, including
            // the spinner.
            if (isCancelled() || getActivity() == null) {
                return;
            }
            try {
                // The spinner is stopped before parsing, so it also stops when every response
                // fails to parse.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (result != null && result.size()>0) {

                    // Each response is parsed on its own, so one bad body adds a null but does not
                    // stop the rest.
                    for (int i=0;i<result.size();i++){
                        Gson gson=new Gson();
                        TextBook textBook=null;
                        try {
                            textBook=gson.fromJson(result.get(i),TextBook.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // An empty or unreadable response takes its slot like a failed one.
                        if (textBook!=null && textBook.isFlag()){
                            mtextBooks.add(textBook);
                        }else {
                            mtextBooks.add(null);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //设置显示
            if (mtextBooks.size()>0){
                mTextBookList.clear();
                // Only the first entry is checked. If it is null, a failure toast is shown, but
                // the adapter is still notified.
                if (mtextBooks.get(0)!=null){
                    mTextBookList.addAll(mtextBooks.get(0).getTextbook());
                }else {
                    ToastUtils.showTextToast(mContext,"获取失败");
                }

                mAdapter.notifyDataSetChanged();
                //默认展开第一项
                for (int i=0;i<mAdapter.getGroupCount();i++){
                    if (i==0){
                        expandableListView.expandGroup(i);
                    }else{
                        expandableListView.collapseGroup(i);
                    }
                }
            }

        }
    }



}
