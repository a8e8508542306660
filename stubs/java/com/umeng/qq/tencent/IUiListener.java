/* Stand-in for the QQ login bundled with Umeng, com.umeng.qq.tencent: QQ is not installed here, so no login is ever granted. */
package com.umeng.qq.tencent;

public interface IUiListener {
    void onComplete(Object response);
    void onError(UiError error);
    void onCancel();
}
