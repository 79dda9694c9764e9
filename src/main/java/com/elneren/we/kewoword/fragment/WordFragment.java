/*
 * Shows one word card in a recite pager and turns its button and star taps into ReciteClickEvent
 * posts on the default EventBus. newInstance packs the word and its number into arguments,
 * onCreate reads them back, and onCreateView calls initView before setData. setData fills the
 * texts, brackets the phonetic mark, colours each match of the word in the example, and sets the
 * star and the recited layout, which onStart applies again. Tapping the sound image streams the
 * word's audio when a network is present, with the image animating until playback completes.
 */
package com.elneren.we.kewoword.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.event.ReciteClickEvent;
import com.elneren.we.kewoword.model.ReciteWord;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class WordFragment extends Fragment {

    private TextView mtextWord;
    private TextView mtextSoundmark;
    private TextView mtextTranslation;
    private TextView mtextExampleEng;
    private TextView mtextExample;

    private ImageView mimgSound;
    private ImageView miCollectImg;

    private MediaPlayer mMediaPlayer;

    private AnimationDrawable anim;
    private Button mbtnKnew;
    private Button mbtnLookTrans;
    private LinearLayout mll_sentence;
    private LinearLayout mll_translation;
    /**
     * Set only from the arguments in onCreate, then read without a null check by setData, onStart
     * and clickSound, so the fragment needs a "wordBean" argument such as newInstance supplies.
     */
    ReciteWord wordBean;

    private ForegroundColorSpan colorSpan;

    /**
     * Read from the "clazzNo" argument and passed as the first value of every ReciteClickEvent
     * this fragment posts.
     */
    private int mWordNo;
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            wordBean = (ReciteWord) bundle.getSerializable("wordBean");
            mWordNo = bundle.getInt("clazzNo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_recite_pager_word, container, false);
        initView(rootView);
        // setData writes into the views that initView looks up, so initView must run first.
        setData(wordBean);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void clickSound() {
        String path = String.format("http://dict.youdao.com/dictvoice?audio=%s&type=2", wordBean.getTextTable().getName()).trim();

        //判断是否有网络
        if (Tools.isNetworkConnected(mContext)) {
            try {
                Uri uri = Uri.parse(path);
                // A new player is made on each tap that starts playback; the sound image stays
                // unclickable until the completion listener releases this player and sets the
                // field back to null.
                mMediaPlayer = MediaPlayer.create(mContext, uri);
                // On completion the animation returns to frame 0 and stops, the player is freed,
                // and the sound image becomes clickable again.
                mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                    anim.selectDrawable(0);
                    anim.stop();
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    mimgSound.setClickable(true);
                });
                new ToPlayTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ToastUtils.showTextToast(mContext, R.string.noWeb);
        }
    }

    public void setData(ReciteWord wordBean) {
        mtextWord.setText(wordBean.getTextTable().getName());
        mtextSoundmark.setText(wordBean.getTextTable().getSoundmark());
        mtextTranslation.setText(wordBean.getTextTable().getParaphrase());

        mtextExampleEng.setText(wordBean.getTextTable().getExample());
        mtextExample.setText(wordBean.getTextTable().getExample_paraphrase());
        //单词在例句中标注颜色
        colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorOrange));
        mimgSound.setBackgroundResource(R.drawable.recite_sound);
        // The recite_sound background is cast to AnimationDrawable; looping is turned on so it
        // plays until the completion listener stops it.
        anim = (AnimationDrawable) mimgSound.getBackground();
        anim.setOneShot(false);
        mimgSound.setOnClickListener(view -> clickSound());
        // This overwrites the text set above: "ˈæpl" shows as "[ˈæpl]", a mark already holding "["
        // is kept as is, and an empty mark shows a placeholder.
        if (wordBean.getTextTable().getSoundmark().length() > 0) {
            if (wordBean.getTextTable().getSoundmark().contains("[")) {
                mtextSoundmark.setText(wordBean.getTextTable().getSoundmark());
            } else {
                mtextSoundmark.setText("[" + wordBean.getTextTable().getSoundmark() + "]");
            }
        } else {
            mtextSoundmark.setText("[暂无音标]");
        }
        SpannableString s = new SpannableString(wordBean.getTextTable().getExample());
        // The word name is matched as plain text, case-sensitive, so brackets or dots in it match
        // only themselves.
        Pattern p = Pattern.compile(Pattern.quote(wordBean.getTextTable().getName()));
        Matcher m = p.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // A fresh span is made per match from the template colour, since setting one span
            // object again on the same text moves it instead of adding a second one.
            s.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces the plain example text set earlier with the coloured version.
        mtextExampleEng.setText(s);
        // The star is selected when isCollect() is zero or above, or exactly -100; for example, -1
        // leaves it unselected.
        miCollectImg.setSelected(wordBean.isCollect() >= 0 || wordBean.isCollect() == -100);
        // An already recited word hides both buttons and shows the sentence and translation blocks
        // at once.
        if (wordBean.isRecited()) {
            mbtnKnew.setVisibility(View.GONE);
            mbtnLookTrans.setVisibility(View.GONE);
            mll_sentence.setVisibility(View.VISIBLE);
            mll_translation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied again each time the fragment starts, so the star and layout follow wordBean's
        // values at that moment.
        miCollectImg.setSelected(wordBean.isCollect() >= 0 || wordBean.isCollect() == -100);
        if (wordBean.isRecited()) {
            mbtnKnew.setVisibility(View.GONE);
            mbtnLookTrans.setVisibility(View.GONE);
            mll_sentence.setVisibility(View.VISIBLE);
            mll_translation.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View itemView) {
        mimgSound = (ImageView) itemView.findViewById(R.id.sound_img);
        miCollectImg = (ImageView) itemView.findViewById(R.id.star_img);
        mll_sentence = (LinearLayout) itemView.findViewById(R.id.ll_sentence);
        mll_translation = (LinearLayout) itemView.findViewById(R.id.ll_translation);
        mbtnLookTrans = (Button) itemView.findViewById(R.id.rl_lookTranslation);
        mbtnKnew = (Button) itemView.findViewById(R.id.rl_knew);
        mtextWord = (TextView) itemView.findViewById(R.id.word_text);
        mtextSoundmark = (TextView) itemView.findViewById(R.id.soundmark_text);
        mtextTranslation = (TextView) itemView.findViewById(R.id.translation_text);
        mtextExampleEng = (TextView) itemView.findViewById(R.id.example_eng);
        mtextExample = (TextView) itemView.findViewById(R.id.example_text);

        mbtnKnew.setOnClickListener(view -> {
            EventBus.getDefault().post(new ReciteClickEvent(mWordNo, 0));
        });

        mbtnLookTrans.setOnClickListener(view -> {
            // The button text drives a three-step flow: the first literal posts code 2, shows the
            // translation and relabels; the second shows the sentence, hides the other button with
            // INVISIBLE so its space stays, and relabels; any other text posts code 3.
            if (TextUtils.equals(mbtnLookTrans.getText(), "不认识")) {
                EventBus.getDefault().post(new ReciteClickEvent(mWordNo, 2));
                mll_translation.setVisibility(View.VISIBLE);
                mbtnLookTrans.setText("查看例句");
            } else if (TextUtils.equals(mbtnLookTrans.getText(), "查看例句")) { //显示例句
                mll_sentence.setVisibility(View.VISIBLE);
                mbtnKnew.setVisibility(View.INVISIBLE);
                mbtnLookTrans.setText("下一个");
            } else {
                EventBus.getDefault().post(new ReciteClickEvent(mWordNo, 3));
            }

        });
        // Tapping only posts code 1; the star's selected state changes only through setData or
        // onStart.
        miCollectImg.setOnClickListener(view -> EventBus.getDefault().post(new ReciteClickEvent(mWordNo, 1)));

    }

    /**
     * 停止点击
     */
    public void cantClick() {
        // Hides every control, star included, and shows both blocks, leaving the card
        // display-only.
        mbtnKnew.setVisibility(View.GONE);
        mbtnLookTrans.setVisibility(View.GONE);
        miCollectImg.setVisibility(View.GONE);
        mll_sentence.setVisibility(View.VISIBLE);
        mll_translation.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the word and number under the keys onCreate reads; putSerializable needs ReciteWord
     * to be Serializable.
     */
    public static WordFragment newInstance(ReciteWord wordBean, int wordNo) {
        Bundle args = new Bundle();
        args.putSerializable("wordBean", wordBean);
        args.putInt("clazzNo", wordNo);
        WordFragment fragment = new WordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private class ToPlayTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clicks are blocked here before playback so a second tap cannot create another player
            // while one plays.
            mimgSound.setClickable(false);
            anim.start();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The empty result is unused, since onPostExecute does nothing.
            String strResult = "";
            mMediaPlayer.start();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }
}
