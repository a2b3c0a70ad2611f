package com.tencent.tauth;

/** Stand-in for the QQ SDK's IUiListener (not the real library): the three answers of a QQ call. */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
