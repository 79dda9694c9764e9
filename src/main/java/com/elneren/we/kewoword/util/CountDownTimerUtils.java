/*
 * Turns a Button into a resend-code countdown: each tick disables it and shows the whole seconds
 * left in grey, and when the timer ends it re-enables the button with its normal text and colour.
 * The caller starts it with start(), inherited from CountDownTimer.
 */
package com.elneren.we.kewoword.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.elneren.we.kewoword.R;

/**
 * 倒计时间控制工具
 */
public class CountDownTimerUtils extends CountDownTimer {
    private Button mTextView;

    public CountDownTimerUtils(Button textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false); //设置不能点击
        // Integer division drops the fraction, e.g. 59999 ms left shows 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");//设置倒计时时间
        mTextView.setTextColor(Color.GRAY);//设置按钮文字为灰色，这时是不能点击的
        // The span is built from the text just set, so its first two characters are the seconds
        // digits while 10 or more remain, e.g. "59".
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());//获取按钮上的文字
        //创建一个灰色的 ForegroundColorSpan 对象
        ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
        //将这个Span应用于text的前2个字符
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);//重新获得点击
        mTextView.setTextColor(mTextView.getResources().getColor(R.color.colorStatusBar));  //还原文字颜色
    }
}
