/*
 * Handles an xUtils string request. Depending on the constructor, it shows a non-cancelable
 * progress dialog as soon as it is built and hides it in onFinished. onSuccess parses a JSON body
 * with a status code and message into fields on the instance, so callers read isResponseSuccess,
 * getCode, getMessage and getDataObject only after it has run. onError logs the failure and shows
 * a network toast.
 */
package com.torvelio.zbmang.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public abstract class DefaultCommonCallBack implements Callback.CommonCallback<String> {
    public final static String TAG = DefaultCommonCallBack.class.getSimpleName();

    private Context mContext;
    private ProgressDialog mDialog;
    private boolean progressShow;

    /**
     * The default of true matches the one-argument constructor, which always shows the dialog.
     */
    private boolean mIsDialogShow = true;

    private String mDataObject;
    private String mMessage;
    private String mCode;
    private boolean mResponseSuccess;


    public DefaultCommonCallBack(Context context) {
        mContext = context;
        initDialogShow();

    }

    /**
     * Passing false skips creating the dialog, so mDialog stays null. For that reason onFinished
     * checks this flag before dismissing.
     */
    public DefaultCommonCallBack(Context context, boolean isDialogShow) {
        mContext = context;
        mIsDialogShow = isDialogShow;
        if (isDialogShow) {

            initDialogShow();
        }


    }

    public boolean isResponseSuccess() {
        return mResponseSuccess;
    }

    public void setmResponseSuccess(boolean mResponseSuccess) {
        this.mResponseSuccess = mResponseSuccess;
    }

    public String getDataObject() {
        return mDataObject;
    }

    public void setDataObject(String mDataObject) {
        this.mDataObject = mDataObject;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    private void initDialogShow() {

        // initViews must run first, because it creates the ProgressDialog that is shown next.
        initViews();
        mDialog.show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cancelledException) {


    }

    /**
     * 失败回调
     */
    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        // Only logs and shows a toast; the code, message and data fields keep their earlier
        // values.
        LogUtil.e("onError", throwable.toString());
        ToastUtil.TextToast("请检查网络环境是否正常");
    }

    @Override
    public void onFinished() {

        // The flag guard is needed because mDialog is null when no dialog was requested.
        if(mIsDialogShow){
            dismissProgressDialog();
        }

    }

    @Override
    public void onSuccess(String result) {
        LogUtil.log(TAG, "responseData:", result);
        try {
            // Encodes the string with the platform's default charset, then decodes those bytes as
            // UTF-8 before parsing.
            JSONObject jsonObject = new JSONObject(new String(result.getBytes(), "utf-8"));
            Log.e("json数据:", jsonObject.toString());

            if (StringUtil.isJSONObjectNotEmpty(jsonObject)) {
                // Expects a status object holding code and message. If either key is missing,
                // getString throws JSONException, which sets mResponseSuccess to false.
                mCode = jsonObject.optJSONObject("status").getString("code");
                mMessage = jsonObject.optJSONObject("status").getString("message");


                // Only the code "000" counts as success. In that case data is kept as a raw
                // string, or as an empty string if it is absent.
                if ("000".equals(mCode)) {
                    mDataObject = jsonObject.optString("data");
                    mResponseSuccess = true;
                } else {
                    mResponseSuccess = false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            mResponseSuccess = false;
            e.printStackTrace();
        } catch (JSONException e) {
            mResponseSuccess = false;
            e.printStackTrace();
        }


    }

    private void initViews() {
        mDialog = new ProgressDialog(mContext);
        // Not cancelable, so the back key does not close the progress dialog during the request.
        mDialog.setCancelable(false);
        progressShow = true;
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        mDialog.setMessage("正在请求网络");
    }


    protected void dismissProgressDialog() {

        // The isShowing check lets repeated calls pass without error.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


}
