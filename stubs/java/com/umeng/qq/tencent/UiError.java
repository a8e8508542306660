/* Stand-in for the QQ login bundled with Umeng, com.umeng.qq.tencent: QQ is not installed here, so no login is ever granted. */
package com.umeng.qq.tencent;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
