/*
 * Dialog with a text field and two buttons. The left button passes its click to the listener given
 * to setOnLeftClickListener, and the right button closes the dialog. The left button does not
 * dismiss, so its listener reads the text with getEditString and closes the dialog itself.
 */
package com.torvelio.zbmang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.torvelio.zbmang.R;

/**
 * 输入框对话框（投诉内容），左边确定，右边取消
 */
public class DialogView extends Dialog {
    private EditText mEdit;
    private setOnLeftClickListener mLeftClickListener;

    public interface setOnLeftClickListener {
        void onClick(View view);
    }

    public DialogView(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dlg_edit_dialog);
        mEdit = (EditText) findViewById(R.id.dlg_edit_text);
        findViewById(R.id.dlg_edit_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnLeftClickListener must have been called before the left button is tapped,
                // or this throws NullPointerException.
                mLeftClickListener.onClick(v);
            }
        });
        findViewById(R.id.dlg_edit_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; no listener is told about the cancel.
                dismiss();
            }
        });
    }

    public void setOnLeftClickListener(setOnLeftClickListener listener) {
        this.mLeftClickListener = listener;
    }

    public String getEditString() {
        // Surrounding whitespace is removed, so an entry of only spaces reads as "".
        return mEdit.getText().toString().trim();
    }
}
