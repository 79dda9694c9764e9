/*
 * Shows a paged, date-grouped list of words from a word-book endpoint, filtered by a type string
 * chosen at construction. ToGetLeanedWordsTask posts the page number, page size, type, user id and
 * company id, then appends the returned words to mwordBookList and each word's day label to
 * mStringTimeList, which StickyDecoration reads by position to draw group headers. The scroll
 * listener requests the next page and shows or hides the floating button, which scrolls back to
 * the top. Pull-to-refresh, and a RESULT_OK return from WordActivity, restart at page 1.
 * mbIsFinshed is cleared before each scroll, refresh or result load and set when a task posts, and
 * those paths start a new load only while it is set.
 */
package com.elneren.we.kewoword.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.mine.WordActivity;
import com.elneren.we.kewoword.adapter.WordBookRVAdapter;
import com.elneren.we.kewoword.custom.recycler.GroupListener;
import com.elneren.we.kewoword.custom.recycler.StickyDecoration;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.WordBook;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LearnedWordsFragment extends Fragment {
    private Context mContext;
    private String TAG = "LearnedWordsFragment";
    //更多单词的页码
    private int iPage = 1;
    /**
     * Page size sent as "limit". It also sets the paging threshold in the scroll listener and the
     * test for whether a full page came back.
     */
    private int iLimit = 20;
    /**
     * Number of words in the last reply, or -1 while a load is pending or a reply had no list. In
     * Java -1 % 20 is -1, so paging is blocked until a page arrives. A full page of 20 gives 0 and
     * allows the next page, while a short page of 13 gives 13 and stops paging.
     */
    private int miwordSize = -1;
    /**
     * Sent as the "type" request field. It stays empty when the constructor gets a type outside
     * 0..4.
     */
    private String strType = "";
    //提交是否完成
    private boolean mbIsFinshed = false;
    //按钮是否显示
    private boolean mbIsVisible = false;
    /**
     * Set when the button was shrunk just before opening WordActivity, so that onResume grows it
     * back.
     */
    private boolean mbreVisible = false;
    /**
     * Position of the row last opened. The click handler reads it, and onResume resets it to -1.
     */
    private int miItem = -1;
    private SwipeRefreshLayout mRefreshLayout;
    private FloatingActionButton mActionButton;
    private RecyclerView mRecyclerView;
    WordBookRVAdapter mAdapter;
    private ImageView mimNoword;
    private ToGetLeanedWordsTask mLeanedWordsTask;

    /**
     * Kept parallel to mwordBookList: index i holds the day label of word i. The group listener
     * looks it up by adapter position, so both lists must be cleared and appended together.
     */
    private List<String> mStringTimeList;
    private List<WordBook.WordBookBean> mwordBookList;

    public LearnedWordsFragment() {
    }
    @SuppressLint("ValidFragment")
    public LearnedWordsFragment(int type) {
        // Maps the tab index to the server's type key. 3 selects collected words, which
        // WordActivity is then told it may delete.
        switch (type){
            case 0:
                strType = "is_all";
                break;
            case 1:
                strType = "is_new";
                break;
            case 2:
                strType = "is_skilled";
                break;
            case 3:
                strType = "is_collect";
                break;
            case 4:
                strType = "is_easy";
                break;
        }
        // Kept in the arguments as well, so a fragment that Android recreates keeps its type.
        Bundle args = new Bundle();
        args.putString("type", strType);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            // Falls back to the constructor's value when the arguments hold no type.
            strType = getArguments().getString("type", strType);
        }
        mStringTimeList = new ArrayList<>();
        mwordBookList = new ArrayList<>();
        // The adapter is created once here, so it outlives a recreated view. Its rows come from
        // mwordBookList through setList.
        mAdapter = new WordBookRVAdapter(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_leand_words, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the click guard so rows accept taps again after returning from WordActivity.
        miItem = -1;
        if (mbreVisible){
            mbreVisible = false;
            // Grows the button from 0 to 80dp, undoing the shrink done before WordActivity opened.
            startAnim(mActionButton,0,ScreenUtils.getInstance().dp2px(80));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated view loads from the first page again, with its headers.
        iPage = 1;
        miwordSize = -1;
        mStringTimeList.clear();
        mwordBookList.clear();
        // Loading starts only when a network is reported. Otherwise the spinner, which initView
        // turns on 10 ms after layout, is turned off one second later.
        if (Tools.isNetworkConnected(mContext)){
            mLeanedWordsTask = new ToGetLeanedWordsTask();
            mLeanedWordsTask.execute();
        }else {
            ToastUtils.showTextToast(mContext,R.string.noNet);
            new Handler().postDelayed(() -> {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            },1000);
        }
    }

    private void initView(View rootView) {

        mActionButton = rootView.findViewById(R.id.flatingBtn);
        // Scrolls to the top and shrinks the button from 80dp to 0, toggling the visibility flag
        // to match.
        mActionButton.setOnClickListener((view) -> {
            mRecyclerView.scrollToPosition(0);
            mbIsVisible = !mbIsVisible;
            startAnim(mActionButton,ScreenUtils.getInstance().dp2px(80),0);
        });
        //实例化RecyclerView对象
        mRecyclerView = rootView.findViewById(R.id.lv_LearnedWords);

        //设置水平还是垂直
        final LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        // Gives the header text for each adapter position. Rows that share a label fall under one
        // sticky header.
        GroupListener groupListener = position -> mStringTimeList.get(position);
        StickyDecoration decoration = StickyDecoration.Builder
                .init(groupListener)
                .setGroupBackground(getResources().getColor(R.color.colorPalegrey)) //背景颜色
                .setGroupHeight(ScreenUtils.getInstance().dp2px(35)) //高度
                .setGroupTextColor(getResources().getColor(R.color.textColor))
                .setGroupTextSize(ScreenUtils.getInstance().dp2px(15)) //分组文字大小
                .setTextLeftMargin(ScreenUtils.getInstance().dp2px(10))
                .build();
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = llm.getChildCount();
                int totalItemCount = llm.getItemCount();
                int pastVisiblesItems = llm.findFirstVisibleItemPosition();
                // Near the top while the button is shown, the button shrinks away.
                if (mbIsVisible && pastVisiblesItems == 0) {
                    startAnim(mActionButton,ScreenUtils.getInstance().dp2px(80),0);
                    mbIsVisible = !mbIsVisible;
                } else if (pastVisiblesItems > visibleItemCount) {
                    if (!mbIsVisible && pastVisiblesItems > 0) {
                        mActionButton.setVisibility(View.VISIBLE);
                        startAnim(mActionButton,0,ScreenUtils.getInstance().dp2px(80));
                        mbIsVisible = !mbIsVisible;
                    }
                    //考虑网络状态
                    if (Tools.isNetworkConnected(mContext)) {
                        // Loads the next page once the bottom visible row reaches page*limit-10
                        // and the last page was full and nothing is loading. On page 1 the
                        // threshold is 20-10=10, so 9+8=17 triggers page 2.
                        if (((visibleItemCount + pastVisiblesItems) >= (iPage * iLimit) - 10) && (miwordSize % iLimit == 0) && mbIsFinshed) {
                            iPage++;
                            // Setting -1 and clearing the flag here blocks repeat triggers from
                            // further scroll events until the reply arrives.
                            miwordSize = -1;
                            mbIsFinshed = false;
                            mLeanedWordsTask = new ToGetLeanedWordsTask();
                            mLeanedWordsTask.execute();
                        }
                        // At the very last row the user gets a toast: "loading" while a task runs,
                        // otherwise "no more".
                        if ((visibleItemCount + pastVisiblesItems) == totalItemCount) {
                            if (mLeanedWordsTask != null
                                    && mLeanedWordsTask.getStatus() == AsyncTask.Status.RUNNING) {
                                ToastUtils.showTextToast(mContext,getResources().getString(R.string.loading));
                            } else {
                                if (mRefreshLayout != null) {
                                    mRefreshLayout.setRefreshing(false);
                                }
                                ToastUtils.showTextToast(mContext, R.string.noMore);
                            }
                        }
                    }
                }
            }
        });
        //给RecyclerView设置监听器
        mAdapter.setOnItemClickListener((view, position) -> {
            // A tap opens a word when no refresh spinner is showing, or when loading has finished
            // and no row is pending.
            if ((mbIsFinshed && miItem < 0) || !mRefreshLayout.isRefreshing()) {
                miItem = position;
                Intent intent = new Intent();
                intent.setClass(mContext, WordActivity.class);
                intent.putExtra(WordActivity.WordObj, mwordBookList.get(position));
                if (strType.equals("is_collect")){
                    intent.putExtra(WordActivity.IsDel, true);
                }else {
                    intent.putExtra(WordActivity.IsDel, false);
                }
                // On API 21 and later, if the tapped row reaches below the button's top edge, the
                // button shrinks first and WordActivity opens after 400 ms. mbreVisible is set so
                // that onResume restores the button.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (mActionButton.getVisibility() == View.VISIBLE && view.getBottom() > mActionButton.getTop()){
                        mbreVisible = true;
                        startAnim(mActionButton,ScreenUtils.getInstance().dp2px(80),0);
                        new Handler().postDelayed(() -> {
                            startActivityForResult(intent, WordActivity.requst);
                        },400);
                    }else {
                        startActivityForResult(intent, WordActivity.requst);
                    }
                }else {
                    startActivityForResult(intent, WordActivity.requst);
                }
            } else {
                ToastUtils.showTextToast(mContext, R.string.loading);
            }
        });
        //没有单词时显示的图标
        mimNoword = rootView.findViewById(R.id.book_noword_img);
        //定义SwipeRefreshLayout
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        //设置刷新颜色
        mRefreshLayout.setProgressBackgroundColor(R.color.colorWhite);
        mRefreshLayout.setColorSchemeResources(R.color.colorStatusBar);
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        //稍后显示刷新状态
        mRefreshLayout.postDelayed(() -> mRefreshLayout.setRefreshing(true), 10);

    }
    @Override
    public void onDestroy() {
        if (mLeanedWordsTask != null
                && mLeanedWordsTask.getStatus() == AsyncTask.Status.RUNNING) {
            // A running task is cancelled with interruption, and onPostExecute also checks
            // isCancelled, so a late reply touches no views.
            mLeanedWordsTask.cancel(true);
        }
        super.onDestroy();
    }
    /**
     * 动画
     */
    private void startAnim(View view, int iStart, int iEnd) {
        // Animates width and height together over 300 ms. 80dp to 0 hides the button and 0 to 80dp
        // shows it, which requires the view to already have layout params.
        ValueAnimator valueAnimatorBar = ValueAnimator.ofInt(iStart, iEnd);
        valueAnimatorBar.addUpdateListener((ValueAnimator valueAnimator) -> {
                view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                view.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
        });
        valueAnimatorBar.setDuration(300);
        valueAnimatorBar.start();  // 开始播放动画
    }
    /**
     * 刷新
     */
    public void onRefresh() {
        // A reload happens only while online and after the previous load has finished. Otherwise
        // the spinner stops and a toast explains why.
        if (Tools.isNetworkConnected(mContext)) {
            if (mbIsFinshed) {
                // After a one-second delay, paging state resets to page 1 and a fresh load starts.
                new Handler().postDelayed(() -> {
                    iPage = 1;
                    miwordSize = -1;
                    //清除之前的单词
                    mStringTimeList.clear();
                    mwordBookList.clear();
                    // Handing the emptied list to the adapter clears the shown rows before the new
                    // page arrives.
                    mAdapter.setList(mwordBookList);
                    mbIsFinshed = false;
                    mLeanedWordsTask = new ToGetLeanedWordsTask();
                    mLeanedWordsTask.execute();
                }, 1000);
            } else {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showTextToast(mContext, R.string.loading);
            }
        } else {

            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            ToastUtils.showTextToast(mContext, R.string.noNet);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //提交后刷新
        if (requestCode == WordActivity.requst && resultCode == getActivity().RESULT_OK) {
            if (Tools.isNetworkConnected(mContext)) {
                if (mbIsFinshed) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(true);
                    }
                    iPage = 1;
                    miwordSize = -1;
                    //清除之前的单词
                    mStringTimeList.clear();
                    mwordBookList.clear();
                    mAdapter.setList(mwordBookList);
                    mbIsFinshed = false;
                    mLeanedWordsTask = new ToGetLeanedWordsTask();
                    mLeanedWordsTask.execute();
                } else {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showTextToast(mContext, R.string.loading);
                }
            } else {
                // Offline, the spinner is stopped after 500 ms.
                mRefreshLayout.postDelayed(() -> {
                    if (mRefreshLayout!=null){
                        mRefreshLayout.setRefreshing(false);
                    }
                },500);
                ToastUtils.showTextToast(mContext, R.string.noNet);
            }
        }
    }
    class ToGetLeanedWordsTask extends AsyncTask<String, Integer, String> {



        private ToGetLeanedWordsTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns null without a request if the task was cancelled before it started.
            if (isCancelled()) {
                return null;
            }
            // Stays empty if building or sending the request throws, and onPostExecute ignores an
            // empty result.
            String response = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {

                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(2));
                //起始
                stringMap.put("p", String.valueOf(iPage));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                stringMap.put("type", strType);
                stringMap.put("limit", String.valueOf(iLimit));
                response = OkhttpUtils.asyncPostString("http://api.example/Api/Word/updateWordBook",stringMap);

            } catch (Exception e) {
                e.printStackTrace();
            }
            //清空Map，释放内存
            stringMap.clear();
            return response;
        }
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(String result) {
            // Updates views only when the task is not cancelled and the fragment is still attached
            // to an activity.
            if (!isCancelled() && getActivity() != null) {
                //取消刷新
                mRefreshLayout.postDelayed(() -> {
                    if (mRefreshLayout!=null){
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
                // Marked finished even for an empty or unparsable reply, so refresh and taps work
                // again. Paging stays blocked because miwordSize remains -1.
                mbIsFinshed = true;

                if (!TextUtils.isEmpty(result)) {
                    //将json解析
                    Gson gson = new Gson();
                    WordBook wordBook = null;
                    try {
                        wordBook = gson.fromJson(result, WordBook.class);
                    } catch (JsonSyntaxException e) {
                        // A reply that is not JSON adds no words, as a reply without a word list.
                        e.printStackTrace();
                    }
                    List<WordBook.WordBookBean> wordBooks = new ArrayList<>();
                    if (wordBook != null && wordBook.getWordBook() != null) {
                        // Records this page's size for the full-page test that drives paging.
                        miwordSize = wordBook.getWordBook().size();
                        wordBooks.addAll(wordBook.getWordBook());
                    }
                    // Labels are appended in the same order as the words, keeping index i of both
                    // lists aligned for the headers.
                    for (int i = 0;i < wordBooks.size();i++){
                        mStringTimeList.add(DateUtils.stringDayTime(wordBooks.get(i).getTime()));
                    }
                    mwordBookList.addAll(wordBooks);
                    //加载视图
                    mAdapter.setList(mwordBookList);
                    // The placeholder image shows only when the list holds no words at all after
                    // this page.
                    if (mwordBookList.size() == 0) {
                        mimNoword.setVisibility(View.VISIBLE);
                    } else {
                        mimNoword.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
