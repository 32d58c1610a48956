// Plain stand-in for the QQ open SDK, which no registry serves. Only what view/FengXiangDialog calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
