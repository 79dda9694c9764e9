/*
 * Shows one saved word passed in through the launching Intent, plays its pronunciation, and can
 * remove it from the user's collection. onCreate sets mContext before initView, since initView
 * uses it, and initView before initData, which fills the bound views from the serialized word
 * bean. Tapping the speaker streams a voice clip through MediaPlayer while the speaker animation
 * runs; the completion listener resets the animation and releases the player. The delete button,
 * shown only when the IsDel extra is true, asks for confirmation and then runs ToAddWordBookTask;
 * a true "flag" in its JSON reply returns RESULT_OK to the caller and closes the screen.
 */
package com.elneren.we.kewoword.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.WordBook;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WordActivity extends BaseActivity {

    /**
     * Intent extra key under which callers put the serializable WordBookBean that initData reads.
     */
    public static String WordObj = "mBookBean";
    /**
     * Intent extra key for a boolean; it defaults to false, so the delete button stays hidden
     * unless a caller sets it.
     */
    public static String IsDel = "mIsDel";
    public final static  int requst = 758;
    Button delete_collectWord;
    private TextView  mtextWord;
    private TextView  mtextSoundmark;
    private TextView  mtextTranslation;
    private TextView  mtextExampleEng;
    private TextView  mtextExample;
    private ImageView mimgToback;
    private ImageView sound_img;
    private WordBook.WordBookBean mBookBean = null;
    private AnimationDrawable anim = null;
    private Context mContext = null;
    /**
     * Holds only the highlight colour; initData creates a new span from it for each match.
     */
    ForegroundColorSpan colorSpan = null;
    /**
     * Non-null only while a clip is loaded or playing; the completion listener sets it back to
     * null.
     */
    MediaPlayer   mMediaPlayer = null;
    private Uri uri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        mContext = this;
        colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorOrange));
        initView();
        initData();
    }

    private void initData(){

         mBookBean = (WordBook.WordBookBean)getIntent().getSerializableExtra(WordObj) ;
                mtextWord.setText(mBookBean.getWord().getName());

                if(getIntent().getBooleanExtra(IsDel,false)){
                    delete_collectWord.setVisibility(View.VISIBLE);
                    delete_collectWord.setOnClickListener(view -> {
                        if(Tools.isNetworkConnected(mContext)) {
                            dialog();
                        }else {
                            ToastUtils.showTextToast(mContext,R.string.noNet);
                        }
                    });
                }else {
                delete_collectWord.setVisibility(View.GONE);
            }

                // A soundmark that already contains "[" is shown as it is; otherwise it is
                // wrapped, so "ræn" becomes "[ræn]"; an empty soundmark shows the bracketed
                // placeholder.
                if(mBookBean.getWord().getSoundmark().length() > 0){
                    if(mBookBean.getWord().getSoundmark().contains("[")){
                        mtextSoundmark.setText(mBookBean.getWord().getSoundmark());
                    }else{
                        mtextSoundmark.setText("[" + mBookBean.getWord().getSoundmark() + "]");
                    }
                }else{
                    mtextSoundmark.setText("[暂无音标]");
                }

                mtextTranslation.setText(mBookBean.getWord().getFemale()+" "+mBookBean.getWord().getParaphrase());

                mtextExample.setText(mBookBean.getWord().getExample_paraphrase());
                SpannableString s = new SpannableString(mBookBean.getWord().getExample());
                //在例句中查找单词
                Pattern p = Pattern.compile(Pattern.quote(mBookBean.getWord().getName()));
                Matcher m = p.matcher(s);
                while (m.find()) {//设置高亮
                    int start = m.start();
                    int end = m.end();
                    // A span object attached to a Spannable a second time moves instead of adding,
                    // so each match gets its own span.
                    s.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mtextExampleEng.setText(s);
    }


    private void initView() {

        delete_collectWord = (Button)  findViewById(R.id.delete_collectWord);
        mtextWord      = (TextView)  findViewById(R.id.word_text);
        mtextSoundmark = (TextView) findViewById(R.id.soundmark_text);
        mtextTranslation = (TextView) findViewById(R.id.translation_text);
        mtextExampleEng  = (TextView) findViewById(R.id.example_eng);
        mtextExample     = (TextView) findViewById(R.id.example_text);

        mimgToback  = (ImageView)findViewById(R.id.toBack_img);
        sound_img   = (ImageView)findViewById(R.id.sound_img);
        sound_img.setBackgroundResource(R.drawable.recite_sound);
        // The cast holds only while recite_sound is an animation-list drawable; setOneShot(false)
        // keeps it looping until the completion listener stops it.
        anim = (AnimationDrawable) sound_img.getBackground();
        anim.setOneShot(false);
        ViewTools.setPressImage(mContext,mimgToback,R.color.selector_color_gray_white);
        sound_img.setOnClickListener(view -> {
            if(Tools.isNetworkConnected(mContext)) {
                String path = String.format("http://dict.youdao.com/dictvoice?audio=%s&type=2",mBookBean.getWord().getName());
                try {
                    uri = Uri.parse(path);
                    // The spoken word is put into the query unencoded and played with
                    // pronunciation type 2.
                    mMediaPlayer = MediaPlayer.create(mContext, uri);
                    // create gives null when the clip cannot be loaded: nothing plays.
                    if (mMediaPlayer == null) {
                        return;
                    }
                    // Clicks stay off until the completion listener runs, so a second tap can't
                    // create an overlapping player while the first is still playing.
                    sound_img.setClickable(false);
                    anim.start();
                    mMediaPlayer.setOnCompletionListener(player -> {
                        // Selecting frame 0 before stop leaves the speaker on its first frame
                        // instead of wherever the loop paused.
                        anim.selectDrawable(0);
                        anim.stop();
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        sound_img.setClickable(true);
                    });
                    // The listener is attached before start() is called in the task, so completion
                    // is never missed.
                    new ToPlayTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                ToastUtils.showTextToast(mContext,R.string.noWeb);
            }
        });
        mimgToback.setOnClickListener(view -> finish());
    }



    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
        builder.setMessage ("确认从收藏中删除该单词么?");
        builder.setCancelable (true);
        builder.setTitle ("提示" );
        builder.setPositiveButton ("确认",(dialog, which) -> {
            // Despite its name, this task sends the request that removes the current word's record
            // from the collection.
            new ToAddWordBookTask().execute();
            dialog.dismiss ();
        });
        builder.setNegativeButton ("取消",(dialog,which) -> dialog.dismiss ());
        AlertDialog dialog=builder.create ();
        dialog.show();
    }

    private class ToPlayTask extends AsyncTask<String, Integer, String> {



        @Override
        protected String doInBackground(String... arg0) {
            // Playback starts from the task's worker thread; result is unused, which is why
            // onPostExecute is empty.
            mMediaPlayer.start();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

    }

    private class ToAddWordBookTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String result) {

            // An empty result, which is what doInBackground returns when the request throws, skips
            // all handling and leaves the screen open.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's message is shown whatever the outcome; a missing "message" or
                    // "flag" key throws here and is caught below, so nothing else happens.
                    ToastUtils.showTextToast(mContext,jsonObject.getString("message"));
                    if(jsonObject.get("flag")!= null && jsonObject.getBoolean("flag")){
                        //请求成功
                        Intent  intent = new Intent();
                        // RESULT_OK tells the starting screen that the word was removed, so it can
                        // refresh its list.
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        protected String doInBackground(String... strings) {
            String strResult = "";
            ArrayMap<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                // The request identifies the user and company from stored preferences, plus both
                // the word id and this record's id, with API version fixed at 2.
                stringMap.put("version",String.valueOf(2));
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                stringMap.put("word_id", mBookBean.getWord_id());
                stringMap.put("id", mBookBean.getId());
                stringMap.put("company_id",String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                strResult = OkhttpUtils.asyncPostString("http://word.api.example/Api/Word/addWordBook",stringMap);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The map is cleared whether or not the post succeeded.
            stringMap.clear();
            return strResult;
        }
    }
}
