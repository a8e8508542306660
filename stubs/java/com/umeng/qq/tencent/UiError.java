/* Stand-in for the QQ login bundled with Umeng, com.umeng.qq.tencent: QQ is not installed here, so no login is ever granted. */
package com.umeng.qq.tencent;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
