/*
 * Message dialog whose only button closes it; setMsgText sets the text shown.
 */
package com.torvelio.zbmang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvelio.zbmang.R;

/**
 * 提示框：一段文字和一个确定按钮
 */
public class MyDialog extends Dialog {
    private TextView mTvMsg;

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout must be set before findViewById, which searches it.
        setContentView(R.layout.dlg_my_dialog);
        mTvMsg = (TextView) findViewById(R.id.dlg_my_msg);
        findViewById(R.id.dlg_my_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMsgText(String msg) {
        mTvMsg.setText(msg);
    }
}
