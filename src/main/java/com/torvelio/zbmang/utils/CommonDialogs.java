/*
 * Provides a dialog with a content text and two buttons whose clicks go to a DialogClickListener;
 * after the listener returns, the dialog dismisses itself. Callers must set the content, its text
 * size and the button texts before the dialog is first shown, because onCreate reads these values
 * once through initView and later setter calls do not update the views. The back key and touches
 * outside the dialog do not close it. The dialog's width is fixed at five sixths of the display
 * width.
 */
package com.torvelio.zbmang.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvelio.zbmang.R;

/**
 * 描述：通用对话框<br/>
 */
public class CommonDialogs extends Dialog implements View.OnClickListener {

    /**
     * 左边图标
     */
    private ImageView mIconLeft = null;
    /**
     * 左右两个按钮
     */
    private Button mConfirm, mCancel;
    /**
     * 内容
     */
    private TextView mTvTitle, mTvContent, mContent = null;
    /**
     * 内容字号
     */
    private float montentSize = 0;
    /**
     * 标题布局
     */
    private LinearLayout mLayoutTitle;
    Context context;
    /**
     * This must be set before either button is clicked, because onClick calls it with no null
     * check.
     */
    private DialogClickListener listener;
    private String Content;
    private int icon;
    private String leftBtnText;
    private String rightBtnText;
    private int Visibility;

    /**
     * Each callback receives this dialog while it is still showing, and the dialog dismisses
     * itself after the callback returns.
     */
    public interface DialogClickListener {
        public void onRightBtnClick(Dialog dialog);

        public void onLeftBtnClick(Dialog dialog);
    }

    public CommonDialogs(Context context) {
        super(context);
        this.context = context;
    }

    public CommonDialogs(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * @return the contentSize
     */
    public float getContentSize() {
        return montentSize;
    }

    /**
     * @param contentSize the contentSize to set
     */
    public void setContentSize(float contentSize) {
        // Zero, the default, keeps the layout's own text size. The value is read only in initView,
        // so set it before the dialog is shown.
        this.montentSize = contentSize;
    }

    /**
     * @return the listener
     */
    public DialogClickListener getListener() {
        return listener;
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }


    /**
     * @return the content
     */
    public String getContent() {
        return Content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        // A null value hides the content TextView. Like the other values, it is read only once,
        // when the dialog is created.
        Content = content;
    }

    /**
     * @return the icon
     */
    public int getIcon() {
        return icon;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     *
     * @return the leftBtnText
     */
    public String getLeftBtnText() {
        return leftBtnText;
    }

    /**
     *
     * @param leftBtnText
     *            the leftBtnText to set
     */
    public void setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
    }

    /**
     *
     * @return the rightBtnText
     */
    public String getRightBtnText() {
        return rightBtnText;
    }

    /***
     *
     * @param rightBtnText
     *            the rightBtnText to set
     */
    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }

    /**
     * 设置按钮的字号
     *
     * @param size
     */
    public void setBtnTextSize(int size) {

        // Call this only after onCreate has run, because mCancel and mConfirm stay null until
        // onCreate looks them up. The int is used as a scaled pixel size.
        mCancel.setTextSize(size);
        mConfirm.setTextSize(size);
    }

    /***
     * 设置按钮的颜色
     *
     * @param colors
     */
    public void setBtnTextColor(int colors) {

        // The same timing rule as setBtnTextSize applies, because the buttons exist only after
        // onCreate.
        mCancel.setTextColor(colors);
        mConfirm.setTextColor(colors);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before the findViewById calls below, or those calls will not
        // find the views.
        this.setContentView(R.layout.common_dialog_layout);

        mLayoutTitle = (LinearLayout) findViewById(R.id.comDialog_title_layout);

        mTvContent = (TextView) findViewById(R.id.comDialog_contentText_tv);

        mConfirm = (Button) findViewById(R.id.comDialog_confirm_btn);
        mCancel = (Button) findViewById(R.id.comDialog_cancel_btn);

        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        // initView must come after the lookups above, because it writes into mTvContent and both
        // buttons.
        initView();
        initDialog(context);
    }

    private void initDialog(Context context) {
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Returning true consumes the first back key press, so the dialog stays open.
                // Auto-repeated key events, whose repeat count is above zero, return false and
                // pass on to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The division happens before the multiplication. For example, a width of 1080 gives 180 ×
        // 5 = 900, and a width of 1000 gives 166 × 5 = 830.
        params.width = (d.getWidth() / 6) * 5;
        getWindow().setAttributes(params);
    }

    private void initView() {

        if (this.getContent() == null) {

            mTvContent.setVisibility(View.GONE);
        } else {

            mTvContent.setText(this.getContent());
            // A content size of 0.0 means the size was never set, so the text size from the layout
            // is kept.
            if (this.getContentSize() != 0.0) {
                mTvContent.setTextSize(this.getContentSize());
            }
        }

        mCancel.setText(this.getLeftBtnText());
        mConfirm.setText(this.getRightBtnText());
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 左边点击按钮
            case R.id.comDialog_cancel_btn:
                // The listener runs before dismiss, so it can still read from or act on the
                // showing dialog.
                listener.onLeftBtnClick(this);
                dismiss();
                break;
            // 右边点击按钮
            case R.id.comDialog_confirm_btn:
                listener.onRightBtnClick(this);
                dismiss();
            break;
            default:
                break;
        }

    }

    public void setTitleLayoutVisibility(int Visibility) {
        this.Visibility = Visibility;
    }

    public int visibility() {
        return Visibility;
    }

}
