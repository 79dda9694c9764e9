/*
 * Shows one class's details page inside a fragment: cover image, name, creation time, founder,
 * introduction, today's punch rate and a grid of student pictures. newInstance packs the class
 * object and its list position into the arguments. onCreate unpacks them and builds the picture
 * adapter, onCreateView inflates and wires the views, and onStart fills them from the class object
 * on each start. Tapping the go link opens ClazzStudySituationActivity with the class object, its
 * position and both punch rates as extras.
 */
package com.elneren.we.kewoword.fragment.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.find.ClazzStudySituationActivity;
import com.elneren.we.kewoword.adapter.ClazzStudentsPicGVAdapter;
import com.elneren.we.kewoword.custom.TopRoundImageView;
import com.elneren.we.kewoword.model.MyClass;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级 班级事项Fragment
 */

public class My_clazzFragment extends Fragment {

	public static String TAG = "My_clazzFragment";
	/**
	 * Intent extra keys shared with the details activity: ClazzOneDayPunch carries getPunchRate
	 * and ClazzOneMonthPunch carries getMonthPunchRate, each under the string shown.
	 */
	public static String ClazzNo = "classNo";
	public static String ClazzOneDayPunch = "classOneDayPunch";
	public static String ClazzOneMonthPunch = "classOneWeekPunch";

	/**
	 * Set only from the arguments in onCreate; initData and the click handler dereference it, so
	 * the fragment must be built through newInstance.
	 */
	private MyClass.ClassBean classBean;
	private int clazzNo;
	private Context mContext;

	private TopRoundImageView mimgClazzPic;  //班级图片
	private TextView mtextClazzName;      //班级名称
	private TextView mtextClazzMakeTime;  //班级创建时间
	private TextView mtextClazzMakePerson; //班级创建人
	private TextView mtextClazzIntroduce;  //班级介绍

	private ProgressBar mprobarRatio; //班级完成率
	private TextView mtextRatioNum;
	private TextView mtextGo;

	private GridView mgvGVMyclazz;


	//    每行显示个数 ,
	private int miClazzMemberNum = 6;
	//  班级 前6个学生头像
	private List<Object> mpicList;
	//	班级成员头像 适配器
	private ClazzStudentsPicGVAdapter mgvAdapter;

	/**
	 * The framework re-creates fragments through this public no-argument constructor, so state
	 * travels in the arguments bundle rather than constructor parameters.
	 */
	@SuppressLint("ValidFragment")
	public My_clazzFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mpicList = new ArrayList<>();

		Bundle bundle = getArguments();
		if (bundle != null) {
			classBean = (MyClass.ClassBean) bundle.getSerializable("class");
			clazzNo = bundle.getInt("clazzNo");
			// Copies the student pictures into the list the adapter is given below, so the grid
			// shows the class as it was when the fragment was created.
			mpicList.addAll(classBean.getStudentPicurls());
		}
		// Built here, before onCreateView, so initView can attach it to the grid; the adapter also
		// receives the per-row count of 6.
		mgvAdapter = new ClazzStudentsPicGVAdapter(mpicList, mContext, miClazzMemberNum);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, after onCreateView has found the views, so each return to the
		// fragment rewrites all fields from classBean.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_clazz2, container, false);
		initView(view);
		return view;
	}

	/**
	 * 初始化View
	 *
	 * @param view
	 */
	private void initView(View view) {
		mimgClazzPic = (TopRoundImageView) view.findViewById(R.id.clazzPic_img); //班级图片
		mtextClazzName = (TextView) view.findViewById(R.id.clazzName_text);  //班级名称
		mtextClazzMakeTime = (TextView) view.findViewById(R.id.clazz_makeTimetext);  //班级创建时间
		mtextClazzMakePerson = (TextView) view.findViewById(R.id.clazz_makePersontext);  //班级创建人
		mtextClazzIntroduce = (TextView) view.findViewById(R.id.clazz_IntroduceText);  //班级介绍

		mprobarRatio = (ProgressBar) view.findViewById(R.id.probar_ratio); //班级完成率
		mtextRatioNum = (TextView) view.findViewById(R.id.ratioNum_text);
		mtextGo = (TextView) view.findViewById(R.id.GotoClazz);
		//班级成员 View
		mgvGVMyclazz = (GridView) view.findViewById(R.id.GV_My_clazz);
		// The background and the cover image both get a height of two thirds of the screen width
		// minus 32dp. For example, a 1080px screen at density 3 gives (1080 - 96) * 2 / 3 = 656px,
		// with the multiply done before the divide in int arithmetic.
		view.findViewById(R.id.clazz_bgimg).getLayoutParams().height = (ScreenUtils.getInstance()
				.getScreenW() - ScreenUtils.getInstance().dp2px(32)) * 2 / 3;
		mimgClazzPic.getLayoutParams().height = (ScreenUtils.getInstance().getScreenW() - ScreenUtils.getInstance().dp2px(32)) * 2 / 3;

		// A transparent selector removes the grid's default press highlight.
		mgvGVMyclazz.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mgvGVMyclazz.setAdapter(mgvAdapter);

		//  点击了解 班级详情
		mtextGo.setOnClickListener(view1 -> {
			//    跳到 班级 详情页
			Intent intent = new Intent(mContext, ClazzStudySituationActivity.class);
			// The class object goes under the TAG key.
			intent.putExtra(TAG, classBean);
			intent.putExtra(ClazzNo, clazzNo);
			intent.putExtra(ClazzOneDayPunch, classBean.getPunchRate());
			intent.putExtra(ClazzOneMonthPunch, classBean.getMonthPunchRate());
			startActivity(intent);
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		//  封面图片
		ViewTools.setGlide(mContext, "http://api.example/" + classBean.getPicurl(), mimgClazzPic, R.mipmap
				.clazzbg);

		//  班级名称
		mtextClazzName.setText(classBean.getName());
		//  班级创建时间
		if (classBean.getTime() != null)
			mtextClazzMakeTime.setText(DateUtils.getDateToString(classBean.getTime().toString()));
		//  班级创建人
		mtextClazzMakePerson.setText(classBean.getFounder());
		//  班级介绍
		mtextClazzIntroduce.setText(classBean.getIntroduction());
		//		班级完成率
		mprobarRatio.setProgress((int) (classBean.getPunchRate() * 100));
		// The punch rate is treated as a fraction. For example, 0.456 becomes progress 45 after
		// the int cast truncates 45.6, while the label passes 45.6 with 1 to Tools.getPoint and
		// appends a percent sign.
		mtextRatioNum.setText(Tools.getPoint(classBean.getPunchRate() * 100, 1) + "%");

	}

	/**
	 * 获取 班级的班级信息Fragment
	 *
	 * @param classBean 某一班级
	 * @param clazzNo   班级在List中的位置
	 * @return 班级信息Fragment
	 */
	public static My_clazzFragment newInstance(MyClass.ClassBean classBean, int clazzNo) {

		Bundle args = new Bundle();
		// These keys must match the ones onCreate reads back.
		args.putSerializable("class", classBean);
		args.putInt("clazzNo", clazzNo);
		My_clazzFragment fragment = new My_clazzFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
