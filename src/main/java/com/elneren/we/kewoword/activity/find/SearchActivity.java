/*
 * Runs a dictionary search screen. Each edit of the query box is filtered and then starts a
 * background word search whose results fill a list. Tapping a list entry switches to a detail
 * panel filled by a second background lookup. From that panel the user can play the word's
 * pronunciation from a remote audio URL, or add the word to a review book using the id the detail
 * lookup stored. The swipe-refresh spinner doubles as a busy flag: the sound and add handlers
 * refuse to act while it spins, and the lookup and add tasks switch it off once their results are
 * handled on the UI thread.
 */
package com.elneren.we.kewoword.activity.find;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.adapter.LVSearchWordAdapter;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.SearchWord;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查词典
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private Context mContext;
    private TextView mtextCancleSearch;
    private SwipeRefreshLayout mRefreshLayout;
    private EditText meditSearch;
    private TextView mtextOneWord;//单词
    private TextView mtextSoundmark;//音标
    private ImageView mimSound;//发音
    private TextView mtextWordtranslation;//翻译
    private TextView mtextExample;//例句
    private TextView mtextExampleEng;//例句
    private Button mbtnAddWordBook;//加入生词本
    private ImageView mimgNoSearchWords;//找不到搜索词
    private ListView mlvSearchWords;
    private RelativeLayout mrlHasWord;
    private RelativeLayout mrlOneWord;//搜索单词结果
    private ImageView mimgCancleSearch;
    /**
     * Backs whichever adapter the list currently shows; a successful search replaces this
     * reference with the returned list and builds a new adapter around it, so row positions from
     * onItemClick index into the list actually displayed.
     */
    private List<SearchWord.WordBean> mWordsList;
    private LVSearchWordAdapter madapter;
    private String mstrOneWord;
    private Uri uri;
    /**
     * Word id taken from the last detail lookup and sent by ToAddWordBookTask; it stays 0 until a
     * detail lookup succeeds and otherwise keeps the id of the last word loaded.
     */
    private int miwordId;
    private MediaPlayer mMediaPlayer;//播放声音
    /**
     * Background of the sound icon, used as a looping playback indicator between ToPlayTask
     * starting and the player's completion callback.
     */
    private AnimationDrawable anim;
    private String mstrSearch;
    /**
     * Kept so a newer keystroke can cancel a search still running; AsyncTask does not call
     * onPostExecute for a cancelled task, so a stale response cannot overwrite the list.
     */
    ToGetWordSearchTask mWordSearchTask;
    private String TAG = "SearchActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        mContext = this;
        mWordsList = new ArrayList<>();
        initView();
    }

    private void initView() {
        mrlHasWord = (RelativeLayout) findViewById(R.id.rl_hasWords);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorStatusBar);
        mRefreshLayout.setOnRefreshListener(()->onRefresh());
        mimgNoSearchWords = (ImageView) findViewById(R.id.noSearchWords_text);
        mtextCancleSearch = (TextView) findViewById(R.id.CancelToSearch_text);
        meditSearch = (EditText) findViewById(R.id.edit_search);
        mimgCancleSearch=(ImageView) findViewById(R.id.CancelToSearch_img);
        mimgCancleSearch.setVisibility(View.GONE);
        mlvSearchWords = (ListView) findViewById(R.id.LV_searchWords);
        mrlOneWord = (RelativeLayout) findViewById(R.id.rl_search_oneWord);
        mtextOneWord = (TextView) findViewById(R.id.search_oneWord_text);
        mtextSoundmark = (TextView) findViewById(R.id.search_oneWordsoundmark_text);
        mimSound = (ImageView) findViewById(R.id.search_oneWordsound_img);
        mtextWordtranslation = (TextView) findViewById(R.id.search_oneWordtranslation_text);
        mtextExampleEng = (TextView) findViewById(R.id.search_oneWordexample_eng);
        mtextExample = (TextView) findViewById(R.id.search_oneWordexample_text);
        mbtnAddWordBook = (Button) findViewById(R.id.addWordBook_btn);
        // The layout must give the sound icon an AnimationDrawable background, otherwise this cast
        // throws during onCreate.
        anim = (AnimationDrawable) mimSound.getBackground();
        anim.setOneShot(false);
        mimSound.setOnClickListener(this);
        mlvSearchWords.setOnItemClickListener(this);
        mtextCancleSearch.setOnClickListener(this);
        mimgCancleSearch.setOnClickListener(this);
        mbtnAddWordBook.setOnClickListener(this);
        meditSearch.addTextChangedListener(this);
        meditSearch.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.CancelToSearch_text://取消搜索
                Tools.HideInput(view);
                finish();
                break;
            case R.id.CancelToSearch_img://清空编辑框
                mrlOneWord.setVisibility(View.GONE);
                mlvSearchWords.setVisibility(View.VISIBLE);
                meditSearch.getText().clear();
                mWordsList.clear();
                // Clearing the text above already fires afterTextChanged; this then resets the
                // list to an empty adapter with an empty query.
                madapter = new LVSearchWordAdapter("", mWordsList, mContext);
                mlvSearchWords.setAdapter(madapter);
                break;
            case R.id.search_oneWordsound_img://发音
                // A spinning refresh means a lookup or add is still pending, so playback waits for
                // it.
                if(mRefreshLayout.isRefreshing()){
                    ToastUtils.showTextToast(mContext,R.string.loading);
                }else if(Tools.isNetworkConnected(mContext)){
                    String url = String.format("http://dict.youdao.com/dictvoice?audio=%s&type=2", mstrOneWord).trim();
                    try {
                        uri = Uri.parse(url);
                        // Any exception while building the player or starting the task is caught
                        // below and printed, so nothing plays and the icon stays clickable.
                        mMediaPlayer = MediaPlayer.create(mContext, uri);
                        // On completion the animation returns to its first frame, the player is
                        // released and nulled, and the icon becomes clickable again, undoing what
                        // ToPlayTask.onPreExecute set.
                        mMediaPlayer.setOnCompletionListener((mp)-> {
                                anim.selectDrawable(0);//设置背景
                                anim.stop();//停止
                                mMediaPlayer.stop();
                                mMediaPlayer.release();
                                mMediaPlayer=null;
                                mimSound.setClickable(true);
                        });
                        new ToPlayTask().execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showTextToast(mContext,R.string.noWeb);
                }
                break;
            case R.id.addWordBook_btn://添加搜索单词到生词本
                if(mRefreshLayout.isRefreshing()){
                    ToastUtils.showTextToast(mContext,R.string.loading);
                }else if(Tools.isNetworkConnected(mContext)){
                    // Turning the spinner on makes the isRefreshing check above reject repeated
                    // taps until showResult switches it off.
                    if (mRefreshLayout != null)
                        mRefreshLayout.setRefreshing(true);
                    new ToAddWordBookTask().execute();
                }else{
                    ToastUtils.showTextToast(mContext,R.string.noNet);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mimgNoSearchWords.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = meditSearch.getText().toString();
        String filtered = Tools.stringFilter(text);
        // setText fires these watcher callbacks again, so the text is only rewritten when
        // filtering actually changes it.
        if (!TextUtils.equals(text, filtered)) {
            meditSearch.setText(filtered);
            meditSearch.setSelection(filtered.length());
        }
    }
    @Override
    public void afterTextChanged(Editable editable) {
        if(Tools.isNetworkConnected(mContext)) {
            // Only a task in RUNNING state is cancelled here; its spinner reset is then skipped,
            // but the new search started below switches the spinner on again.
            if (mWordSearchTask != null && mWordSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
                mWordSearchTask.cancel(true);
            }
            mstrSearch = meditSearch.getText().toString().trim();
            mWordsList.clear();
            // A blank or whitespace-only query sends no request and stops the spinner instead.
            if (mstrSearch.length() != 0) {
                mimgCancleSearch.setVisibility(View.VISIBLE);
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(true);
                mWordSearchTask = new ToGetWordSearchTask();
                mWordSearchTask.execute();
            }else{
                mWordsList.clear();
                mimgCancleSearch.setVisibility(View.GONE);
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }
            // Whatever the query, typing always returns from the detail panel to the list.
            mrlOneWord.setVisibility(View.GONE);
            mlvSearchWords.setVisibility(View.VISIBLE);
            madapter = new LVSearchWordAdapter(mstrSearch, mWordsList, mContext);
            mlvSearchWords.setAdapter(madapter);
            // Touching the list hides the keyboard; returning false leaves the touch unconsumed so
            // scrolling and item clicks still work.
            mlvSearchWords.setOnTouchListener((v,event) ->{
                Tools.HideInput(v);
                return false;
            });
        }else{
            ToastUtils.showTextToast(mContext,R.string.noNet);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mRefreshLayout != null)
            mRefreshLayout.setRefreshing(true);
        Tools.HideInput(view);
        // The chosen word is stored before the detail task starts because ToGetOneWordTask reads
        // mstrOneWord in the background.
        mstrOneWord = mWordsList.get(i).getName();//获取单词
        mrlOneWord.setVisibility(View.VISIBLE);
        mlvSearchWords.setVisibility(View.GONE);
        mtextOneWord.setText(mstrOneWord);//显示单词
        new ToGetOneWordTask().execute();//下载单词信息
    }


    public void onRefresh() {
        if (Tools.isNetworkConnected(mContext)) {
            if (!TextUtils.isEmpty(mstrSearch)) {
                // When the detail panel is showing, a pull-to-refresh reloads that word's details;
                // otherwise it reruns the list search, which reads the edit box again rather than
                // mstrSearch.
                if (mrlOneWord.getVisibility() == View.VISIBLE) {
                    new ToGetOneWordTask().execute();
                } else {
                    mWordsList.clear();
                    mWordSearchTask = new ToGetWordSearchTask();
                    mWordSearchTask.execute();
                }
            }else{
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
                ToastUtils.showTextToast(mContext, R.string.pleaseInputWord);
            }
        } else {
            if (mRefreshLayout != null)
                mRefreshLayout.setRefreshing(false);
            ToastUtils.showTextToast(mContext, R.string.noWeb);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back from the detail panel returns to the result list; from the list it closes the
            // screen. Either way the key is consumed.
            if (mrlOneWord.getVisibility() == View.VISIBLE) {
                mrlOneWord.setVisibility(View.GONE);
                mlvSearchWords.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加搜索单词到生词本
     */
    class ToAddWordBookTask extends AsyncTask<String,Integer,String>{
        private ToAddWordBookTask() {}

        @Override
        protected String doInBackground(String... strings) {
            String strResult="";
            Map<String, String> map =new ArrayMap<>();
            try {
                map.put("salt", Constants.BASE_SALT);
                map.put("version", String.valueOf(Tools.getVersionCode(mContext)-1));
                map.put("p", String.valueOf(1));
                // Relies on a prior successful detail lookup for the word's id.
                map.put("word_id", String.valueOf(miwordId));
                map.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                map.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                map.put("mood", String.valueOf(0));
                Tools.getLogMap(Constants.WEB_ADD_MY_REVIEW_WORD_BOOK,map);
                strResult= OkhttpUtils.asyncPostString(Constants.WEB_ADD_MY_REVIEW_WORD_BOOK,map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.clear();
            return strResult;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(String result) {
            // Result handling is posted through a Handler to showResult via
            // ToAddWordBookTaskRunnable instead of running inline.
            new Handler().post(ToAddWordBookTaskRunnable.create(this, result));
        }

        /**
         * An empty response, which doInBackground returns when the request throws, and a missing
         * or non-boolean flag both end in the failure toast; the spinner is always stopped first.
         */
        void showResult(String res){
            if (mRefreshLayout != null)
                mRefreshLayout.setRefreshing(false);
            if(!TextUtils.isEmpty(res)){
                try {
                    JSONObject json = new JSONObject(res);
                    boolean flag = json.getBoolean("flag");
                    if(flag){
                        ToastUtils.showSuccessToast(mContext, "添加成功！");
                        // On success the button is relabelled and disabled, then the screen
                        // closes.
                        mbtnAddWordBook.setText("查看复习任务");
                        mbtnAddWordBook.setEnabled(false);
                        finish();
                    }else{
                        ToastUtils.showTextToast(mContext,"添加失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showTextToast(mContext,"添加失败");
                }
            }else{
                ToastUtils.showTextToast(mContext,"添加失败");
            }
        }
    }

    /**
     * 获取单词
     */
    class ToGetWordSearchTask extends AsyncTask<String,Integer,String>{
        private ToGetWordSearchTask() {}

        @Override
        protected String doInBackground(String... strings) {
            String strResult="";
            Map<String, String> map =new ArrayMap<>();
            try {
                map.put("salt", Constants.BASE_SALT);
                map.put("version", String.valueOf(Tools.getVersionCode(mContext)-1));
                map.put("p", String.valueOf(1));
                // Reads the edit box directly from the background thread, so the query sent is the
                // text at the moment the task runs.
                map.put("name",meditSearch.getText().toString().trim() );
                map.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                map.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                map.put("limit", String.valueOf(10));
                Tools.getLogMap(Constants.WEB_WORD_SEARCH,map);
                strResult= OkhttpUtils.asyncPostString(Constants.WEB_WORD_SEARCH,map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.clear();
            return strResult;
        }
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(String result) {
            // The spinner reset is delayed one second after the result arrives, while the list is
            // updated immediately below.
            new Handler().postDelayed(ToGetWordSearchTaskRunnable.create(this), 1000L);
            if (!TextUtils.isEmpty(result)) {
                try {
                    SearchWord searchWord = new SearchWord(result);
                    if(searchWord.isIsflag()) {
                        if (searchWord.getWord() != null && searchWord.getWord().size() > 0) {
                            // Clearing the old list first also empties the adapter still attached
                            // to it, before the returned list replaces the reference.
                            mWordsList.clear();
                            mWordsList = searchWord.getWord();
                            madapter = new LVSearchWordAdapter(mstrSearch, mWordsList, mContext);
                            mlvSearchWords.setAdapter(madapter);
                        } else {//未搜索到单词
                            mWordsList.clear();
                            Glide.with(mContext).load(R.mipmap.noword).into(mimgNoSearchWords);
                            mimgNoSearchWords.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ToastUtils.showErrorToast(mContext,"查找失败。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showTextToast(mContext, "获取失败，请检查网络后重试");
            }
        }

        void resetRefreshing(){
            if (mRefreshLayout != null)
                mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 获取一个单词
     */
    class ToGetOneWordTask extends AsyncTask<String,Integer,String>{
        private ToGetOneWordTask() {}

        @Override
        protected String doInBackground(String... strings) {
            String strResult="";
            Map<String, String> map =new ArrayMap<>();
            try {
                map.put("salt", Constants.BASE_SALT);
                // Unlike the other two requests, this one sends a fixed version value rather than
                // one derived from the app's version code.
                map.put("version", String.valueOf(3));
                map.put("p", String.valueOf(1));
                map.put("name", mstrOneWord);
                map.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                map.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                map.put("limit", String.valueOf(10));
                Tools.getLogMap("http://word.lexicon.example/Api/Word/wordSearch",map);
                strResult= OkhttpUtils.asyncPostString("http://word.lexicon.example/Api/Word/wordSearch",map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.clear();
            return strResult;
        }
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(String result) {
            new Handler().postDelayed(() -> {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }, 1000L);
            if(!TextUtils.isEmpty(result)){
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {//获取成功
                        JSONArray array = json.getJSONArray("word");
                        // Only the first entry of the returned word array is shown; an empty array
                        // throws and the panel keeps its previous content.
                        JSONObject jsonObject = (JSONObject) array.get(0);//word数组
                        if (jsonObject.getString("soundmark").length() > 0) {
                            // A soundmark such as ˈwɜːd becomes [ˈwɜːd], one already containing a
                            // bracket is shown as is, and an empty one shows the placeholder.
                            if(jsonObject.getString("soundmark").contains("[")){//若返回的结果自带[],则无需重复添加
                                mtextSoundmark.setText(jsonObject.getString("soundmark"));//单词音标
                            }else{
                                mtextSoundmark.setText("["+jsonObject.getString("soundmark")+"]");//单词音标
                            }
                        } else {
                            mtextSoundmark.setText("[暂无音标]");//单词音标
                        }
                        mtextWordtranslation.setText(jsonObject.getString("female") + " " + jsonObject.getString("paraphrase"));//翻译
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorOrange));
                        SpannableString spannable = new SpannableString(jsonObject.getString("example"));
                        Pattern pattern = Pattern.compile(Pattern.quote(mtextOneWord.getText().toString()));//例句中的单词高亮显示
                        Matcher matcher = pattern.matcher(spannable);
                        while (matcher.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            // A fresh span is created per match because setting the same span
                            // object again would move it instead of adding a second highlight.
                            spannable.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        mtextExampleEng.setText(spannable);//例句高亮
                        mtextExample.setText(jsonObject.getString("example_paraphrase"));//例句翻译
                        // A non-numeric id throws and is caught below, leaving miwordId at its
                        // previous value.
                        miwordId = Integer.parseInt(jsonObject.getString("id"));//单词id(添加单词需要用的id)
                        // The mrlHasWord panel is hidden when the response reports hasword as true
                        // and shown otherwise.
                        if (jsonObject.getBoolean("hasword")) {
                            mrlHasWord.setVisibility(View.GONE);
                        } else {
                            mrlHasWord.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                ToastUtils.showTextToast(mContext,"获取失败，请检查网络后重试");
            }
        }
    }

    private class ToPlayTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the icon before playback stops a second tap from creating another player
            // while one is still playing.
            mimSound.setClickable(false);
            anim.start();//播放语音动画
        }

        @Override
        protected String doInBackground(String... strings) {
            String strResult="";
            // Only starts the player prepared in onClick; release and UI reset happen in its
            // completion listener.
            mMediaPlayer.start();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

}
