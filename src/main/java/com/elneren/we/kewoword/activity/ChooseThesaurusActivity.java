/*
 * A screen for choosing a word bank. It hosts VocabularyAllFragment and registers itself with
 * MyApplication so it can be finished by name. Leaving by the back image or the back key clears
 * the stored login: the user, plan and company ids are set to -1, and the picture URL and user
 * name to "". After that the screen finishes.
 */
package com.elneren.we.kewoword.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.elneren.we.kewoword.MyApplication;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.fragment.VocabularyAllFragment;

/**
 *
 * 选择词库界面
 */

public class ChooseThesaurusActivity extends BaseActivity {
    private Context mContext=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_thesaurus);
        mContext=this;
        // Registering under this name lets
        // MyApplication.destoryActivity("ChooseThesaurusActivity") finish this screen from
        // elsewhere. A newer instance replaces the older entry.
        MyApplication.addDestoryActivity( this,"ChooseThesaurusActivity");
        initView();
    }

    private void initView() {
        //显示Fragment
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragment=fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentById(R.id.fl_vovabularyAll) == null) // 重建时已恢复
            fragment.add(R.id.fl_vovabularyAll,new VocabularyAllFragment());
        // The commit happens even when nothing was added, which leaves an empty transaction.
        fragment.commit();
        findViewById(R.id.toBack_img).setOnClickListener(view -> {
            // This reset is the same as the one in onKeyDown, so the two must be changed together
            // or the two ways out will leave different stored state.
            SharedPreferencesUtil.setSaveUserId(mContext,-1);
            SharedPreferencesUtil.setSaveUserPlanId(mContext,-1);
            SharedPreferencesUtil.setSaveCompanyId(mContext,-1);
            SharedPreferencesUtil.setSaveUserPicurl(mContext,"");
            SharedPreferencesUtil.setSaveUserName(mContext,"");
            ChooseThesaurusActivity.this.finish();
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Returning true consumes the back key, so the default handling does not run as well.
         // Every other key goes to the superclass.
         if (keyCode==KeyEvent.KEYCODE_BACK){
             SharedPreferencesUtil.setSaveUserId(mContext,-1);
             SharedPreferencesUtil.setSaveUserPlanId(mContext,-1);
             SharedPreferencesUtil.setSaveCompanyId(mContext,-1);
             SharedPreferencesUtil.setSaveUserPicurl(mContext,"");
             SharedPreferencesUtil.setSaveUserName(mContext,"");
            ChooseThesaurusActivity.this.finish();
            return true;
        }else {
           return super.onKeyDown(keyCode,event);
       }

    }

}
