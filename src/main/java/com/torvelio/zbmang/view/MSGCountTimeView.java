/*
 * Text button for a verification-code countdown. A click clears allowRun and calls onStart
 * synchronously; the countdown starts only if the listener calls isAllowRun(true) during that
 * call. While it runs, the view is disabled, shows the seconds left on each tick and calls onDown;
 * at the end it restores the original text, enables itself again and calls onFinish. A listener
 * must be set through onDownTime before any click.
 */
package com.torvelio.zbmang.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 获取验证码倒计时按钮：点击回调onStart，调用者在onStart里isAllowRun(true)后才开始倒计时
 */
public class MSGCountTimeView extends TextView implements View.OnClickListener {
    /**
     * Countdown length in milliseconds; setTotaltime affects the next run that starts.
     */
    private int totaltime = 60000;
    private boolean allowRun = false;
    private onDownTime mOnDownTime;
    private CountDownTimer mTimer;
    private CharSequence mText;

    public interface onDownTime {
        void onStart();

        void onDown();

        void onFinish();
    }

    public MSGCountTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setTotaltime(int totaltime) {
        this.totaltime = totaltime;
    }

    public void onDownTime(onDownTime l) {
        this.mOnDownTime = l;
    }

    /**
     * 点击按钮是否允许开启
     */
    public void isAllowRun(boolean allow) {
        this.allowRun = allow;
    }

    @Override
    public void onClick(View v) {
        // Cleared first, so a true left over from an earlier call cannot start this run.
        allowRun = false;
        mOnDownTime.onStart();
        if (allowRun) {
            start();
        }
    }

    private void start() {
        // Saves the current label so onFinish can put it back.
        mText = getText();
        // A disabled view gets no clicks, so a second timer cannot start while this one runs.
        setEnabled(false);
        mTimer = new CountDownTimer(totaltime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, e.g. 59,999 ms shows "59s".
                setText((millisUntilFinished / 1000) + "s");
                mOnDownTime.onDown();
            }

            @Override
            public void onFinish() {
                setText(mText);
                setEnabled(true);
                allowRun = false;
                mOnDownTime.onFinish();
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            // Stops the ticks once the view leaves the window; the text and enabled state stay as
            // they were.
            mTimer.cancel();
        }
    }
}
