/*
 * Shows one of two child screens in a shared container, a class view at index 0 and a punch list
 * at index 1, and switches between them with two text buttons; a search icon opens SearchActivity.
 * Both children are created with this fragment, added together in onCreateView, and then shown or
 * hidden by their index in mfragmentList. The selected state of the buttons is kept in step with
 * whichever child is visible. In onCreate the fragment hands itself to the host activity through
 * GetPunchLsit, so the host must be a MainActivity. The host and other callers can then switch the
 * view through mToPunshList, showPunchList or showMyclazz.
 */
package com.elneren.we.kewoword.fragment.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.we.kewoword.Interface.JPushListener;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.find.SearchActivity;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.ArrayList;
import java.util.List;


public class MyClassAndPunchListFragment extends Fragment implements JPushListener {
    Context mContext;
    private List<TextView> mBtnList;
    private TextView mbtnMyClazz, mbtnPunchList;
    private ImageView mimgTosearch;
    /**
     * Opened in onCreate and committed in onCreateView, where both children are added in a single
     * transaction.
     */
    FragmentTransaction ft;

    MyClazzFragment myClazzFragment = new MyClazzFragment();

    PunchListFragment punchListFragment = new PunchListFragment();
    private List<Fragment> mfragmentList;

    public MyClazzFragment getMyclazz() {
        return myClazzFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mBtnList = new ArrayList<>();
        mfragmentList = new ArrayList<>();
        mfragmentList.add(myClazzFragment);
        mfragmentList.add(punchListFragment);


        // The cast makes attaching this fragment to any activity other than MainActivity throw
        // ClassCastException.
        ft = getChildFragmentManager().beginTransaction();
        ((MainActivity) mContext).GetPunchLsit(MyClassAndPunchListFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_class_and_punch_list, container, false);
        initView(rootView);
        // Both children go into the same container, so each one's visibility is then decided only
        // by show and hide.
        ft.add(R.id.fl_myClazzAndPunch, mfragmentList.get(1));
        ft.add(R.id.fl_myClazzAndPunch, mfragmentList.get(0));
        ft.commit();
        // Runs as a separate transaction after the add commit, so index 1 is hidden and index 0 is
        // left visible.
        showFragmentAtPosition(0);
        return rootView;
    }

    private void initView(View rootView) {
        mbtnMyClazz = (TextView) rootView.findViewById(R.id.find_myClazz_btn);
        mbtnPunchList = (TextView) rootView.findViewById(R.id.find_punch_btn);
        mBtnList.add(mbtnMyClazz);
        mBtnList.add(mbtnPunchList);
        mimgTosearch = (ImageView) rootView.findViewById(R.id.toSearchWord);

        // Matches the initial showFragmentAtPosition(0), so the class button starts out selected.
        mbtnMyClazz.setSelected(true);
        mbtnMyClazz.setOnClickListener(view -> clickBtn(0));
        mbtnPunchList.setOnClickListener(view -> clickBtn(1));
        mimgTosearch.setOnClickListener(view -> {
            startActivity(new Intent(mContext, SearchActivity.class));
        });
        ViewTools.setPressImage(mContext, mimgTosearch, R.color.selector_color_gray_white);
    }

    private void clickBtn(int clickNo) {
        // A click on the button that is already selected does nothing, so no redundant transaction
        // is made. Example: with the class view showing, clickBtn(1) shows index 1, hides index 0,
        // selects the punch button and clears the class button.
        if (!mBtnList.get(clickNo).isSelected()) {
            showFragmentAtPosition(clickNo);
            for (int i = 0; i < mBtnList.size(); i++) {
                if (i == clickNo) {
                    mBtnList.get(i).setSelected(true);
                } else {
                    mBtnList.get(i).setSelected(false);
                }
            }
        }
    }

    //    打卡的提醒， 显示打卡
    public void showPunchList() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mfragmentList.size(); i++) {
            if (i == 1) {
                ft.show(mfragmentList.get(i));
            } else {
                ft.hide(mfragmentList.get(i));
            }
        }
        // commitAllowingStateLoss lets this run after the activity's state has been saved without
        // throwing IllegalStateException, at the cost of the change not being kept in saved state.
        ft.commitAllowingStateLoss();
        mbtnPunchList.setSelected(true);
        mbtnMyClazz.setSelected(false);
    }

    //    打卡的提醒， 显示我的班级
    public void showMyclazz() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mfragmentList.size(); i++) {
            if (i == 0) {
                ft.show(mfragmentList.get(i));


            } else {
                ft.hide(mfragmentList.get(i));
            }
        }
        ft.commitAllowingStateLoss();

        mbtnPunchList.setSelected(false);
        mbtnMyClazz.setSelected(true);
    }

    //    刷新打卡列表的头像
    public void refreshPic() {
        punchListFragment.refreshPic();
    }

    /**
     * Shows the child at position and hides every other child in a single transaction. Plain
     * commit throws if called after the state has been saved.
     */
    private void showFragmentAtPosition(int position) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mfragmentList.size(); i++) {
            if (i == position) {
                ft.show(mfragmentList.get(i));
            } else {
                ft.hide(mfragmentList.get(i));
            }
        }
        ft.commit();
    }

    @Override
    public void mToPunshList() {
        // Unlike showPunchList, this uses plain commit, then sets the buttons the same way.
        showFragmentAtPosition(1);

        mbtnPunchList.setSelected(true);
        mbtnMyClazz.setSelected(false);
    }
}
