/*
 * Runs a word-recitation session in which a pager shows one word per page, and each answer (known,
 * unknown, collect or delete) arrives as a ReciteClickEvent on the EventBus or as a click on this
 * screen's own buttons. Words come from the intent and the local DBUtil store and are arranged as
 * pages in a fixed order: already-recited history first, then earlier unknown words, then the
 * working queue, which is consumed from its head as words are answered. Each answer writes to the
 * local database, may upload the word's status and study time through Volley, and moves the pager
 * one page forward; unknown words are appended to the tail for another pass. Uploads in flight are
 * counted in mQueueNum, so leaving waits behind a dialog until the last response arrives and then
 * finishes with the chosen result. When the queue empties, a summary panel replaces the answer
 * layout and enables the check-in and class buttons.
 */
package com.elneren.we.kewoword.activity.note;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.custom.CanotSlidingViewpager;
import com.elneren.we.kewoword.custom.MyToast;
import com.elneren.we.kewoword.db.DBUtil;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.event.ReciteClickEvent;
import com.elneren.we.kewoword.fragment.WordFragment;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.ReciteWord;
import com.elneren.we.kewoword.model.TextTable;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 *
 * 首页单词逐个 显示背诵
 */
public class ReciteWordsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * TAG is also the extra key of the result Intent passed to setResult, whose value is To_punch
     * or To_Clazz to tell the caller which screen comes next.
     */
    public  static  String TAG = "ReciteWordsActivity";
    /**
     * Result value for the check-in path; ClockActivity's values of the same names are compared in
     * onActivityResult.
     */
    public static  String To_punch = "punchList";
    public static  String To_Clazz = "myClazz";
    /**
     * Intent extra keys read in onCreate: ListWords and Lastdontknow carry serializable TextTable
     * lists, LearningWords a "known/unknown" count string, and Total the session size.
     */
    public static  String ListWords = "listobj";
    public static  String Lastdontknow = "lastdontknow";
    public static  String LearningWords = "learningWords";
    public static  String Total = "total";


    private ImageView mimgHome; //返回键
    private ImageView mimgDelete; //删除
    private SwipeRefreshLayout mRefreshLayout;
    private RequestQueue mQueue; //volley请求队列
    /**
     * Word ids whose updateWordBook upload has started and not yet been answered; each Volley
     * response or error removes one entry, and while the list is non-empty every exit path waits
     * behind mProgressDialog.
     */
    List<String> mQueueNum;
    private CanotSlidingViewpager  mViewPager; //自定义viewpager
    private ArrayList<Fragment> mfragmentList; //填充viewpage
    private FragAdapter madaper;
    /**
     * Collect state of the current word, read in the collect case and sent by ToAddWordBookTask:
     * -100 means already collected, any negative value sends an empty id, and other values are
     * sent as the id.
     */
    private int miCollect_id = -1;
    /**
     * The batch passed in the intent; one entry is removed per first-pass answer, and once it is
     * empty the known/unknown counters switch to the later-pass behaviour in the event handler.
     */
    private List<TextTable> mstrwordsList;
    /**
     * Working queue: a copy of the batch plus, when getIsRecite is true, the intent's previous
     * unknown words; answered words leave from the head and re-queued unknown words join at the
     * tail.
     */
    private List<TextTable> mAllwordsList; //待背诵的全部单词
    /**
     * Page shown first: the number of history pages when earlier progress exists, else 0.
     */
    private int miCurrentItem = 0;
    /**
     * Highest pager index already answered; onPageSelected allows free scrolling only up to this
     * page and locks the pager beyond it.
     */
    private int miReciteNO = 0;
    private String mstrWordType = "";
    private TextView mtextLearnTime; //学习时间
    private TextView mtextReviewWordNum; //复习单词数
    private TextView mtextNewWordNum; //新学习单词个数
    private TextView mtextKnew; //学习进度之认识
    private TextView mtextNoknew; //学习进度之不认识
    private TextView mtextTotalWordNum; //total:XX个单词
    private RelativeLayout mrlprogressConteir; //进度条之背诵完成后
    private RelativeLayout mrlHasWords; //还有单词
    private RelativeLayout mrlNoWords; //没有单词了
    private ProgressBar mprobarKnoweWords; //认识进度条
    private FrameLayout mprobarNoknew; //不认识进度条
    /**
     * Pixel width the unknown bar would have if all totalNum words were unknown; every bar width
     * is computed as unknown * this / totalNum.
     */
    int unknownBarFullWidth=-1; //不认识进度条宽度
    /**
     * Earlier unknown words loaded from DBUtil; they are shown before the queue, and while any
     * remain, answering removes the head and advances without updating the progress counters.
     */
    private List<TextTable> mDontKnowWordsList= new ArrayList<>(); //数据库不认识单词集合
    /**
     * One entry per pager page, index-aligned with the adapter's fragments; each carries a recited
     * flag and a collect state (-1 triggers a lookup, -100 means collected, other values are a
     * record id).
     */
    private List<ReciteWord> mWordViewPagerData = new ArrayList<>(); //填充给viewpager
    private Context mContext;
    private DBUtil dbUtil;
    /**
     * Session size: the known bar's maximum and the denominator of every bar width and half-way
     * check; defaults to 30 when the intent lacks it.
     */
    private int totalNum = 0;
    /**
     * Review-word count for the summary, set once when the first-pass batch runs out; it stays 0
     * otherwise.
     */
    private int reviewNum = 0;
    private Button mbtnPunch;
    private Button mbtnMyClazz;
    /**
     * Status flags copied into each Word before it is stored and uploaded; initData resets all
     * four to 0 after each advance so one answer's flags do not carry to the next word.
     */
    private int is_easy = 0;
    private int is_collect = 0; //是否收藏
    private int is_skilled = 0; //是否掌握
    private int is_new = 0;
    /**
     * True until the batch has run out once, so the done-day and reviewNum are recorded a single
     * time per activity instance.
     */
    private boolean sessionDoneNotRecorded =true;
    /**
     * Time of the last advance, set in initData; the elapsed time since it is the study time given
     * to AddTimeKeep and toKeepTime.
     */
    private long mlFirst;
    /**
     * Set when the user asks to leave while uploads are pending; toEdit's callbacks then finish
     * the screen once mQueueNum drains.
     */
    boolean mbClickBack = false;
    ProgressDialog mProgressDialog = null;
    /**
     * Where to go once pending uploads end: 0 plain finish, 1 result To_Clazz, 2 result To_punch.
     */
    private int miFinishType = 0;

    /**
     * Loading dialog of ToPunchTask, created anew in each onPreExecute.
     */
    ProgressDialog mProg = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_words);
        // Pairs with the unregister in onDestroy; from here posted ReciteClickEvent messages reach
        // onEventMainThread.
        EventBus.getDefault().register(this);

        mContext = ReciteWordsActivity.this;
        mQueue = Volley.newRequestQueue(mContext);
        mQueueNum = new ArrayList<>();
        mfragmentList = new ArrayList<>();
        dbUtil = DBUtil.getInstance(mContext);
        // The batch list must be present, since addAll below dereferences it.
        mstrwordsList = (List<TextTable>) getIntent().getSerializableExtra(ListWords);

        mAllwordsList = new ArrayList<TextTable>();
        mAllwordsList.addAll(mstrwordsList);
        // The store decides, per learning book and plan, where earlier unknown words go: when
        // getIsRecite is true the intent's Lastdontknow list joins the working queue; otherwise
        // the database's unknown words form the separate front list.
        if(dbUtil.getIsRecite(SharedPreferencesUtil.getSaveLearningBookId(mContext),SharedPreferencesUtil.getSaveUserPlanId(mContext)+"")){
            mAllwordsList.addAll((List<TextTable>) getIntent().getSerializableExtra(Lastdontknow));
        }else{
            //之前不认识的单词
            mDontKnowWordsList.addAll(dbUtil.GetDontKnowWord());
        }
        // Example: a 1080 px screen at density 3 makes 40dp equal 120 px, so the full unknown bar
        // is 960 px.
        unknownBarFullWidth = (ScreenUtils.getInstance().getScreenW()-ScreenUtils.getInstance().dp2px(40));
        String mstrWordLearningNumber = getIntent().getStringExtra(LearningWords); //已经背过的单词数
        // Falls back to 30 when the extra is absent.
        totalNum = getIntent().getIntExtra(Total,30);

        // Non-cancelable so the user cannot dismiss it while pending uploads finish; the exit
        // paths show it, not this method.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("上传数据中...");
        mProgressDialog.setCancelable(false);

        initView(mstrWordLearningNumber);
    }

    private void initView(String mstrWordLearningNumber) {

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mViewPager = (CanotSlidingViewpager) findViewById(R.id.wordViewpager);
        mtextLearnTime = (TextView) findViewById(R.id.LearnTime_text);
        mtextReviewWordNum = (TextView) findViewById(R.id.reviewWordNum_text);
        mtextNewWordNum = (TextView) findViewById(R.id.newWordNum_text);
        mrlprogressConteir = (RelativeLayout) findViewById(R.id.rl_progressConteir);
        mrlHasWords = (RelativeLayout) findViewById(R.id.rl_hasWords);
        mtextKnew = (TextView)findViewById(R.id.KnowNum);
        mtextNoknew = (TextView)findViewById(R.id.notKnowNum);
        mtextTotalWordNum = (TextView)findViewById(R.id.total_wordNum);
        mimgHome = (ImageView) findViewById(R.id.home_img);
        mimgDelete = (ImageView) findViewById(R.id.dele_img);
        mprobarKnoweWords = (ProgressBar)findViewById(R.id.probar_knoweWords);
        mprobarNoknew = (FrameLayout)findViewById(R.id.probar_UnknoweWords);
        mrlNoWords = (RelativeLayout)findViewById(R.id.rl_noWord);
        mbtnPunch = (Button)findViewById(R.id.recite_Punch_btn);
        mbtnMyClazz =  (Button)findViewById(R.id.recite_myClazz_btn);

        ViewTools.setPressImage(mContext,mimgHome,R.color.selector_color_gray_white);
        ViewTools.setPressImage(mContext,mimgDelete,R.color.selector_color_gray_white);


        mbtnPunch.setOnClickListener(this);
        // Both result buttons stay inert until noWords enables them at the end of the session.
        mbtnPunch.setClickable(false);
        mbtnMyClazz.setOnClickListener(this);
        mbtnMyClazz.setClickable(false);
        mimgDelete.setOnClickListener(this);
        mimgHome.setOnClickListener(this);

        // Set before setProgress so progress values are clamped against the session size.
        mprobarKnoweWords.setMax(totalNum);
        //已经背过的新单词进度
        if(mstrWordLearningNumber.length()>0){
            // Expects "known/unknown", e.g. "12/3": the known bar goes to 12 and the labels read
            // 12 and 3.
            String[] strArray = mstrWordLearningNumber.split("/");
            if(strArray==null || strArray.length==1){
                return;
            }
            //底部显示之前单词学习进度
            mprobarKnoweWords.setProgress(Integer.parseInt(strArray[0]));
            mtextKnew.setText(strArray[0]);
            mtextNoknew.setText(strArray[1]);
            // Multiplying before dividing keeps integer precision; with 3 unknown, a 960 px full
            // width and totalNum 30 the bar is 3 * 960 / 30 = 96 px.
            mprobarNoknew.getLayoutParams().width = Integer.parseInt(mtextNoknew.getText().toString().trim())
                    * unknownBarFullWidth / totalNum;
            mprobarNoknew.requestLayout();

            //最后已经背过的单词
            List<TextTable> mstrSkilledWordsList = dbUtil.GetLastReciteWord(Integer.parseInt(strArray[0])+Integer.parseInt(strArray[1]));
            //viewpager填充学过的单词
            for(int index=0;index<mstrSkilledWordsList.size();index++){
                // Added in reverse of the order GetLastReciteWord returns them and marked recited,
                // forming scroll-back history before the unanswered pages.
                mWordViewPagerData.add(new ReciteWord(mstrSkilledWordsList.get(mstrSkilledWordsList.size() -1 -index),-1,true));
            }
            // The page right after the history is the first unanswered one; miReciteNO marks the
            // last history page as answered.
            miCurrentItem = mstrSkilledWordsList.size();
            miReciteNO = mstrSkilledWordsList.size() -1;
            mViewPager.setScrollble(true); //可以滑动
        }else{
            //底部显示之前单词学习进度
            mprobarKnoweWords.setProgress(0);
            // A fresh session starts on page 0 with scrolling locked.
            mViewPager.setScrollble(false);
            mViewPager.setCantRightSroll();
        }

        // Page order is history, earlier unknown words, then the queue; the handlers remove list
        // heads in step with advancing the pager across this order.
        for(int index=0;index<mDontKnowWordsList.size();index++){
            mWordViewPagerData.add(new ReciteWord(mDontKnowWordsList.get(index),-1,false));
        }
        for(int index=0;index<mAllwordsList.size();index++){
            mWordViewPagerData.add(new ReciteWord(mAllwordsList.get(index),-1,false));
        }

        //填充给viewpager
        for(int index=0;index<mWordViewPagerData.size();index++){
            // Each fragment gets its ReciteWord and its page index.
            mfragmentList.add(WordFragment.newInstance(mWordViewPagerData.get(index),index));
        }

        //显示当前单词total:XX个单词
        mtextTotalWordNum.setText(String.valueOf(mstrwordsList.size()));

        mRefreshLayout.setColorSchemeResources(R.color.colorStatusBar);
        mRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        mRefreshLayout.setProgressViewOffset(true,0, ScreenUtils.getInstance().dp2px(100));
        // The refresh layout only serves as a spinner during collect requests, so pulling it is
        // disabled.
        mRefreshLayout.setEnabled(false);

        //填充适配器
        madaper = new FragAdapter(getSupportFragmentManager());
        //填充数据source
        mViewPager.setAdapter(madaper);
        // Handles the lock state, delete button and collect lookup on each page change.
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        // initPager keeps mfragmentList itself, so later addPager calls append to this same list.
        madaper.initPager(mfragmentList);

        // Jumps straight past the history pages without a scroll animation.
        mViewPager.setCurrentItem(miCurrentItem,false);


        initData();
    }

    private void initData() {
        // Restarts the study timer, so each answer's time is measured from the previous advance.
        mlFirst = DateUtils.getCurrentDate();
        // The cast avoids integer division; e.g. progress 16 of 30 gives 0.53, over half, so the
        // total label turns white. Neither check switches the colour back.
        if(((double)mprobarKnoweWords.getProgress()/totalNum)>0.5){
            mtextTotalWordNum.setTextColor(getResources().getColor(R.color.colorWhite));
        }
        // Same half-way test on the number in the unknown label.
        if(Double.parseDouble(mtextNoknew.getText().toString().trim())/(double)totalNum>0.5){
            mtextTotalWordNum.setTextColor(getResources().getColor(R.color.colorWhite));
        }

        // Clears the flags an answer may have set, such as is_skilled or is_easy, before the next
        // word.
        is_easy = 0;
        is_collect = 0; //是否收藏
        is_skilled = 0; //是否掌握
        is_new = 0;
        mrlHasWords.setVisibility(View.VISIBLE);//显示有单词完成的布局
        mrlNoWords.setVisibility(View.GONE); //不显示没单词布局

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ClockActivity reports whether to go to the class screen or the check-in list, and the
        // same choice is passed back to this activity's caller.
        if(resultCode==RESULT_OK){
            if(TextUtils.equals(data.getStringExtra(ClockActivity.TAG),ClockActivity.To_Clazz)){
                // With uploads pending, the choice is stored in miFinishType and toEdit's
                // callbacks finish later.
                if(mQueueNum.size()>0) {
                    mbClickBack = true;
                    mProgressDialog.show();
                    miFinishType = 1;
                }else{
                    Intent intent = new Intent();
                    intent.putExtra(TAG, To_Clazz);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }else   if(TextUtils.equals(data.getStringExtra(ClockActivity.TAG),ClockActivity.To_punch)){
                if(mQueueNum.size()>0) {
                    mbClickBack = true;
                    mProgressDialog.show();
                    miFinishType = 2;
                }else{
                    Intent intent = new Intent();
                    intent.putExtra(TAG, To_punch);
                    setResult(RESULT_OK, intent);
                    finish();            }
            }


        }
    }

    @Subscribe
    public void onEventMainThread(ReciteClickEvent messageEvent) {
        // The first answer records in preferences that reciting has started.
        if(!SharedPreferencesUtil.getSaveReciteWord(mContext)){
            SharedPreferencesUtil.setSaveReciteWord(mContext,true);
        }
        switch (messageEvent.getClick_type()){
            case 0: //click已认识

                // Keeps the highest answered page index, so answering an earlier page cannot lower
                // it; e.g. stored 7 and event 5 leaves 7.
                miReciteNO = messageEvent.getiWordNo()>=miReciteNO?messageEvent.getiWordNo():miReciteNO;

                // Earlier unknown words are answered first; they only advance the pager and are
                // neither uploaded nor counted.
                if(mDontKnowWordsList.size()>0){  //之前不认识单词类表
                    mDontKnowWordsList.remove(0);
                    //改变viewpage当前页面显示
                    mWordViewPagerData.get(mViewPager.getCurrentItem()).setRecited(true);
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,false);
                    madaper.notifyDataSetChanged();
                    initData();
                }else{
                    //mstrwordsList: 背诵的总列表
                    //totalNum:本次总共的单词
                    //判断单词是否都背完了
                    is_skilled = 1;
                    // An empty queue means the session is over, so the summary is shown and
                    // nothing is recorded.
                    if(mAllwordsList.size()==0){
                        noWords();
                        mimgDelete.setVisibility(View.GONE);
                        break;
                    }
                    //去修改掌握情况
                    Word word = new Word(SharedPreferencesUtil.getSaveLearningBookId(mContext),
                            mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable().getId(),
                            is_easy,is_collect,is_skilled,is_new,
                            String.valueOf(DateUtils.getCurrentDate()),
                            SharedPreferencesUtil.getSaveUserId(mContext)+"",
                            SharedPreferencesUtil.getSaveUserPlanId(mContext)+"","1");

                    // Online, the id is added to mQueueNum before the upload so an exit during the
                    // request waits for it; the boolean given to InsertNotConnectWord tells the
                    // store whether an upload was started.
                    try {
                        if(Tools.isNetworkConnected(mContext)){
                            mQueueNum.add(word.getWord_id());
                            dbUtil.InsertNotConnectWord(word,true);
                            toEdit(word);
                            toKeepTime(DateUtils.getCurrentDate());

                            // Elapsed time since mlFirst, or 5 when that is zero or negative; the
                            // last argument is 1 online and 0 offline.
                            dbUtil.AddTimeKeep(DateUtils.getStrToday(),(int) (DateUtils.getCurrentDate()-mlFirst)>0?
                                    (int) (DateUtils.getCurrentDate()-mlFirst):5, 1);
                        }else{
                            dbUtil.AddTimeKeep(DateUtils.getStrToday(),(int) (DateUtils.getCurrentDate()-mlFirst)>0?
                                    (int) (DateUtils.getCurrentDate()-mlFirst):5, 0);
                            dbUtil.InsertNotConnectWord(word,false);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The pager advances only when updateTxt returns true; otherwise it stays on
                    // this word and the lists are untouched.
                    if(dbUtil.updateTxt(mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable().getId())){
                        // Drops the answered word from the head of the queue.
                        mAllwordsList.remove(0);
                        // An empty batch means this is a re-queued word from a later pass.
                        if(mstrwordsList.size()==0){//进行中的背诵数据
                            if(sessionDoneNotRecorded){
                                //本轮全部认识的情况下
                                reviewNum = mAllwordsList.size()+1;
                                SharedPreferencesUtil.setSaveReciteWordDone(mContext,DateUtils.getStrToday());
                                sessionDoneNotRecorded=false;
                            }
                            // In a later pass a known word moves from the unknown count to the
                            // known count; the unknown count stays at 0 or above and the bar width
                            // is recomputed from it.
                            mprobarKnoweWords.setProgress(mprobarKnoweWords.getProgress() +1);
                            mtextKnew.setText(""+(Integer.parseInt(mtextKnew.getText().toString().trim())+1));
                            mtextNoknew.setText(String.valueOf(Integer.parseInt(mtextNoknew.getText().toString().trim())-1<0
                                    ?0:Integer.parseInt(mtextNoknew.getText().toString().trim())-1));
                            mprobarNoknew.getLayoutParams().width = Integer.parseInt(mtextNoknew.getText().toString().trim())
                                    * unknownBarFullWidth / totalNum;
                            mprobarNoknew.requestLayout();

                        }else{  //正常的情况（不是最后一个单词的情况下）
                            // First pass: one batch word is used up, known rises by one, the
                            // remaining label drops by one, and the counters are saved per book
                            // and plan as answered, known, unknown.
                            mstrwordsList.remove(0);
                            mprobarKnoweWords.setProgress(mprobarKnoweWords.getProgress() +1);
                            mtextKnew.setText(""+(Integer.parseInt(mtextKnew.getText().toString().trim())+1));
                            mtextTotalWordNum.setText(""+(Integer.parseInt(mtextTotalWordNum.getText().toString().trim())-1));

                            dbUtil.AddReciteSituation(SharedPreferencesUtil.getSaveLearningBookId(mContext),SharedPreferencesUtil.getSaveUserPlanId(mContext)+"",
                                    Integer.parseInt(mtextKnew.getText().toString())+Integer.parseInt(mtextNoknew.getText().toString()),Integer.parseInt(mtextKnew.getText().toString()),Integer.parseInt(mtextNoknew.getText().toString()));

                        }

                        // Last word answered: show the summary instead of moving on.
                        if(mAllwordsList.size()==0){
                            noWords();
                            mimgDelete.setVisibility(View.GONE);
                            break;
                        }

                        //改变viewpage当前页面显示
                        mWordViewPagerData.get(mViewPager.getCurrentItem()).setRecited(true);
                        // The page is marked recited before moving, and notifyDataSetChanged
                        // rebuilds all pages because getItemPosition returns POSITION_NONE.
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,false);
                        madaper.notifyDataSetChanged();

                        // Resets the flags and timer for the next word.
                        initData();
                    }


                }
                break;
            case 1: //click 收藏

                // Read from the page entry, where ToGetOneWordTask or an earlier collect result
                // may have set it.
                miCollect_id = mWordViewPagerData.get(mViewPager.getCurrentItem()).isCollect();

                if(Tools.isNetworkConnected(mContext)){
                    // The lookup in ToGetOneWordTask marked this word as already collected.
                    if(miCollect_id==-100){
                        ToastUtils.showTextToast(mContext,"单词已在收藏单词本");
                        break;
                    }
                    Word word = new Word(SharedPreferencesUtil.getSaveLearningBookId(mContext),
                            mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable().getId(),
                            is_easy,is_collect,is_skilled,is_new,
                            String.valueOf(DateUtils.getCurrentDate()),
                            SharedPreferencesUtil.getSaveUserId(mContext)+"",
                            SharedPreferencesUtil.getSaveUserPlanId(mContext)+"","1");
                    // The spinner runs until ToAddWordBookTask's delayed result handler stops it.
                    new ToAddWordBookTask().execute(word);
                    if(mRefreshLayout!=null){
                        mRefreshLayout.setRefreshing(true);
                    }

                }else{
                    ToastUtils.showTextToast(mContext,R.string.noNet);

                }

                break;
            case 2: //click不认识

                // The word is stored and uploaded with is_new set only when no earlier unknown
                // words remain; the pager does not move in this case.
                if(mDontKnowWordsList.size()<=0){ //之前不认识的单词类表，不做记录第一遍新学的不认识的不添加
                    // is_new stays 1 until initData resets it on the next advance.
                    is_new =1;
                    if(mAllwordsList.size()==0){
                        noWords();
                        mimgDelete.setVisibility(View.GONE);
                        break;
                    }

                    Word word = new Word(SharedPreferencesUtil.getSaveLearningBookId(mContext),
                            mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable().getId(),
                            is_easy,is_collect,is_skilled,is_new,
                            String.valueOf(DateUtils.getCurrentDate()),
                            SharedPreferencesUtil.getSaveUserId(mContext)+"",
                            SharedPreferencesUtil.getSaveUserPlanId(mContext)+"","1");
                    try {
                        if(Tools.isNetworkConnected(mContext)){
                            mQueueNum.add(word.getWord_id());
                            dbUtil.InsertNotConnectWord(word,true);
                            toEdit(word);
                        }else{
                            dbUtil.InsertNotConnectWord(word,false);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 3: //不认识的单词重新排到队尾
                // Same high-water update of the answered page index as for a known word.
                miReciteNO = messageEvent.getiWordNo()>=miReciteNO?messageEvent.getiWordNo():miReciteNO;

                // Earlier unknown words leave the front list exactly as in the known case.
                if(mDontKnowWordsList.size()>0){  //之前不认识单词类表
                    mDontKnowWordsList.remove(0);
                    //改变viewpage当前页面显示
                    mWordViewPagerData.get(mViewPager.getCurrentItem()).setRecited(true);
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,false);
                    madaper.notifyDataSetChanged();
                    initData();
                }else{
                    //mstrwordsList: 背诵的总列表
                    //totalNum:本次总共的单词
                    //判断单词是否都背完了
                    if(mstrwordsList.size()==0){
                        //最后一个将要重复的单词，加到除去本身的集合后面，然后加入到集合中
                        mAllwordsList.add(mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable());
                        // The current word is appended to the queue and as a new last page, so it
                        // returns after the remaining words; e.g. queue [a, b] with a current
                        // becomes [a, b, a], and the head removal below leaves [b, a].
                        mWordViewPagerData.add(new ReciteWord(mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable(),-1,false));
                        madaper.addPager( WordFragment.newInstance(mWordViewPagerData.get(mWordViewPagerData.size()-1),mWordViewPagerData.size()-1));

                    }else{

                        // In the first pass the word is also stored in the unknown-word book; in a
                        // later pass it is only re-queued.
                        dbUtil.AddDontknowBook(mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable());
                        mAllwordsList.add(mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable());
                        mWordViewPagerData.add(new ReciteWord(mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable(),-1,false));
                        madaper.addPager( WordFragment.newInstance(mWordViewPagerData.get(mWordViewPagerData.size()-1),mWordViewPagerData.size()-1));

                    }

                    // Timing is reported as in the known case: uploaded when online, counted
                    // locally either way.
                    if(Tools.isNetworkConnected(mContext)){
                        toKeepTime(DateUtils.getCurrentDate());

                        dbUtil.AddTimeKeep(DateUtils.getStrToday(),(int) (DateUtils.getCurrentDate()-mlFirst)>0?
                                (int) (DateUtils.getCurrentDate()-mlFirst):5, 1);
                    }else{
                        dbUtil.AddTimeKeep(DateUtils.getStrToday(),(int) (DateUtils.getCurrentDate()-mlFirst)>0?
                                (int) (DateUtils.getCurrentDate()-mlFirst):5, 0);
                    }


                    // Same guarded head removal as in the known case.
                    if(dbUtil.updateTxt(mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable().getId())) {
                        mAllwordsList.remove(0);
                        if (mstrwordsList.size() == 0) {//进行中的背诵数据
                            if (sessionDoneNotRecorded) {
                                //本轮全部认识的情况下
                                reviewNum = mAllwordsList.size() + 1;
                                SharedPreferencesUtil.setSaveReciteWordDone(mContext, DateUtils.getStrToday());
                                sessionDoneNotRecorded = false;
                            }
                        } else {  //正常的情况（不是最后一个单词的情况下）
                            mstrwordsList.remove(0);
                            // The unknown count rises by one and the bar widens; with the earlier
                            // numbers, 3 becoming 4 gives 4 * 960 / 30 = 128 px.
                            mtextNoknew.setText(String.valueOf(Integer.parseInt(mtextNoknew.getText().toString().trim()) + 1 < 0
                                    ? 0 : Integer.parseInt(mtextNoknew.getText().toString().trim()) + 1));
                            mprobarNoknew.getLayoutParams().width = Integer.parseInt(mtextNoknew.getText().toString().trim())
                                    * unknownBarFullWidth / totalNum;
                            mprobarNoknew.requestLayout();
                            // The remaining label drops and the counters are saved per book and
                            // plan, as for a known word.
                            mtextTotalWordNum.setText("" + (Integer.parseInt(mtextTotalWordNum.getText().toString().trim()) - 1));


                            dbUtil.AddReciteSituation(SharedPreferencesUtil.getSaveLearningBookId(mContext), SharedPreferencesUtil.getSaveUserPlanId(mContext) + "",
                                    Integer.parseInt(mtextKnew.getText().toString()) + Integer.parseInt(mtextNoknew.getText().toString()), Integer.parseInt(mtextKnew.getText().toString()), Integer.parseInt(mtextNoknew.getText().toString()));

                        }

                        // The tail copy keeps the queue non-empty here until that copy is
                        // answered.
                        if (mAllwordsList.size() == 0) {
                            noWords();
                            mimgDelete.setVisibility(View.GONE);
                            break;
                        }

                        //改变viewpage当前页面显示
                        mWordViewPagerData.get(mViewPager.getCurrentItem()).setRecited(true);
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
                        madaper.notifyDataSetChanged();
                        initData();
                    }

                }
                break;
            default:
                break;
    }
    }

    @Override
    public void onClick(View v) {
        // Any button except home marks reciting as started.
        if(!SharedPreferencesUtil.getSaveReciteWord(mContext)  && v.getId()!=R.id.home_img){
            SharedPreferencesUtil.setSaveReciteWord(mContext,true);
        }
        switch (v.getId()){
            case R.id.home_img:
                // With uploads pending, leaving waits in the dialog; miFinishType 0 means a plain
                // finish.
                if(mQueueNum.size()>0) {
                    mbClickBack = true;
                    mProgressDialog.show();
                    miFinishType = 0;
                }else{
                    finish();
                }

                break;
            case R.id.dele_img:
                // Removing a word counts as answering the current page, so it becomes the new
                // high-water mark.
                miReciteNO = mViewPager.getCurrentItem();

                // The removed word is sent with is_easy set; initData clears it after the advance.
                is_easy = 1;
                // Study time is recorded before the word itself is sent.
                if(Tools.isNetworkConnected(mContext)){
                    toKeepTime(DateUtils.getCurrentDate());

                    dbUtil.AddTimeKeep(DateUtils.getStrToday(),(int) (DateUtils.getCurrentDate()-mlFirst)>0?
                            (int) (DateUtils.getCurrentDate()-mlFirst):5, 1);
                }else{
                    dbUtil.AddTimeKeep(DateUtils.getStrToday(),(int) (DateUtils.getCurrentDate()-mlFirst)>0?
                            (int) (DateUtils.getCurrentDate()-mlFirst):5, 0);
                }
                //网络请求
                if(mDontKnowWordsList.size()>0){  //之前不认识单词类表
                    // Earlier unknown words are sent with num "2" instead of "1" and then leave
                    // the front list like other answers.
                    Word word = new Word(SharedPreferencesUtil.getSaveLearningBookId(mContext),
                            mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable().getId(),
                            is_easy,is_collect,is_skilled,is_new,
                            DateUtils.getCurrentDate()+"",
                            SharedPreferencesUtil.getSaveUserId(mContext)+"",
                            SharedPreferencesUtil.getSaveUserPlanId(mContext)+"","2");

                    try {
                        if(Tools.isNetworkConnected(mContext)){
                            mQueueNum.add(word.getWord_id());
                            dbUtil.InsertNotConnectWord(word,true);
                            toEdit(word);
                        }else{
                            dbUtil.InsertNotConnectWord(word,false);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mDontKnowWordsList.remove(0);
                    //改变viewpage当前页面显示
                    mWordViewPagerData.get(mViewPager.getCurrentItem()).setRecited(true);
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,false);
                    madaper.notifyDataSetChanged();
                    initData();
                }else{
                    //mstrwordsList: 背诵的总列表
                    //totalNum:本次总共的单词
                    //判断单词是否都背完了
                    if(mAllwordsList.size()==0){
                        // Empty queue: only the summary is shown, and noWords hides the delete
                        // button itself.
                        noWords();
                        break;
                    }
                    //去修改掌握情况
                    Word word = new Word(SharedPreferencesUtil.getSaveLearningBookId(mContext),
                            mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable().getId(),
                            is_easy,is_collect,is_skilled,is_new,
                            DateUtils.getCurrentDate()+"",
                            SharedPreferencesUtil.getSaveUserId(mContext)+"",
                            SharedPreferencesUtil.getSaveUserPlanId(mContext)+"","1");

                    // Same pending-upload bookkeeping as for a known word.
                    try {
                        if(Tools.isNetworkConnected(mContext)){
                            mQueueNum.add(word.getWord_id());
                            dbUtil.InsertNotConnectWord(word,true);
                            toEdit(word);
                        }else{
                            dbUtil.InsertNotConnectWord(word,false);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // As with a known word, the page advances only when updateTxt succeeds, and a
                    // removed word counts toward the known bar.
                    if(dbUtil.updateTxt(mWordViewPagerData.get(mViewPager.getCurrentItem()).getTextTable().getId())){
                        mAllwordsList.remove(0);
                        if(mstrwordsList.size()==0){//进行中的背诵数据
                            if(sessionDoneNotRecorded){
                                //本轮全部认识的情况下
                                reviewNum = mAllwordsList.size()+1;
                                SharedPreferencesUtil.setSaveReciteWordDone(mContext,DateUtils.getStrToday());
                                sessionDoneNotRecorded=false;
                            }
                            mprobarKnoweWords.setProgress(mprobarKnoweWords.getProgress() +1);
                            mtextKnew.setText(""+(Integer.parseInt(mtextKnew.getText().toString().trim())+1));
                            mtextNoknew.setText(String.valueOf(Integer.parseInt(mtextNoknew.getText().toString().trim())-1<0
                                    ?0:Integer.parseInt(mtextNoknew.getText().toString().trim())-1));
                            mprobarNoknew.getLayoutParams().width = Integer.parseInt(mtextNoknew.getText().toString().trim())
                                    * unknownBarFullWidth / totalNum;
                            mprobarNoknew.requestLayout();
                        }else{  //正常的情况（不是最后一个单词的情况下）
                            mprobarKnoweWords.setProgress(mprobarKnoweWords.getProgress() +1);
                            mtextKnew.setText(""+(Integer.parseInt(mtextKnew.getText().toString().trim())+1));
                            mtextTotalWordNum.setText(""+(Integer.parseInt(mtextTotalWordNum.getText().toString().trim())-1));


                            dbUtil.AddReciteSituation(SharedPreferencesUtil.getSaveLearningBookId(mContext),SharedPreferencesUtil.getSaveUserPlanId(mContext)+"",
                                    Integer.parseInt(mtextKnew.getText().toString())+Integer.parseInt(mtextNoknew.getText().toString()),Integer.parseInt(mtextKnew.getText().toString()),Integer.parseInt(mtextNoknew.getText().toString()));

                            // The batch head is removed after the counters are saved.
                            mstrwordsList.remove(0);
                        }

                        // The confirmation appears only after the local update succeeded.
                        MyToast myToast = MyToast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT);
                        myToast.setGravity(Gravity.CENTER,0, 0);
                        myToast.show();

                        if(mAllwordsList.size()==0){
                            noWords();
                            mimgDelete.setVisibility(View.GONE);
                            break;
                        }

                        //改变viewpage当前页面显示
                        mWordViewPagerData.get(mViewPager.getCurrentItem()).setRecited(true);
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,false);
                        madaper.notifyDataSetChanged();

                        initData();
                    }


                }

                break;
            case R.id.recite_Punch_btn:
                // The saved day of the last check-in attempt blocks a second request on the same
                // day.
                if (TextUtils.equals(SharedPreferencesUtil.getSavePunchDay(mContext), DateUtils.getStrToday())) {
                    ToastUtils.showTextToast(mContext,"您今日已经打过卡了");
                }else{
                    if(Tools.isNetworkConnected(mContext)){
                        // On success ToPunchTask opens ClockActivity, whose result returns through
                        // onActivityResult.
                        new ToPunchTask().execute();
                    }else{
                        ToastUtils.showTextToast(mContext,R.string.noNet);
                    }
                }
                break;
            case R.id.recite_myClazz_btn:
                // Same deferred exit as the home button, with result To_Clazz.
                if(mQueueNum.size()>0) {
                    mbClickBack = true;
                    mProgressDialog.show();
                    miFinishType = 1;
                }else{
                    Intent intent = new Intent();
                    intent.putExtra(TAG, To_Clazz);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 单词背完了情况
     */
    private void noWords(){
        // Swaps the answer layout for the summary panel.
        mimgDelete.setVisibility(View.GONE);
        mrlHasWords.setVisibility(View.GONE);//隐藏有单词的布局
        mrlNoWords.setVisibility(View.VISIBLE); //显示没单词布局
        //显示成绩
        mtextNewWordNum.setText(""+totalNum);
        mtextReviewWordNum.setText(""+reviewNum);
        // Today's total study time from the local time-keeping table, formatted by Tools.GetTime.
        mtextLearnTime.setText(Tools.GetTime(dbUtil.selectTimeKeep(DateUtils.getStrToday())));


        // Enables the buttons disabled in initView.
        mbtnPunch.setClickable(true);
        mbtnMyClazz.setClickable(true);
    }


    /**
     * 背诵单词
     */
    public void toEdit(final Word mword) {
        // Posts the word's status to the word-book endpoint; the caller has already added the word
        // id to mQueueNum.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.recite.example/Api/Word/updateWordBook",
                response -> {
                    // Entries are removed from the front, not matched by word id, so only the
                    // count of pending uploads matters; when the user is waiting to leave and none
                    // remain, the dialog closes and the screen finishes per miFinishType.
                    mQueueNum.remove(0);
                    if(mbClickBack && mQueueNum.size()==0) {
                        mProgressDialog.dismiss();
                        if(miFinishType==0){
                            finish();
                        }else if(miFinishType==1){
                            Intent intent = new Intent();
                            intent.putExtra(TAG, To_Clazz);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else if(miFinishType==2){
                            Intent intent = new Intent();
                            intent.putExtra(TAG, To_punch);
                            setResult(RESULT_OK, intent);
                            finish();     }
                    }

                }, error -> {
            // The failure path mirrors success, so a failed upload still lets a waiting exit
            // complete.
            mQueueNum.remove(0);
            if(mbClickBack && mQueueNum.size()==0) {
                mProgressDialog.dismiss();
                if(miFinishType==0){
                    finish();
                }else if(miFinishType==1){
                    Intent intent = new Intent();
                    intent.putExtra(TAG, To_Clazz);
                    setResult(RESULT_OK, intent);
                    finish();
                }else if(miFinishType==2){
                    Intent intent = new Intent();
                    intent.putExtra(TAG, To_punch);
                    setResult(RESULT_OK, intent);
                    finish();          }
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so user and company ids
                // are read at send time.
                Map<String, String> map = new HashMap<>();
                map.put("salt", Constants.BASE_SALT);
                map.put("version",String.valueOf(1));
                // word_book carries the one-row batch built by getStrWord.
                map.put("word_book",getStrWord(mword));
                map.put("user_id",String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                map.put("company_id",String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                return map;
            }
        };
        // Volley delivers both callbacks on the main thread, so mQueueNum is changed from one
        // thread.
        mQueue.add(stringRequest);
    }


    /**
     * 拼接单词
     */
    private String getStrWord(Word words){
        // Writes the ten Word fields in constructor order as a one-row nested array, values
        // inserted without quotes; e.g. type 5, word 100, flags 0,0,1,0, time 123, user 9, plan 7,
        // num "1" gives [[5,100,0,0,1,0,123,9,7,1]].
        StringBuffer builder = new StringBuffer();
        builder.append("[");
        builder.append("[");
        builder.append(words.getType_id()+",");
        builder.append(words.getWord_id()+",");
        builder.append(words.getIs_easy()+",");
        builder.append(words.getIs_collect()+",");
        builder.append(words.getIs_skilled()+",");
        builder.append(words.getIs_new()+",");
        builder.append(words.getTime()+",");
        builder.append(words.getUser_id()+",");
        builder.append(words.getUser_plan_id()+",");
        builder.append(words.getNum());
        builder.append("]");
        builder.append("]");
        return builder.toString();
    }



    /**
     * 背诵单词计时
     */
    public void toKeepTime(final long thisTime) {
        // Reports today's study time per user and learning book; the response and errors are
        // ignored.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.recite.example/Api/Word/timekeeping",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version",String.valueOf(1));
                stringMap.put("user_id",String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                stringMap.put("company_id",String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                stringMap.put("type_id",SharedPreferencesUtil.getSaveLearningBookId(mContext));
                stringMap.put("time",DateUtils.getStrToday());

                // Elapsed time is clamped: non-positive becomes 5 and values above 60 become 60;
                // e.g. 90 gives 60, 42 gives 42, 0 gives 5. thisTime is fixed at the call, while
                // mlFirst is read when Volley builds the body.
                stringMap.put("timekeeping",String.valueOf((int) (thisTime-mlFirst)>0?
                        (int)(thisTime - mlFirst)>60? 60:(int)(thisTime - mlFirst):5));
                return stringMap;
            }
        };
        mQueue.add(stringRequest);
    }






    /**
     * Holds the page fragments in a list shared with the activity; FragmentStatePagerAdapter keeps
     * fragment state only for pages in memory.
     */
    public class FragAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments = new ArrayList<>();
        public FragAdapter(FragmentManager fm) {
            super(fm);
        }
        //填充数据
        public void initPager(List<Fragment> fragments){
            // Keeps the passed list itself, so the activity's mfragmentList and this adapter see
            // the same additions.
            mFragments = fragments;
            notifyDataSetChanged();
        }

        //增加数据
        public void addPager(Fragment fragment){
            // Lets the pager grow during a session, as the re-queue case does.
            mFragments.add(fragment);
            notifyDataSetChanged();
        }

        /**
         * POSITION_NONE on every notify makes the pager drop and rebuild all pages, so fragments
         * pick up changed recited and collect states.
         */
        @Override
        public int getItemPosition(Object object) {
            // 数据变化时重建所有页面
                return POSITION_NONE;
        }
        @Override
        public Fragment getItem(int position) {

            // Returns the stored instance rather than building a new one.
            return mFragments.get(position);
        }
        @Override
        public int getCount() {
            return mFragments.size();
        }
    }


    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // -1 means the collect state is unchecked, so a lookup by word name starts and reports
            // back by page index.
            if(mWordViewPagerData.get(position).isCollect() ==-1){
                new ToGetOneWordTask().execute(mWordViewPagerData.get(position).getTextTable().getName().toString(),String.valueOf(position));
            }

            // Pages up to the highest answered one are browsable and cannot be deleted; a newer
            // page locks the pager and offers delete.
            if(position<=miReciteNO){
                mViewPager.setScrollble(true);
                mimgDelete.setVisibility(View.GONE);
            }else{
                mimgDelete.setVisibility(View.VISIBLE);
                mViewPager.setScrollble(false);
                mViewPager.setCantRightSroll();
            }

        }
    }

    /**
     * 加入收藏单词本
     */
    class ToAddWordBookTask extends AsyncTask<Word, Integer, String> {
        private ToAddWordBookTask() {
        }

        @Override
        protected String doInBackground(Word... params) {
            // Runs on a worker thread; the string returned by OkhttpUtils.asyncPostString is
            // handed to onPostExecute as the result.
            Map<String, String> stringMap = new ArrayMap<>();
            stringMap.put("salt", Constants.BASE_SALT);
            stringMap.put("version",String.valueOf(2));
            stringMap.put("user_id",String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
            stringMap.put("word_id",params[0].getWord_id());

            // A negative collect state sends an empty id; a stored record id is sent as is.
            if(miCollect_id<0){
                stringMap.put("id","");
            }else{
                stringMap.put("id",String.valueOf(miCollect_id));
            }

            stringMap.put("company_id",String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
            String strResult = OkhttpUtils.asyncPostString("http://api.recite.example/Api/Word/addWordBook",stringMap);
            stringMap.clear();
            return strResult;

        }


        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(String result) {
            // The handler is created on the main thread, so the runnable also runs there, 500 ms
            // later.
            final Handler handler = new Handler();
            Runnable runnable = () -> {
                // An empty result shows the network-failure toast.
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        MyToast myToast = MyToast.makeText(mContext,jsonObject.getString("message"),Toast.LENGTH_SHORT);
                        myToast.setGravity(Gravity.CENTER,0, 0);
                        myToast.show();
                        // A missing flag key throws, which the catch absorbs so the spinner still
                        // stops; on success, "id" anywhere in the text makes the returned id the
                        // collect state, otherwise the state returns to -1.
                        if(jsonObject.get("flag")!=null && jsonObject.getBoolean("flag")){
                            if(result.contains("id")){
                                mWordViewPagerData.get(mViewPager.getCurrentItem()).setCollectType(jsonObject.getInt("id"));
                                madaper.notifyDataSetChanged();
                            }else{
                                mWordViewPagerData.get(mViewPager.getCurrentItem()).setCollectType(-1);
                                madaper.notifyDataSetChanged();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showTextToast(mContext,R.string.NetFail);
                }
                // Stops the spinner started in the collect case on every outcome.
                if(mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
            };
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * Posts a daily check-in with a blocking dialog for the whole request.
     */
    private class ToPunchTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog per run, kept in mProg for onPostExecute to dismiss.
            mProg = new ProgressDialog(mContext);
            mProg.setMessage(getResources().getString(R.string.loading));
            mProg.setCancelable(false);
            mProg.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version",String.valueOf(1));
                stringMap.put("user_id",String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                stringMap.put("company_id",String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                // Any exception leaves the result empty, which onPostExecute reports as a failed
                // check-in.
                strResult = OkhttpUtils.asyncPostString("http://api.recite.example/Api/User/punch",stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            mProg.dismiss();
            try {
                if(!TextUtils.isEmpty(result)){
                    JSONObject ob = new JSONObject(result);
                    boolean flag = ob.getBoolean("flag");
                    if (flag) {
                        ToastUtils.showTextToast(mContext, ob.getString("message"));

                        // Success stores today as the check-in day and opens ClockActivity for a
                        // result with request code 0.
                        SharedPreferencesUtil.setSavePunchDay(mContext, DateUtils.getStrToday());
                        startActivityForResult(new Intent(mContext, ClockActivity.class),0);
                    } else {
                        ToastUtils.showTextToast(mContext, ob.getString("message"));
                        // A refused check-in also stores today, so the button's same-day guard
                        // blocks further tries until the day changes.
                        SharedPreferencesUtil.setSavePunchDay(mContext, DateUtils.getStrToday());
                    }
                }else{
                    ToastUtils.showTextToast(mContext, "打卡失败，请稍后重试");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches by word name to learn whether the user has already collected the word shown on a
     * page.
     */
    private class ToGetOneWordTask extends AsyncTask<String, Integer, List<String>> {
        @Override
        protected List<String> doInBackground(String... params) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version",String.valueOf(3));
                // First page of up to 10 matches.
                stringMap.put("p",String.valueOf(1));
                stringMap.put("name",params[0]);
                stringMap.put("user_id",String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                stringMap.put("company_id",String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                stringMap.put("limit",String.valueOf(10));
                strResult = OkhttpUtils.asyncPostString("http://api.recite.example/Api/Word/wordSearch",stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            // The page position travels back with the result so onPostExecute updates the page
            // that asked, even if the user has moved on.
            List<String> results = new ArrayList<>();
            results.add(strResult);
            results.add(params[1]);
            return results;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if(!TextUtils.isEmpty(result.get(0))){
                try {
                    JSONObject object = new JSONObject(result.get(0));
                    // Only the first match is checked; an empty word array throws and is caught,
                    // leaving the state at -1.
                    if(object.getBoolean("flag")&&((JSONObject) object.getJSONArray("word").get(0)).getBoolean("hasword")){
                        // -100 is the marker the collect case treats as already collected.
                        mWordViewPagerData.get(Integer.parseInt(result.get(1))).setCollectType(-100);
                        madaper.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carrier for the ten values one word upload sends, which getStrWord serializes in declaration
     * order; callers put "1" in num for normal answers and "2" when deleting an earlier unknown
     * word.
     */
    public  static class Word {
        String type_id;
        String word_id;
        int is_easy;
        int is_collect;
        int is_skilled;
        int is_new;
        String time;
        String user_id;
        String user_plan_id;
        String num;

        public Word() {
        }

        /**
         * Argument order matches the field order getStrWord writes.
         */
        public Word(String type_id, String word_id, int is_easy, int is_collect, int is_skilled, int is_new, String time, String user_id, String user_plan_id, String num) {
            this.type_id = type_id;
            this.word_id = word_id;
            this.is_easy = is_easy;
            this.is_collect = is_collect;
            this.is_skilled = is_skilled;
            this.is_new = is_new;
            this.time = time;
            this.user_id = user_id;
            this.user_plan_id = user_plan_id;
            this.num = num;

        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getWord_id() {
            return word_id;
        }

        public void setWord_id(String word_id) {
            this.word_id = word_id;
        }

        public int getIs_easy() {
            return is_easy;
        }

        public void setIs_easy(int is_easy) {
            this.is_easy = is_easy;
        }

        public int getIs_collect() {
            return is_collect;
        }

        public void setIs_collect(int is_collect) {
            this.is_collect = is_collect;
        }

        public int getIs_skilled() {
            return is_skilled;
        }

        public void setIs_skilled(int is_skilled) {
            this.is_skilled = is_skilled;
        }

        public int getIs_new() {
            return is_new;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_plan_id() {
            return user_plan_id;
        }

        public void setUser_plan_id(String user_plan_id) {
            this.user_plan_id = user_plan_id;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back behaves like the home button; returning true consumes the key so the system does
        // not also finish the activity.
        if( keyCode == KeyEvent.KEYCODE_BACK ){
            if(mQueueNum.size()>0) {
                mbClickBack = true;
                mProgressDialog.show();
                miFinishType = 0;
            }else {
                finish();
            }

        } else{
            // Other keys keep their default handling and its return value.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate and stops event delivery to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
