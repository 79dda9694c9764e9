/*
 * The "mine" tab: shows the saved avatar, nickname, punch total and ranking, and routes each menu
 * row to a screen or an event. Header values are read from SharedPreferencesUtil whenever the
 * views are created, the fragment resumes or it is shown again. The fragment stays registered with
 * EventBus from onCreate until onDestroy so that MessageEvent can toggle the unread-message dot;
 * two rows post ToLookMyPlanEvent instead of opening an activity.
 */
package com.elneren.we.kewoword.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.mine.AboutUsActivity;
import com.elneren.we.kewoword.activity.mine.ClockCalendarActivity;
import com.elneren.we.kewoword.activity.mine.FeedBackActivity;
import com.elneren.we.kewoword.activity.mine.MySettingActivity;
import com.elneren.we.kewoword.activity.mine.SettingActivity;
import com.elneren.we.kewoword.activity.mine.StudyCountActivity;
import com.elneren.we.kewoword.activity.mine.WordBookActivity;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.event.MessageEvent;
import com.elneren.we.kewoword.event.ToLookMyPlanEvent;
import com.elneren.we.kewoword.rong.ConversationListActivity;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ViewTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * The host activity, taken in onCreate and used for intents, preferences and image loading.
     */
    Context mContext;
    private ImageView mimgHead;
    private TextView mtextNickName, mtextPunchAll, mtextRanking;
    private View mviewMessageDot;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Registered here rather than in onCreateView, so events can arrive before the views
        // exist; the subscriber checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        mimgHead = (ImageView) rootView.findViewById(R.id.mineHead_img);
        mtextNickName = (TextView) rootView.findViewById(R.id.mineNickName_text);
        mtextPunchAll = (TextView) rootView.findViewById(R.id.minePunchAll_text);
        mtextRanking = (TextView) rootView.findViewById(R.id.mineRanking_text);
        mviewMessageDot = rootView.findViewById(R.id.mineMessage_dot);
        // Every row shares this one listener, which dispatches on the view id; each id must be in
        // fragment_mine, or findViewById returns null here.
        int[] ids = {R.id.rl_mineHead, R.id.rl_mineMyBook, R.id.rl_minePlan, R.id.rl_mineWordBook, R.id.rl_mineStudyCount,
                R.id.rl_mineClock, R.id.rl_mineMessage, R.id.rl_mineSetting, R.id.rl_mineFeedBack, R.id.rl_mineAbout};
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        refreshPic();
        return rootView;
    }

    /**
     * 从保存的用户信息刷新头像、昵称、打卡天数和排名
     */
    public void refreshPic() {
        // Public and callable from outside, so it does nothing until onCreateView has found the
        // views.
        if (mimgHead == null) {
            return;
        }
        // The stored picture url is a path joined to Constants.URL_ROOT, matching the url
        // CompletedataActivity saves from the upload reply.
        ViewTools.setCircleGlide(mContext, Constants.URL_ROOT + SharedPreferencesUtil.getSaveUserPicurl(mContext), mimgHead, R.drawable.person);
        mtextNickName.setText(SharedPreferencesUtil.getSaveNickName(mContext));
        mtextPunchAll.setText(SharedPreferencesUtil.getSaveUserPunchAll(mContext));
        mtextRanking.setText(SharedPreferencesUtil.getSaveUserRanking(mContext));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPic();
    }

    /**
     * Show and hide transactions do not call onResume, so the header is refreshed here when the
     * fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshPic();
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for the two plan rows, which post an event instead, so nothing is started for
        // them.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_mineHead:
                intent = new Intent(mContext, SettingActivity.class);
                break;
            case R.id.rl_mineMyBook:
                // The event's flag tells the two rows apart: true here, false for the plan row.
                EventBus.getDefault().post(new ToLookMyPlanEvent(true));
                break;
            case R.id.rl_minePlan:
                EventBus.getDefault().post(new ToLookMyPlanEvent(false));
                break;
            case R.id.rl_mineWordBook:
                intent = new Intent(mContext, WordBookActivity.class);
                break;
            case R.id.rl_mineStudyCount:
                intent = new Intent(mContext, StudyCountActivity.class);
                // The user id is passed as a string extra under StudyCountActivity.UserId.
                intent.putExtra(StudyCountActivity.UserId, SharedPreferencesUtil.getSaveUserId(mContext) + "");
                break;
            case R.id.rl_mineClock:
                intent = new Intent(mContext, ClockCalendarActivity.class);
                break;
            case R.id.rl_mineMessage:
                intent = new Intent(mContext, ConversationListActivity.class);
                break;
            case R.id.rl_mineSetting:
                intent = new Intent(mContext, MySettingActivity.class);
                break;
            case R.id.rl_mineFeedBack:
                intent = new Intent(mContext, FeedBackActivity.class);
                break;
            case R.id.rl_mineAbout:
                intent = new Intent(mContext, AboutUsActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Null until onCreateView runs, since registration happens in onCreate.
        if (mviewMessageDot != null) {
            mviewMessageDot.setVisibility(event.isbVisible() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
