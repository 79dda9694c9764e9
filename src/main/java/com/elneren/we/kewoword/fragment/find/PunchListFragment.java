/*
 * Shows a ranking list of users. Pages of rows are fetched from the server in a background task;
 * the first three rows of page one go to a header podium and the rest go to a list adapter.
 * Reaching the bottom of the list loads the next page, and pull to refresh starts again from page
 * one. The header also opens a share popup built on ShareSDK, and every share result goes through
 * one Handler that closes the dialogs and shows a toast. Tapping a row or a podium avatar opens a
 * private chat through RongIM. Tapping a podium heart sends a commend request. The order of setup
 * is onCreate (lists and adapter), then onCreateView (header and list views), then
 * onActivityCreated (first load).
 */
package com.elneren.we.kewoword.fragment.find;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.elneren.we.kewoword.App;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.adapter.PunchFragmentLVAdapter;
import com.elneren.we.kewoword.custom.FullScreenDialog;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.custom.polygonimage.view.PolygonImageView;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.PunchList;
import com.elneren.we.kewoword.util.AnimUtil;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for row taps, scrolling and pull to refresh, so the ListView
 * and the SwipeRefreshLayout call back into the methods below.
 */
public class PunchListFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private String TAG = "PunchListFragment";
    private View rootView;
    private ListView mLVPunch;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Holds every row fetched since the last reset to page one, in server order, with each new
     * page appended at the end. Indexes 0 to 2 are the header rows, so the podium actions read
     * their user from here.
     */
    private List<PunchList.PunchListBean> mpunchList;
    /**
     * Together with the three lists below, these hold the header views for each podium slot. They
     * are filled in initHeader.
     */
    private List<TextView> mthreeNameList, mthreePunchDayList, mthreeCommendList;
    private List<PolygonImageView> mthreeHeadList;
    private List<ImageView> mthreeHeartList;
    private PunchFragmentLVAdapter mlvadapter;
    private Context mContext;
    private FullScreenDialog mPopupDialog;
    private ImageView mimgToShareMyPunch;
    /**
     * The current list fetch. It is checked for RUNNING so that scrolling or refreshing never
     * starts a second fetch while one is in progress.
     */
    private ToGetPunchListTask mPunchListTask;
    /**
     * iPage is sent as the "p" parameter and iLimit as the "limit" parameter. iLimit is also
     * compared with lastPageSize to decide whether another page may exist.
     */
    private int iPage, iLimit;
    /**
     * Size of the page most recently received. It starts at -1, which never equals iLimit, so
     * onScroll cannot request a second page before the first one has arrived.
     */
    private int lastPageSize = -1;
    /**
     * The link shared by every share target. It is built once, from the user id saved when the
     * fragment is created.
     */
    private String strUrl;
    /**
     * The loading dialog closed by onStart and by the share handler. Every share target except
     * Weibo replaces it with a new instance when tapped, so the handler closes the most recent
     * one.
     */
    private LoadingDialog dialog;
    private TextView mtextMyPunchNo;
    private View mViewHeader;
    /**
     * Rows shown below the header: mpunchList without its first three (or fewer) rows. Each change
     * to it is followed by notifyDataSetChanged.
     */
    private List<PunchList.PunchListBean> mShowList;
    /**
     * The first one to three rows of page one, shown in the podium slots. Slot i shows entry i.
     */
    private List<PunchList.PunchListBean> mLastThreeList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // ShareSDK is initialised here, before the share popup can be opened from the header.
        ShareSDK.initSDK(mContext);
        // The type value 1 and the saved user id are put into the query string of the share page.
        strUrl = String.format("http://words.example/Index/Index/share?type=%d&id=%d", 1, SharedPreferencesUtil.getSaveUserId(mContext));
        iPage = 1;   //从第一页开始
        iLimit = 40; //每页40条

        mpunchList = new ArrayList<>();
        mShowList = new ArrayList<>();
        mLastThreeList = new ArrayList<>();

        // The adapter is given mShowList. Later code only changes that list and then notifies the
        // adapter.
        mlvadapter = new PunchFragmentLVAdapter(mShowList, mContext);
        // A default loading dialog exists from the start, so onStart and the share handler have a
        // dialog to close even before any share has begun.
        dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));

        // These lists are created once per fragment instance and filled with the views of the
        // current header each time initHeader runs.
        mthreeHeadList = new ArrayList<>();
        mthreeNameList = new ArrayList<>();
        mthreePunchDayList = new ArrayList<>();
        mthreeHeartList = new ArrayList<>();
        mthreeCommendList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it. The ListView and SwipeRefreshLayout inside
        // it are looked up in initView.
        rootView = inflater.inflate(R.layout.fragment_punch_list, container, false);
        // The views must exist before onActivityCreated calls initData, because initData writes to
        // mtextMyPunchNo.
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        // The header is built first because addHeaderView below needs mViewHeader.
        initHeader();

        mLVPunch = (ListView) rootView.findViewById(R.id.lv_punchList);
        // The header is added before setAdapter, which older Android versions require. The header
        // takes list position 0, so row position i maps to mShowList index i - 1.
        mLVPunch.addHeaderView(mViewHeader);
        mLVPunch.setAdapter(mlvadapter);
        mLVPunch.setOnItemClickListener(this);
        mLVPunch.setOnScrollListener(this);

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pulllayout_punchlist);
        mRefreshLayout.setProgressBackgroundColor(R.color.colorWhite);
        mRefreshLayout.setColorSchemeResources(R.color.colorStatusBar);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initHeader() {
        // The header is inflated with no parent. The ListView gives it layout parameters when it
        // is added as a header.
        mViewHeader = LayoutInflater.from(mContext).inflate(R.layout.punchlist_head, null);
        mtextMyPunchNo = (TextView) mViewHeader.findViewById(R.id.Mypunch_text);
        mimgToShareMyPunch = (ImageView) mViewHeader.findViewById(R.id.tosharePunch_img);
        //点击分享的监听
        mimgToShareMyPunch.setOnClickListener(view -> {
            // The share popup opens only with a network connection. Without one, a toast is shown
            // instead.
            if (Tools.isNetworkConnected(mContext)) {
                showPopupWindow(view);
            } else {
                ToastUtils.showTextToast(mContext, R.string.noWeb);
            }
        });

        // Index i in each of the five header lists refers to the same rank slot. Index 0 is first
        // place. A rebuilt view starts them again, so they hold this header's views only.
        mthreeHeadList.clear();
        mthreeNameList.clear();
        mthreePunchDayList.clear();
        mthreeHeartList.clear();
        mthreeCommendList.clear();
        // Slots are added in rank order, first, second, then third, matching the order of
        // mLastThreeList and mpunchList.
        mthreeHeadList.add((PolygonImageView) mViewHeader.findViewById(R.id.punchNo1_img));
        mthreeHeadList.add((PolygonImageView) mViewHeader.findViewById(R.id.punchNo2_img));
        mthreeHeadList.add((PolygonImageView) mViewHeader.findViewById(R.id.punchNo3_img));

        mthreeNameList.add((TextView) mViewHeader.findViewById(R.id.punchNo1_name));
        mthreeNameList.add((TextView) mViewHeader.findViewById(R.id.punchNo2_name));
        mthreeNameList.add((TextView) mViewHeader.findViewById(R.id.punchNo3_name));

        mthreePunchDayList.add((TextView) mViewHeader.findViewById(R.id.punchNo1_punchDays));
        mthreePunchDayList.add((TextView) mViewHeader.findViewById(R.id.punchNo2_punchDays));
        mthreePunchDayList.add((TextView) mViewHeader.findViewById(R.id.punchNo3_punchDays));

        mthreeHeartList.add((ImageView) mViewHeader.findViewById(R.id.punchNo1_heartimg));
        mthreeHeartList.add((ImageView) mViewHeader.findViewById(R.id.punchNo2_heartimg));
        mthreeHeartList.add((ImageView) mViewHeader.findViewById(R.id.punchNo3_heartimg));

        mthreeCommendList.add((TextView) mViewHeader.findViewById(R.id.punchNo1_commendNum));
        mthreeCommendList.add((TextView) mViewHeader.findViewById(R.id.punchNo2_commendNum));
        mthreeCommendList.add((TextView) mViewHeader.findViewById(R.id.punchNo3_commendNum));

        //点赞或头像的监听
        for (int i = 0; i < mthreeHeartList.size(); i++) {
            // A final copy of i lets each listener keep its own slot number.
            final int index = i;
            // Gives the heart a pressed look using a colour selector.
            ViewTools.setPressImage(mContext, mthreeHeartList.get(index), R.color.selector_color_white_red);
            mthreeHeartList.get(index).setOnClickListener(view -> toCommendThree(index));
        }
        for (int i = 0; i < mthreeHeadList.size(); i++) {
            final int index = i;
            // An avatar tap opens a chat with that slot's user, through toToalkThree.
            mthreeHeadList.get(index).setOnClickListener(view -> toToalkThree(index));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initData runs before super. The views it uses were already made in onCreateView, which
        // runs earlier in the lifecycle.
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        // The saved ranking is shown right away, before any network result comes in.
        mtextMyPunchNo.setText(SharedPreferencesUtil.getSaveUserRanking(mContext));
        // With no network nothing is loaded, and a later pull to refresh shows the no-network
        // toast. A rebuilt view loads the first page again, as onRefresh does, so that its
        // header is filled and no page is added twice.
        if (Tools.isNetworkConnected(mContext)) {
            iPage = 1;
            mpunchList.clear();
            mShowList.clear();
            mLastThreeList.clear();
            mlvadapter.notifyDataSetChanged();
            mPunchListTask = new ToGetPunchListTask();
            mPunchListTask.execute();
        }
    }

    /**
     * On each start, closes any share popup or loading dialog left open, for example when coming
     * back from another app after a share.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mPopupDialog != null) {
            mPopupDialog.dismiss();
        }
        if (dialog != null) {
            dialog.close();
        }
    }

    /**
     * ino is the podium slot, from 0 to 2. The commend goes ahead only if that slot has a row and
     * its heart is not selected. For example, with only two rows, tapping slot 2 fails the check 2
     * > 2 and shows the "later" toast. The same toast appears for a heart that is already
     * selected.
     */
    public void toCommendThree(int ino) {
        if (Tools.isNetworkConnected(mContext)) {
            if (mpunchList.size() > ino && !mthreeHeartList.get(ino).isSelected()) {
                // The heart shrinks to 0.7 scale over 100 ms. The delayed post below grows it back
                // to full size over 200 ms, starting when the shrink ends.
                AnimUtil.startPropertyAnim(mthreeHeartList.get(ino), "scaleX", 1.0f, 0.7f, 100);
                AnimUtil.startPropertyAnim(mthreeHeartList.get(ino), "scaleY", 1.0f, 0.7f, 100);
                mthreeHeartList.get(ino).setImageResource(R.drawable.heart_r);
                // Marking the heart selected makes later taps on this slot fail the isSelected
                // check.
                mthreeHeartList.get(ino).setSelected(true);

                new Handler().postDelayed(() -> {
                    AnimUtil.startPropertyAnim(mthreeHeartList.get(ino), "scaleX", 0.7f, 1.0f, 200);
                    AnimUtil.startPropertyAnim(mthreeHeartList.get(ino), "scaleY", 0.7f, 1.0f, 200);
                }, 100);
                // The count goes up in the view before the request is sent. This relies on the
                // text being a plain decimal number, as set from getCommendNum in
                // setLastThreeData.
                mthreeCommendList.get(ino).setText(String.valueOf(Integer.parseInt(mthreeCommendList.get(ino).getText().toString()) + 1));
                // The slot index is also the mpunchList index, because the podium rows are the
                // first entries of mpunchList. The user_id is sent as to_user_id.
                new ToGetCommendTask().execute(mpunchList.get(ino).getUser_id());
            } else {
                ToastUtils.showTextToast(mContext, R.string.commendLater);
            }
        } else {
            ToastUtils.showTextToast(mContext, R.string.noWeb);
        }
    }

    /**
     * Nothing happens when the slot is empty or holds the current user, as found by parsing
     * user_id and comparing it with the saved id. The username is the chat id, the name is the
     * chat title, and the picture link is the server address followed by picurl.
     */
    public void toToalkThree(int ino) {
        String id, title;
        if ((mpunchList.size() > ino) && (Integer.parseInt(mpunchList.get(ino).getUser_id()) != SharedPreferencesUtil.getSaveUserId(mContext))) {
            if (mpunchList.get(ino).getUsername() != null) {
                if (mpunchList.get(ino).getUsername() != null) {
                    id = mpunchList.get(ino).getUsername().toString();
                } else {
                    id = "";
                }
                if (mpunchList.get(ino).getName() != null) {
                    title = mpunchList.get(ino).getName().toString();
                } else {
                    title = "";
                }
                // The provider returns user info only for this chat partner's id and returns null
                // for every other id. The second argument, true, asks RongIM to cache what it
                // returns.
                RongIM.setUserInfoProvider(userId -> {
                    return id.equals(userId) ? new UserInfo(id, title, Uri.parse("http://words.example/" + (mpunchList.get(ino).getPicurl() != null ? mpunchList.get(ino).getPicurl().toString() : ""))) : null;
                }, true);
                // The cache is refreshed right away, so the chat screen opened below can show this
                // name and picture.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, title, Uri.parse("http://words.example/" + (mpunchList.get(ino).getPicurl() != null ? mpunchList.get(ino).getPicurl().toString() : ""))));
                // Stores this fragment's class name as the place the chat was opened from.
                SharedPreferencesUtil.setSaveToalkFrom(mContext, PunchListFragment.class.getName());
                RongIM.getInstance().startPrivateChat(mContext, id, title);
            } else {
                ToastUtils.showTextToast(mContext, "该用户不存在");
            }
        }
    }

    /**
     * Only reads the saved ranking back into the header text. The host can call it.
     */
    public void refreshPic() {
        mtextMyPunchNo.setText(SharedPreferencesUtil.getSaveUserRanking(mContext));
    }

    /**
     * A new popup dialog is built on every call. Each platform icon gets a click listener only if
     * that platform's app package, read from string resources, is installed. Otherwise the icon is
     * marked selected and given no listener. Every share sends its result to the handler with what
     * = 0 for success, 1 for an error and 2 for a cancel.
     */
    private void showPopupWindow(View view) {
        mPopupDialog = new FullScreenDialog(mContext, R.style.DialogStyle);
        mPopupDialog.setContentView(R.layout.pop_window);

        ImageView imgSina = (ImageView) mPopupDialog.findViewById(R.id.shareSina_img);
        ImageView imgWechat = (ImageView) mPopupDialog.findViewById(R.id.shareWeChat_img);
        ImageView imgFriend = (ImageView) mPopupDialog.findViewById(R.id.shareFriend_img);
        ImageView imgQq = (ImageView) mPopupDialog.findViewById(R.id.shareQq_img);
        ImageView imgQzone = (ImageView) mPopupDialog.findViewById(R.id.shareQzone_img);

        // A tap on the outer layout cancels the popup.
        mPopupDialog.findViewById(R.id.rl_popUp).setOnClickListener(v -> mPopupDialog.cancel());

        if (Tools.isAppAvailable(mContext, getString(R.string.sinaPackage))) {
            imgSina.setOnClickListener((View v) -> {
                // Weibo closes the popup at once and shows no loading dialog. The other targets
                // keep the popup open and show a loading dialog until the handler closes both.
                mPopupDialog.dismiss();
                SinaWeibo.ShareParams spWeibo = new SinaWeibo.ShareParams();
                // Weibo gets no separate link, so the share link is added to the end of the text.
                spWeibo.setText(getResources().getString(R.string.share_text) + strUrl);
                // The image comes from a logo.png file in the Constants.SD_NODE folder. Every
                // target uses the same file.
                spWeibo.setImagePath(Constants.SD_NODE + "logo.png");
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // The handler was created on the main thread together with the fragment,
                        // so its messages run there, whatever thread this callback comes on.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        handler.sendEmptyMessage(2);
                    }
                });
                weibo.share(spWeibo);
            });
        } else {
            imgSina.setSelected(true);
        }

        if (Tools.isAppAvailable(mContext, getString(R.string.wechatPackage))) {
            imgWechat.setOnClickListener((View v) -> {
                // A new dialog is assigned to the field, so the handler's dialog.close() targets
                // this one.
                dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                dialog.show();
                Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
                Wechat.ShareParams spweixin = new Wechat.ShareParams();
                // SHARE_WEBPAGE sends a link card, which uses the url, text, title and image set
                // here.
                spweixin.setShareType(Platform.SHARE_WEBPAGE);
                spweixin.setUrl(strUrl);
                spweixin.setText(getResources().getString(R.string.share_text));
                spweixin.setTitle("乐学记忆");
                spweixin.setImagePath(Constants.SD_NODE + "logo.png");
                weixin.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        handler.sendEmptyMessage(2);
                    }
                });
                weixin.share(spweixin);
            });

            // The moments share sets a title, link and image but no text.
            imgFriend.setOnClickListener((View v) -> {
                dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                dialog.show();
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.setTitle("乐学记忆");
                sp.setUrl(strUrl);
                sp.setImagePath(Constants.SD_NODE + "logo.png");
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform weMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                weMoment.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        handler.sendEmptyMessage(2);
                    }
                });
                weMoment.share(sp);
            });
        } else {
            imgWechat.setSelected(true);
            imgFriend.setSelected(true);
        }

        if (Tools.isAppAvailable(mContext, getString(R.string.qqPackage))) {
            imgQq.setOnClickListener((View v) -> {
                dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                dialog.show();
                QQ.ShareParams spQQ = new QQ.ShareParams();
                spQQ.setTitle("乐学记忆");
                spQQ.setImagePath(Constants.SD_NODE + "logo.png");
                // QQ takes the link through setTitleUrl rather than setUrl.
                spQQ.setTitleUrl(strUrl);
                spQQ.setText(getResources().getString(R.string.share_text));
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        handler.sendEmptyMessage(2);
                    }
                });
                qq.share(spQQ);
            });

            imgQzone.setOnClickListener((View v) -> {
                dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                dialog.show();
                QZone.ShareParams spQZone = new QZone.ShareParams();
                spQZone.setTitle("乐学记忆");
                spQZone.setTitleUrl(strUrl);
                spQZone.setText(getResources().getString(R.string.share_text));
                spQZone.setImagePath(Constants.SD_NODE + "logo.png");
                // QZone also gets a site name and a site link, both set here.
                spQZone.setSite("words");
                spQZone.setSiteUrl(strUrl);

                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        handler.sendEmptyMessage(2);
                    }
                });
                qzone.share(spQZone);
            });
        } else {
            imgQq.setSelected(true);
            imgQzone.setSelected(true);
        }

        // The popup is shown only after every listener and selected state has been set.
        mPopupDialog.show();
    }

    /**
     * The handler is created when the fragment is built, so it runs on that thread's looper. Each
     * share case closes the popup and the current loading dialog, then shows a toast, so results
     * from every platform are handled the same way.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0, 1 and 2 come from the onComplete, onError and onCancel callbacks. Any other value
            // is ignored.
            switch (msg.what) {
                case 0:
                    mPopupDialog.dismiss();
                    dialog.close();
                    ToastUtils.showTextToast(mContext, "分享成功");
                    break;

                case 1:
                    mPopupDialog.dismiss();
                    dialog.close();
                    ToastUtils.showTextToast(mContext, "分享失败");
                    break;

                case 2:
                    mPopupDialog.dismiss();
                    dialog.close();
                    ToastUtils.showTextToast(mContext, "分享取消");
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // While a refresh is running the lists may be cleared or half filled, so taps only show
        // the loading toast.
        if (mRefreshLayout.isRefreshing()) {
            ToastUtils.showTextToast(mContext, R.string.loading);
        } else if ((i != 0) && (mShowList.size() > 0)) {
            String id, title;
            // A tap on the current user's own row does nothing.
            if (Integer.parseInt(mShowList.get(i - 1).getUser_id()) != SharedPreferencesUtil.getSaveUserId(mContext)) {
                if (mShowList.get(i - 1).getUsername() != null) {
                    if (mShowList.get(i - 1).getUsername() != null) {
                        id = mShowList.get(i - 1).getUsername().toString();
                    } else {
                        id = "";
                    }
                    if (mShowList.get(i - 1).getName() != null) {
                        title = mShowList.get(i - 1).getName().toString();
                    } else {
                        title = "";
                    }
                    // This works the same way as in toToalkThree: the provider and cache entry
                    // cover only the tapped user.
                    RongIM.setUserInfoProvider(userId -> {
                        return id.equals(userId) ? new UserInfo(id, title, Uri.parse("http://words.example/" + (mShowList.get(i - 1).getPicurl() != null ? mShowList.get(i - 1).getPicurl().toString() : ""))) : null;
                    }, true);

                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, title, Uri.parse("http://words.example/" + (mShowList.get(i - 1).getPicurl() != null ? mShowList.get(i - 1).getPicurl().toString() : ""))));
                    SharedPreferencesUtil.setSaveToalkFrom(mContext, PunchListFragment.class.getName());
                    RongIM.getInstance().startPrivateChat(mContext, id, title);
                } else {
                    ToastUtils.showTextToast(mContext, "该用户不存在");
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * onScroll runs on every scroll step and also while the list is resting at the end. Rows take
     * positions 1 to mShowList.size() below the header, so the check passes when the last row is
     * visible. For example, with 37 rows it passes when position 37 is visible.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((mShowList.size() > 0) && (mLVPunch.getLastVisiblePosition() == mShowList.size())) {
            // A full last page (40 of 40) means more rows may exist and the next page is
            // requested. A short page, such as 25, ends paging.
            if (lastPageSize == iLimit) {//如果还有更多记录
                if (Tools.isNetworkConnected(mContext)) {
                    // The list can report the same end position many times. The running check
                    // keeps those repeated calls from starting extra fetches.
                    if (mPunchListTask != null && mPunchListTask.getStatus() == AsyncTask.Status.RUNNING) {
                        ToastUtils.showTextToast(mContext, getResources().getString(R.string.loading));
                    } else {
                        // iPage goes up only when a fetch really starts, so a blocked call does
                        // not skip a page.
                        iPage++;
                        mPunchListTask = new ToGetPunchListTask();
                        mPunchListTask.execute();
                    }
                }
            } else {
                // For a short last page, the end toast appears only when the last item is fully on
                // screen. The child index is its position minus the first visible position, and
                // its bottom edge must fit within the list height.
                if (mLVPunch.getLastVisiblePosition() == mLVPunch.getCount() - 1) {
                    View bottomChildView = mLVPunch.getChildAt(mLVPunch.getLastVisiblePosition() - mLVPunch.getFirstVisiblePosition());
                    if (mLVPunch.getHeight() >= bottomChildView.getBottom()) {
                        ToastUtils.showTextToast(mContext, "没有更多记录了");
                    }
                }
            }
        }
    }

    /**
     * A refresh is refused while a fetch is running, and its spinner is stopped at once. Otherwise
     * the paging state and all three row lists are reset and page one is fetched again. The
     * spinner then stops in onPostExecute.
     */
    @Override
    public void onRefresh() {
        if (Tools.isNetworkConnected(mContext)) {
            if (mPunchListTask != null && mPunchListTask.getStatus() == AsyncTask.Status.RUNNING) {
                ToastUtils.showTextToast(mContext, getResources().getString(R.string.loading));
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            } else {
                iPage = 1;
                mpunchList.clear();
                mShowList.clear();
                mLastThreeList.clear();
                // The adapter is told about the cleared list before the fetch, so it stops showing
                // rows that are no longer in mShowList.
                mlvadapter.notifyDataSetChanged();
                mPunchListTask = new ToGetPunchListTask();
                mPunchListTask.execute();
            }
        } else {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            ToastUtils.showTextToast(mContext, R.string.noNet);
        }
    }

    /**
     * Starts the avatar download and fills the text of each podium slot that has a row. Slots past
     * mLastThreeList.size() are not touched, so they keep whatever they showed before.
     */
    private void setLastThreeData() {
        new ToGetThreeImgTask().execute();
        for (int i = 0; i < mLastThreeList.size(); i++) {
            mthreeNameList.get(i).setText(mLastThreeList.get(i).getName() == null ? "" : mLastThreeList.get(i).getName().toString());
            // The punch_all value is followed by " 天" (days).
            mthreePunchDayList.get(i).setText(mLastThreeList.get(i).getPunch_all() + " 天");
            mthreeCommendList.get(i).setText(mLastThreeList.get(i).getCommendNum());
            // An is_commend of 0 leaves the heart unselected and clickable. Any other value marks
            // it selected and turns off clicks, so toCommendThree is not reached for that slot.
            if (mLastThreeList.get(i).getIs_commend() == 0) {
                mthreeHeartList.get(i).setSelected(false);
                mthreeHeartList.get(i).setClickable(true);
            } else {
                mthreeHeartList.get(i).setSelected(true);
                // Below Lollipop the red heart image is also set directly. On newer versions only
                // the selected state is changed here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mthreeHeartList.get(i).setImageResource(R.drawable.heart_r);
                }
                mthreeHeartList.get(i).setClickable(false);

            }
        }
    }

    /**
     * Requests page iPage with iLimit rows for the saved user and company. The response string is
     * returned, or an empty string if the request throws.
     */
    class ToGetPunchListTask extends AsyncTask<String, Integer, String> {
        private ToGetPunchListTask() {
        }

        @Override
        protected String doInBackground(String... strings) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(2));
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                stringMap.put("p", String.valueOf(iPage));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                stringMap.put("limit", String.valueOf(iLimit));
                // Logs the address and the parameters before the request is sent.
                Tools.getLogMap("http://words.example/Api/User/punchList", stringMap);
                strResult = OkhttpUtils.asyncPostString("http://words.example/Api/User/punchList", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The map is cleared after the request whether it succeeded or not.
            stringMap.clear();
            return strResult;
        }

        /**
         * The string is parsed with Gson. An empty string, a false flag or a parse exception
         * changes no list. Only a flagged response appends rows, splits the podium and refreshes
         * RongIM user info.
         */
        @Override
        protected void onPostExecute(String s) {
            try {
                Gson gson = new Gson();
                PunchList punchList = gson.fromJson(s, PunchList.class);
                if ((!TextUtils.isEmpty(s)) && punchList.isFlag()) {
                    // num is the size before the append. A value of 0 means this is page one,
                    // after a reset.
                    int num = mpunchList.size();
                    mpunchList.addAll(num, punchList.getPunchList());
                    // Page one is split into podium rows and list rows. For example, 40 rows give
                    // three podium rows and 37 list rows. Two rows go to the podium and leave
                    // mShowList empty.
                    if (num == 0) {
                        mShowList.addAll(mpunchList);
                        if (mpunchList.size() >= 3) {
                            mLastThreeList.add(mpunchList.get(0));
                            mLastThreeList.add(mpunchList.get(1));
                            mLastThreeList.add(mpunchList.get(2));
                            // Removing index 0 three times drops the first three rows, which are
                            // now in the header.
                            mShowList.remove(0);
                            mShowList.remove(0);
                            mShowList.remove(0);
                        } else {
                            if (mpunchList.size() > 0) {
                                int mpunNo = 0;
                                // The do-while runs once for each row, 1 or 2 times. The size
                                // check above keeps it from running on an empty page.
                                do {
                                    mLastThreeList.add(mpunchList.get(mpunNo));
                                    mpunNo++;
                                    mShowList.remove(0);
                                } while (mpunNo < mpunchList.size());
                            }
                        }
                        setLastThreeData();
                    } else {
                        // On later pages the header is already filled, so the whole page is added
                        // to the list.
                        mShowList.addAll(punchList.getPunchList());
                    }
                    // onScroll compares this value with iLimit to decide whether to ask for
                    // another page.
                    lastPageSize = punchList.getPunchList().size();
                    // Passes the full fetched list, podium rows included, to App.
                    App.setPunchList(mpunchList);
                    mlvadapter.notifyDataSetChanged();

                    // The provider searches mpunchList by username and returns the first match. It
                    // returns null for an unknown id or an empty list.
                    RongIM.setUserInfoProvider(userId -> {
                        if ((mpunchList != null) && (mpunchList.size() > 0)) {
                            for (PunchList.PunchListBean friend : mpunchList) {
                                if (friend.getUsername() != null && friend.getUsername().toString().equals(userId)) {
                                    String id = friend.getUsername().toString();
                                    String title = friend.getName() != null ? friend.getName().toString() : "";
                                    return new UserInfo(id, title, Uri.parse("http://words.example/" + (friend.getPicurl() != null ? friend.getPicurl().toString() : "")));
                                }
                            }
                            return null;
                        }
                        return null;
                    }, true);

                    // Fills RongIM's cache for every row that has a username, so names and
                    // pictures are ready before any chat opens.
                    for (PunchList.PunchListBean friend : mpunchList) {
                        if (friend.getUsername() != null) {
                            String id = friend.getUsername().toString();
                            String title = friend.getName() != null ? friend.getName().toString() : "";
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, title, Uri.parse("http://words.example/" + (friend.getPicurl() != null ? friend.getPicurl().toString() : ""))));
                        }
                    }

                }

                // When no exception is thrown, the spinner stops one second after the result
                // arrives, whether or not rows were added.
                new Handler().postDelayed(() -> {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the header still shows "0", the saved ranking is read again. This runs even after
            // a parse exception.
            if (mtextMyPunchNo.getText().toString().equals("0")) {
                mtextMyPunchNo.setText(SharedPreferencesUtil.getSaveUserRanking(mContext));
            }
        }
    }

    /**
     * Posts a commend for the user id in strings[0] and shows the server's message field as a
     * toast. The count in the header was already raised in toCommendThree and is not changed here.
     */
    private class ToGetCommendTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();

            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(2));
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                // strings[0] is the user_id passed by toCommendThree.
                stringMap.put("to_user_id", strings[0]);
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                strResult = OkhttpUtils.asyncPostString("http://words.example/Api/User/commend", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty response, such as after a failed request, shows no toast.
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject json = new JSONObject(s);
                    ToastUtils.showTextToast(mContext, json.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads the podium avatars in slot order and sets them on the header images.
     */
    private class ToGetThreeImgTask extends AsyncTask<String, Integer, List<byte[]>> {

        @Override
        protected List<byte[]> doInBackground(String... strings) {
            List<byte[]> mbyteList = new ArrayList<>();

            try {
                // If a download throws, the loop stops and the list holds only the slots finished
                // so far.
                for (int i = 0; i < mLastThreeList.size(); i++) {
                    byte[] img = OkhttpUtils.asyncGetImg("http://words.example/" + (mLastThreeList.get(i).getPicurl() == null ? "" : mLastThreeList.get(i).getPicurl().toString()));
                    mbyteList.add(img);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mbyteList;
        }

        @Override
        protected void onPostExecute(List<byte[]> bytes) {
            // Entry i was downloaded for slot i, so each image goes to the matching avatar view.
            // ViewTools.Bytes2Bimap turns the bytes into a bitmap.
            if (bytes != null) {
                for (int i = 0; i < bytes.size(); i++) {
                    mthreeHeadList.get(i).setImageBitmap(ViewTools.Bytes2Bimap(bytes.get(i)));
                }
            }
        }
    }
}
