/*
 * Shows the user's current word-book plan: the book's name and cover, the plan's day count and
 * progress ring, and today's new, review and learned counts from the server. Plan data arrives as
 * a GetMyVocabulary event, which picks the selected book and starts GetPredictTask and initdata.
 * initdata may start GetChangePlanTask to extend an overdue plan, and MyImageAsync to fetch the
 * cover, whose bytes reach mHandler. The start button combines the displayed counts with the local
 * database to choose words for ReciteWordsActivity, and re-imports the book's cached JSON word
 * file when none are left. mbIsFinish and mIsHas together decide when the pull-to-refresh spinner
 * stops.
 */
package com.elneren.we.kewoword.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.mine.StudyCountActivity;
import com.elneren.we.kewoword.activity.mine.WordBookActivity;
import com.elneren.we.kewoword.activity.note.ReciteWordsActivity;
import com.elneren.we.kewoword.custom.NumberAnimTextView;
import com.elneren.we.kewoword.custom.RoundProgressBar;
import com.elneren.we.kewoword.db.DBUtil;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.event.GetMyVocabulary;
import com.elneren.we.kewoword.event.GoToRefreshEvent;
import com.elneren.we.kewoword.event.ToLookMyPlanEvent;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.LexiconPlan;
import com.elneren.we.kewoword.model.Predict;
import com.elneren.we.kewoword.model.TextTable;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own views, and receives MainActivity's dialog result through
 * mOnDialogListener, which the spinner logic depends on.
 */
public class NoteFragment extends Fragment implements View.OnClickListener, MainActivity.OnDialogListener {

    private String TAG = "NoteFragment";

    private Context mContext;
    private TextView mtextAllPunch, mtextLearned, mtextNewWords, mtextReview, mtextSwitchbook, mtextEasy, mtextCountLearned, mtextStartDateAndEnd, mtextlearingBook;
    /**
     * Starts at -1, meaning no plan is selected; it changes only when a plan event or a finished
     * re-import finds a matching plan, and onStart and the event handlers check it before indexing
     * the plan list.
     */
    private int mbookNum = -1;// 当前学习哪本单词书
    private ImageView mimgMyCount;
    private Button mbtnStartStudty;
    private LinearLayout mllMypage, mllnoteToNewbook, mllnoteToSkilledbook, mllnoteToAllbook;
    private LexiconPlan mlexiconPlan;
    private DBUtil mdbUtil;

    /**
     * Words chosen for the next recitation; it is replaced by each database query and then sent to
     * ReciteWordsActivity.
     */
    private List<TextTable> mTextTables = new ArrayList<>();
    /**
     * Words from an unfinished session that the user did not know, loaded from the database and
     * sent with the new recitation.
     */
    private List<TextTable> mLastDontKnowWords = new ArrayList<>();
    private RoundProgressBar mRoundProgressBar;
    private ImageView mimglearningBook;
    private NumberAnimTextView mtextCurrentDays;
    /**
     * Path of the cached cover PNG for the current book; initdata sets it before MyImageAsync
     * starts, and mHandler writes the decoded bitmap there.
     */
    private String mStrLocalFile;
    /**
     * Last non-negative value reported by MainActivity's dialog callback; starting at 1 keeps the
     * spinner running until a callback reports 0.
     */
    private int mIsHas = 1;
    /**
     * Charset for reading the cached word file in txtAddDbRefresh; txtAddDb uses the same charset
     * as a literal.
     */
    private String mEncoding = "GBK";
    private int mIpage = 1;
    private ScrollView mScrollView;
    private SwipeRefreshLayout mswipRefesh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Toasts, preferences, the database and the image loader all receive the application
        // context rather than the activity.
        mContext = getActivity().getApplicationContext();
        ((MainActivity) getActivity()).GetDialog(this);
        // Registered in onCreate and unregistered in onDestroy, so plan and refresh events arrive
        // for the whole life of the fragment.
        EventBus.getDefault().register(this);
        mdbUtil = DBUtil.getInstance(mContext);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_note, container, false);
        mswipRefesh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        mswipRefesh.setSize(SwipeRefreshLayout.LARGE);
        // Shows the refresh indicator 200 dp below the top instead of at the edge.
        mswipRefesh.setProgressViewOffset(true, 0, ScreenUtils.getInstance().dp2px(200));
        mswipRefesh.setColorSchemeResources(R.color.colorStatusBar, R.color.colorGreen, R.color.colorPink);
        mswipRefesh.setOnRefreshListener(() -> {
            onRefresh();
        });
        // The spinner starts on because plan data comes later by event; it stops when mbIsFinish
        // is true and mIsHas is 0, when the dialog reports -1, or when the device is offline.
        mswipRefesh.setRefreshing(true);

        mimgMyCount = (ImageView) rootView.findViewById(R.id.mimgCount);
        ViewTools.setPressImage(mContext, mimgMyCount, R.color.selector_color_gray_white);
        mtextEasy = (TextView) rootView.findViewById(R.id.easy_text);
        mtextCountLearned = (TextView) rootView.findViewById(R.id.CountLearned_text);
        mtextAllPunch = (TextView) rootView.findViewById(R.id.AllPunch_text);
        mtextLearned = (TextView) rootView.findViewById(R.id.learned_text);
        mtextReview = (TextView) rootView.findViewById(R.id.knowWell_text);
        mtextNewWords = (TextView) rootView.findViewById(R.id.newWords_text);
        mtextStartDateAndEnd = (TextView) rootView.findViewById(R.id.startDateAndEnd);
        mtextCurrentDays = (NumberAnimTextView) rootView.findViewById(R.id.currentDays_text);
        mtextlearingBook = (TextView) rootView.findViewById(R.id.learingBook_text);
        mimglearningBook = (ImageView) rootView.findViewById(R.id.learningBook_icon);
        mtextSwitchbook = (TextView) rootView.findViewById(R.id.switchbook_text);
        mbtnStartStudty = (Button) rootView.findViewById(R.id.startTolearn_img);
        mllMypage = (LinearLayout) rootView.findViewById(R.id.myPage);
        mllnoteToNewbook = (LinearLayout) rootView.findViewById(R.id.noteToNewbook);
        mllnoteToSkilledbook = (LinearLayout) rootView.findViewById(R.id.noteToSkilledbook);
        mllnoteToAllbook = (LinearLayout) rootView.findViewById(R.id.noteToAllbook);
        mScrollView = (ScrollView) rootView.findViewById(R.id.note_scroll);
        mRoundProgressBar = (RoundProgressBar) rootView.findViewById(R.id.roundProgressBar);
        mbtnStartStudty.setOnClickListener(this);
        mllMypage.setOnClickListener(this);
        mtextSwitchbook.setOnClickListener(this);
        mllnoteToNewbook.setOnClickListener(this);
        mllnoteToSkilledbook.setOnClickListener(this);
        mllnoteToAllbook.setOnClickListener(this);
        // Offline, no task will load the plan, so the last saved book name and the cover PNG that
        // mHandler cached are shown, and the spinner is stopped.
        if (!Tools.isNetworkConnected(mContext)) {
            mtextlearingBook.setText(SharedPreferencesUtil.getSaveLearningBookName(mContext));
            ViewTools.setCircleGlide(mContext, new File(Constants.SD_NODE + SharedPreferencesUtil.getSaveLearningBookName(mContext) + ".png")
                    , mimglearningBook, -1);
            if (mswipRefesh != null) {
                mswipRefesh.setRefreshing(false);
            }

        }
        return rootView;
    }

    //初始化UI
    int miMoreDays;

    /**
     * Renders the plan at mbookNum and needs mlexiconPlan to be loaded and mbookNum to be in
     * range; callers check getActivity and mbookNum first. It saves the book name for the offline
     * view, and date parsing can throw ParseException.
     */
    private void initdata() throws ParseException {
        mtextlearingBook.setText(mlexiconPlan.getPlan().get(mbookNum).getName());
        SharedPreferencesUtil.setSaveLearningBookName(mContext, mlexiconPlan.getPlan().get(mbookNum).getName());
        // Length of the whole plan from start to deadline, used as the ring's maximum.
        int days = DateUtils.stringDaysBetween(mlexiconPlan.getPlan().get(mbookNum).getStart_time(), mlexiconPlan.getPlan().get(mbookNum).getDeadline());
        // Both dates are converted to timestamps before the difference is taken, and 1 is added,
        // so a difference of 0 days shows as day 1.
        int currentDays =  DateUtils.stringDaysBetween("" + DateUtils.getTimefromDate(DateUtils.getDateToString(mlexiconPlan.getPlan().get(mbookNum).getStart_time())), "" + DateUtils.getTimefromDate(DateUtils.getStrToday())) + 1;
        // Values of 0 or less are shown as 1, and the animated number is set only when it differs
        // from the text already shown.
        if (!TextUtils.equals((currentDays <= 0 ? 1 : currentDays) + "", mtextCurrentDays.getText().toString())) {
            mtextCurrentDays.setNumberString((currentDays <= 0 ? 1 : currentDays) + "");
        }
        mtextStartDateAndEnd.setText(DateUtils.getDateTostring(mlexiconPlan.getPlan().get(mbookNum).getStart_time()) + "-" + DateUtils.getDateTostring(mlexiconPlan.getPlan().get(mbookNum).getDeadline()));
        mRoundProgressBar.setMax(days);
        // The plan has run past its deadline. The remaining words are divided by the daily count
        // and rounded up. For example, 95 words left at 20 per day gives 95 / 20 = 4 with
        // remainder 15, so miMoreDays is 5.
        if (currentDays > days) {
            int miMoreNum = Integer.parseInt(mlexiconPlan.getPlan().get(mbookNum).getCount()) - Integer.parseInt(mlexiconPlan.getPlan().get(mbookNum).getLearntCount());
            if (miMoreNum > 0) {
                miMoreDays = miMoreNum % Integer.parseInt(mlexiconPlan.getPlan().get(mbookNum).getNewX()) == 0 ? miMoreNum / Integer.parseInt(mlexiconPlan.getPlan().get(mbookNum).getNewX()) : (miMoreNum / Integer.parseInt(mlexiconPlan.getPlan().get(mbookNum).getNewX())) + 1;
                // Submits a new plan for the same book, with its deadline miMoreDays after today.
                new GetChangePlanTask().execute();
            }
        }
        // Progress is at least 1. Once the plan is overdue, currentDays can go past the ring's
        // maximum.
        mRoundProgressBar.setProgress(currentDays <= 1 ? 1 : currentDays);
        mStrLocalFile = Constants.SD_NODE + mlexiconPlan.getPlan().get(mbookNum).getName() + ".png";
        // The cover is downloaded only when online; otherwise the cached image set in onCreateView
        // stays.
        if (Tools.isNetworkConnected(mContext)) {
            new MyImageAsync().execute();
        }
    }

    /***
     * 刷新
     */
    public void onRefresh() {
        // Posts GoToRefreshEvent for the plan reload and clears mbIsFinish so the spinner keeps
        // running until a task completes. Offline, the spinner stops and a no-network toast is
        // shown.
        if (Tools.isNetworkConnected(mContext)) {
            if(mswipRefesh!=null){
                mswipRefesh.setRefreshing(true);
            }
            mbIsFinish = false;
            EventBus.getDefault().post(new GoToRefreshEvent(true));
        } else {
            if (mswipRefesh != null) {
                mswipRefesh.setRefreshing(false);
            }
            ToastUtils.showTextToast(mContext, R.string.noNet);
        }
    }


    /**
     * Receives the user's plan list, selects the book whose is_check is 0, requests today's counts
     * and renders the plan.
     */
    @Subscribe
    public void onEventMainThread(GetMyVocabulary event) {
        mtextAllPunch.setText(SharedPreferencesUtil.getSaveUserPunchAll(mContext));
        this.mlexiconPlan = event.lexiconPlan;
        // Each plan with is_check 0 overwrites the saved book id and mbookNum, so the last match
        // wins. If nothing matches, mbookNum keeps its previous value and initdata runs only if
        // that value is 0 or more.
        for (int i = 0; i < this.mlexiconPlan.getPlan().size(); i++) {
            if (Integer.parseInt(this.mlexiconPlan.getPlan().get(i).getIs_check()) == 0) {
                SharedPreferencesUtil.setSaveLearningBookId(mContext
                        , this.mlexiconPlan.getPlan().get(i).getType_id());
                mbookNum = i;
            }
        }
        // The count request is sent even when no plan matched.
        new GetPredictTask().execute();
        try {
            // The event can arrive after the fragment is detached, so rendering needs an attached
            // activity.
            if (getActivity() != null && mbookNum >= 0) {
                initdata();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // When the saved plan id no longer matches the shown plan, the cover is reloaded. With no
        // plan selected yet (mbookNum -1) there is no cover to reload.
        if (mlexiconPlan != null && mbookNum >= 0 && SharedPreferencesUtil.getSaveUserPlanId(mContext) != Integer.parseInt(mlexiconPlan.getPlan().get(mbookNum).getId())) {
            if (mswipRefesh != null) {
                mswipRefesh.setRefreshing(true);
            }
            mbIsFinish = false;
            new MyImageAsync().execute();
        }
        // A saved recite flag is cleared here and, when online, triggers a new count request so
        // today's numbers include the latest session. Offline, the flag is still cleared.
        if (SharedPreferencesUtil.getSaveReciteWord(mContext)) {
            SharedPreferencesUtil.setSaveReciteWord(mContext, false);
            if (Tools.isNetworkConnected(mContext)) {
                if (mswipRefesh != null) {
                    mswipRefesh.setRefreshing(true);
                }
                new GetPredictTask().execute();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every button is blocked while the spinner runs, because plan and count data may still be
        // loading.
        boolean isRefreshing = mswipRefesh != null && mswipRefesh.isRefreshing();
        if (isRefreshing) {
            ToastUtils.showTextToast(mContext, "词书正在加载...");
        } else {
            Intent intent;
            switch (view.getId()) {
                case R.id.switchbook_text:
                    if (Tools.isNetworkConnected(mContext)) {
                        // Switching book needs a book name on screen, either from the loaded plan
                        // or from the offline name saved earlier.
                        if (mtextlearingBook.getText().toString().length() > 0) {
                            EventBus.getDefault().post(new ToLookMyPlanEvent(true));
                        } else {
                            ToastUtils.showTextToast(mContext, "词书加载中");
                        }
                    } else {
                        ToastUtils.showTextToast(mContext, R.string.noNet);
                    }
                    break;
                case R.id.myPage:
                    intent = new Intent();
                    intent.setClass(mContext, StudyCountActivity.class);
                    intent.putExtra(StudyCountActivity.UserId, SharedPreferencesUtil.getSaveUserId(mContext) + "");
                    startActivity(intent);
                    break;
                case R.id.noteToNewbook:
                    intent = new Intent();
                    // WordBookActivity receives a type: 1 from the new-words entry, 2 from the
                    // skilled entry and 0 from the all-words entry.
                    intent.putExtra(WordBookActivity.Type, 1);
                    intent.setClass(mContext, WordBookActivity.class);
                    startActivity(intent);
                    break;
                case R.id.noteToSkilledbook:
                    intent = new Intent();
                    intent.putExtra(WordBookActivity.Type, 2);
                    intent.setClass(mContext, WordBookActivity.class);
                    startActivity(intent);
                    break;
                case R.id.noteToAllbook:
                    intent = new Intent();
                    intent.putExtra(WordBookActivity.Type, 0);
                    intent.setClass(mContext, WordBookActivity.class);
                    startActivity(intent);
                    break;
                case R.id.startTolearn_img:
                    // Proceed when the plan is not loaded or selected yet, or the book still has
                    // unlearnt words. Otherwise report the book as finished.
                    if (mlexiconPlan == null || mbookNum < 0 || Integer.parseInt(mlexiconPlan.getPlan().get(mbookNum).getLearntCount()) < Integer.parseInt(mlexiconPlan.getPlan().get(mbookNum).getCount())) {
                        /***
                         * -1 代表还没请求完数据
                         */
                        int LearnedWords = mtextLearned.getText().toString().equals("--") ? -1 : Integer.parseInt(mtextLearned.getText().toString());
                        // Holds the saved recitation state as "a/b" when a session is unfinished;
                        // it stays empty for a fresh start, which changes the Total sent below.
                        String learning = "";
                        try {
                            // Today's target is met when the displayed learned count, or the
                            // database's count of words learned today for this book and plan,
                            // reaches the displayed new-word target; the user is then offered 20
                            // extra words. Any exception in this block, such as a count that is
                            // not a number, is printed and the press does nothing more.
                            if ((LearnedWords >= 0 && LearnedWords >= Integer.parseInt(mtextNewWords.getText().toString())) || mdbUtil.getTodayLearnedNum(mlexiconPlan.getPlan().get(mbookNum).getType_id(), SharedPreferencesUtil.getSaveUserPlanId(mContext) + "", (int) DateUtils.getTimefromDate(DateUtils.getStrToday())) >= Integer.parseInt(mtextNewWords.getText().toString())) {
                                dialog(getActivity());
                            } else {
                                // A -1 means the learned count still shows "--" because today's
                                // counts have not arrived, so the user is asked to refresh.
                                if (LearnedWords < 0) {
                                    ToastUtils.showTextToast(mContext, "请刷新数据");
                                } else {
                                    LearnedWords = Integer.parseInt(mtextLearned.getText().toString());
                                    // For an unfinished session, both parts of the "a/b" state
                                    // count as learned, and b not-known words are loaded. For
                                    // example, "5/3" gives LearnedWords 8 and three reloaded
                                    // words. A state with no slash returns without starting.
                                    if (mdbUtil.getIsRecite(SharedPreferencesUtil.getSaveLearningBookId(mContext), SharedPreferencesUtil.getSaveUserPlanId(mContext) + "")) {
                                        learning = mdbUtil.getReciteSituation(SharedPreferencesUtil.getSaveLearningBookId(mContext), SharedPreferencesUtil.getSaveUserPlanId(mContext) + "");
                                        String[] array = learning.split("/");
                                        if (array.length == 1) {
                                           return;
                                        } else {
                                            LearnedWords = Integer.parseInt(array[0]) + Integer.parseInt(array[1]);
                                            mLastDontKnowWords.addAll(mdbUtil.GetLastDontKnowWord(Integer.parseInt(array[1])));
                                        }
                                    }
                                    if (mlexiconPlan != null) {
                                        // Asks for the target minus the words already learned; for
                                        // example, a target of 20 with 8 learned requests 12
                                        // words.
                                        mTextTables = mdbUtil.getWordsFromTxt(SharedPreferencesUtil.getSaveLearningBookId(mContext), Integer.parseInt(mtextNewWords.getText().toString().trim()) - LearnedWords);
                                    }

                                    // No words were returned. If the book has no words in the
                                    // database, they are imported from the cached file, but only
                                    // online. If the book has words but none are left to give, the
                                    // plan's rows are deleted and the book is imported again,
                                    // after which the plan is located again.
                                    if (mTextTables.size() == 0) {
                                        if (!mdbUtil.IsHadWords(SharedPreferencesUtil.getSaveLearningBookId(mContext))) {
                                            if (Tools.isNetworkConnected(mContext)) {
                                                new txtAddDb().execute();
                                            } else {
                                                return;
                                            }
                                        } else {
                                            if (Tools.isNetworkConnected(mContext)) {
                                                mdbUtil.DeletePlan(mlexiconPlan.getPlan().get(mbookNum).getType_id());
                                                new txtAddDbRefresh().execute();
                                            } else {
                                                ToastUtils.showTextToast(mContext, R.string.noWeb);
                                            }

                                        }
                                    } else {
                                        intent = new Intent();
                                        intent.setClass(mContext, ReciteWordsActivity.class);
                                        intent.putExtra(ReciteWordsActivity.ListWords, (Serializable) mTextTables);
                                        intent.putExtra(ReciteWordsActivity.Lastdontknow, (Serializable) mLastDontKnowWords);
                                        intent.putExtra(ReciteWordsActivity.LearningWords, learning);
                                        // A resumed session sends the full daily target as Total;
                                        // a fresh one sends the number of words actually fetched.
                                        if (learning.length() > 0) {
                                            intent.putExtra(ReciteWordsActivity.Total, Integer.parseInt(mtextNewWords.getText().toString().trim()));
                                        } else {
                                            intent.putExtra(ReciteWordsActivity.Total, mTextTables.size());
                                        }
                                        startActivityForResult(intent, 0);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The plan's learnt count has reached its word count, so no recitation
                        // starts.
                        ToastUtils.showTextToast(mContext, "单词书已学完");
                    }
                    break;
            }
        }
    }

    //弹出Dialog
    protected void dialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("今日计划已完成，确认再学20个单词?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", (dialog, which) -> {
            if (Integer.parseInt(mlexiconPlan.getPlan().get(mbookNum).getLearntCount()) < Integer.parseInt(mlexiconPlan.getPlan().get(mbookNum).getCount())) {
                // Always 20 words with an empty session state, so Total is the number fetched
                // rather than the daily target.
                mTextTables = mdbUtil.getWordsFromTxt(SharedPreferencesUtil.getSaveLearningBookId(mContext), 20);
                if (mTextTables.size() == 0) {
                    if (Tools.isNetworkConnected(mContext)) {
                        // Same reset as the start button: the plan's rows are deleted and the book
                        // is imported again when no words are left.
                        mdbUtil.DeletePlan(mlexiconPlan.getPlan().get(mbookNum).getType_id());
                        new txtAddDbRefresh().execute();
                    } else {
                        ToastUtils.showTextToast(mContext, R.string.noWeb);
                    }

                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ReciteWordsActivity.class);
                    intent.putExtra(ReciteWordsActivity.ListWords, (Serializable) mTextTables);
                    intent.putExtra(ReciteWordsActivity.Lastdontknow, (Serializable) mLastDontKnowWords);
                    intent.putExtra(ReciteWordsActivity.LearningWords, "");
                    intent.putExtra(ReciteWordsActivity.Total, mTextTables.size());
                    startActivityForResult(intent, 0);
                }
                dialog.dismiss();
            } else {
                ToastUtils.showTextToast(mContext, "单词书已背完");
            }
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Re-imports the current book from its cached JSON word file into the database, then locates
     * the current plan again and repeats the count request and rendering.
     */
    private class txtAddDbRefresh extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mbIsFinish = false;
            if (mswipRefesh != null) {
                mswipRefesh.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream inputStream;
            String encoding = mEncoding;
            // The file name is the saved book name followed by the company id; if the file is
            // missing, the exception is printed, nothing is added, and onPostExecute still runs.
            String strLocalFile = Constants.SD_TMP + SharedPreferencesUtil.getSaveLearningBookName(mContext) + SharedPreferencesUtil.getSaveCompanyId(mContext) + ".txt";
            try {
                inputStream = new FileInputStream(strLocalFile);
                InputStreamReader read = new InputStreamReader(inputStream, encoding);
                BufferedReader bufferedReader = new BufferedReader(read);
                StringBuilder builder = new StringBuilder();
                String lineTxt;
                // Lines are joined with no separator, and the whole file is parsed as one JSON
                // array.
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    builder.append(lineTxt);
                }
                read.close();
                List<TextTable> list = new ArrayList<>();
                JSONArray array = new JSONArray(builder.toString());
                // Clears the raw text once it has been parsed into the array.
                builder.delete(0, builder.length());
                for (int i = 0, count = array.length(); i < count; i++) {
                    // Each element must have all nine keys. A missing key throws JSONException and
                    // ends the whole import before AddBook, so a partial list is never stored.
                    JSONObject object = array.getJSONObject(i);
                    TextTable textTable = new TextTable();
                    textTable.setId(object.getString("id"));
                    textTable.setSoundmark(object.getString("soundmark"));
                    textTable.setFemale(object.getString("female"));
                    textTable.setParaphrase(object.getString("paraphrase"));
                    textTable.setExample(object.getString("example"));
                    textTable.setFrom(object.getString("from"));
                    textTable.setExample_paraphrase(object.getString("example_paraphrase"));
                    textTable.setPronunciation(object.getString("pronunciation"));
                    textTable.setName(object.getString("name"));
                    list.add(textTable);
                }
                mdbUtil.AddBook(SharedPreferencesUtil.getSaveLearningBookId(mContext), list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // 重新定位当前计划对应的词书并刷新界面
            int planId = SharedPreferencesUtil.getSaveUserPlanId(mContext);
            // Matches on the saved plan id rather than is_check; the last match wins, and mbookNum
            // is unchanged if none matches.
            for (int i = 0; i < mlexiconPlan.getPlan().size(); i++) {
                if (Integer.parseInt(mlexiconPlan.getPlan().get(i).getId()) == planId) {
                    SharedPreferencesUtil.setSaveLearningBookId(mContext
                            , mlexiconPlan.getPlan().get(i).getType_id());
                    mbookNum = i;
                }
            }
            new GetPredictTask().execute();
            try {
                if (getActivity() != null && mbookNum >= 0) {
                    initdata();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same import as txtAddDbRefresh, but afterwards only the spinner is updated; the plan is not
     * located again and counts are not requested again.
     */
    private class txtAddDb extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mbIsFinish = false;
            if (mswipRefesh != null) {
                mswipRefesh.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream inputStream;
            String encoding = "GBK";
            String strLocalFile = Constants.SD_TMP + SharedPreferencesUtil.getSaveLearningBookName(mContext) + SharedPreferencesUtil.getSaveCompanyId(mContext) + ".txt";
            try {
                inputStream = new FileInputStream(strLocalFile);
                InputStreamReader read = new InputStreamReader(inputStream, encoding);
                BufferedReader bufferedReader = new BufferedReader(read);
                StringBuilder builder = new StringBuilder();
                String lineTxt;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    builder.append(lineTxt);
                }
                read.close();
                List<TextTable> list = new ArrayList<>();
                JSONArray array = new JSONArray(builder.toString());
                builder.delete(0, builder.length());
                for (int i = 0, count = array.length(); i < count; i++) {
                    JSONObject object = array.getJSONObject(i);
                    TextTable textTable = new TextTable();
                    textTable.setId(object.getString("id"));
                    textTable.setSoundmark(object.getString("soundmark"));
                    textTable.setFemale(object.getString("female"));
                    textTable.setParaphrase(object.getString("paraphrase"));
                    textTable.setExample(object.getString("example"));
                    textTable.setFrom(object.getString("from"));
                    textTable.setExample_paraphrase(object.getString("example_paraphrase"));
                    textTable.setPronunciation(object.getString("pronunciation"));
                    textTable.setName(object.getString("name"));
                    list.add(textTable);
                }
                mdbUtil.AddBook(SharedPreferencesUtil.getSaveLearningBookId(mContext), list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Marks this task finished; the spinner stops only if the dialog callback has also
            // reported 0, otherwise it stays on.
            mbIsFinish = true;
            if (mbIsFinish && mIsHas == 0 && mswipRefesh != null) {
                mswipRefesh.setRefreshing(false);
            } else {
                mswipRefesh.setRefreshing(true);
            }
        }
    }


    /**
     * Downloads the current book's cover from its picurl on the server and returns the bytes, or
     * null on any exception, for mHandler to use.
     */
    class MyImageAsync extends AsyncTask<String, String, byte[]> {

        @Override
        protected byte[] doInBackground(String... params) {
            byte[] bs;
            try {
                bs = OkhttpUtils.asyncGetImg("http://wordapp.example/" + mlexiconPlan.getPlan().get(mbookNum).getPicurl());
            } catch (Exception e) {
                bs = null;
                e.printStackTrace();
            }
            return bs;
        }

        @Override
        protected void onPostExecute(byte[] bs) {
            Message msg = mHandler.obtainMessage();
            if (bs == null) {
                // A failed download only sends IS_FAIL, which does nothing, so the cover already
                // shown stays.
                mHandler.sendEmptyMessage(IS_FAIL);
            } else {
                msg.what = IS_SUCCESS;
                msg.obj = bs;
                mHandler.sendMessage(msg);
            }
        }
    }

    /***
     * 进入背单词查看今日背单词情况
     */
    private class GetPredictTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mbIsFinish = false;
        }

        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            Map<String, String> map = new ArrayMap();
            try {
                Thread.sleep(1000);
                // Form fields are the salt, API version 1, the saved plan id and the company id;
                // the result stays empty on any exception.
                map.put("salt", Constants.BASE_SALT);
                map.put("version", String.valueOf(1));
                map.put("user_plan_id", String.valueOf(SharedPreferencesUtil.getSaveUserPlanId(mContext)));
                map.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                strResult = OkhttpUtils.asyncPostString("http://wordapp.example/Api/Word/predict", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            mbIsFinish = true;

            // When mIsHas is 0, finishing this task stops the spinner; for any other value the
            // spinner keeps running.
            if (mbIsFinish && mIsHas == 0 && mswipRefesh != null) {
                mswipRefesh.setRefreshing(false);
            } else {
                mswipRefesh.setRefreshing(true);
            }
            if (!TextUtils.isEmpty(result)) {
                try {
                    if (getActivity() != null) {
                        Gson gson = new Gson();
                        Predict predict = gson.fromJson(result, Predict.class);
                        // When the server's flag is true, the five counters are filled. Until the
                        // learned count is set here, its "--" text makes the start button ask for
                        // a refresh.
                        if (predict.isFlag()) {
                                mtextNewWords.setText(predict.getPlan().getNewX());
                                mtextReview.setText(predict.getPlan().getReview());
                                mtextLearned.setText(predict.getPlan().getTodayNum());
                                mtextCountLearned.setText(predict.getPlan().getAllCount());
                                mtextEasy.setText(predict.getPlan().getEasyCount());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created as a field, so it delivers messages on the thread that created the fragment; it
     * receives the cover download results.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IS_FAIL:
                    break;
                case IS_SUCCESS:
                    // The bytes are kept and decoded, and a bitmap that decodes is saved to
                    // mStrLocalFile for the offline view; the raw bytes are also given to the
                    // image loader.
                    mPicBytes = ((byte[]) msg.obj);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(mPicBytes, 0, mPicBytes.length);
                    if (bitmap != null) {
                        Tools.saveMyBitmap(bitmap, mStrLocalFile);
                    }
                    ViewTools.setCircleGlide(mContext, mPicBytes, mimglearningBook, R.mipmap.bookpic);
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * Message codes sent by MyImageAsync to mHandler.
     */
    private static final int IS_SUCCESS = 1;
    private static final int IS_FAIL = 0;
    byte[] mPicBytes = null;

    /***
     * 刷新改变词书
     */
    private class GetChangePlanTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            Map<String, String> map = new ArrayMap();
            try {
                map.put("salt", Constants.BASE_SALT);
                map.put("version", String.valueOf(2));
                map.put("type_id", mlexiconPlan.getPlan().get(mbookNum).getType_id());
                map.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                map.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                map.put("deadline", String.valueOf(DateUtils.getTimefromDate(DateUtils.getdayAfterdays(miMoreDays))));
                map.put("word_new", mlexiconPlan.getPlan().get(mbookNum).getNewX());
                strResult = OkhttpUtils.asyncPostString("http://wordapp.example/Api/Word/addPlan", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a true flag on an attached fragment marks the task finished and, if
                    // online, posts a plan reload; a false flag or bad JSON leaves the spinner as
                    // it is.
                    if (jsonObject.getBoolean("flag")) {
                        if (getActivity() != null) {
                            mbIsFinish = true;
                            if (mbIsFinish && mIsHas == 0 && mswipRefesh != null) {
                                mswipRefesh.setRefreshing(false);
                            } else {
                                mswipRefesh.setRefreshing(true);
                            }
                            if (Tools.isNetworkConnected(mContext)) {
                                EventBus.getDefault().post(new GoToRefreshEvent(true));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cleared when loading starts (refresh, onStart, and the import and count tasks), and set when
     * txtAddDb, GetPredictTask or GetChangePlanTask completes; spinner decisions require it
     * together with mIsHas being 0.
     */
    boolean mbIsFinish = false;

    /**
     * A value of -1 stops the spinner without being stored. Any other value is stored in mIsHas,
     * and the spinner stops only if a task has finished and the value is 0.
     */
    @Override
    public void mOnDialogListener(int isHas) {
        if (isHas == -1) {
            if (mswipRefesh != null) {
                mswipRefesh.setRefreshing(false);
            }
        } else {
            mIsHas = isHas;
            if (mbIsFinish && isHas == 0 && mswipRefesh != null) {
                mswipRefesh.setRefreshing(false);
            } else {
                mswipRefesh.setRefreshing(true);
            }
        }
    }

    /**
     * Unregisters from EventBus, matching the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
