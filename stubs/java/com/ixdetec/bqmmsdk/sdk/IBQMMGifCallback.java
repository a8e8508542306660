/* Stand-in for the BQMM sticker SDK's GIF query callback. */
package com.ixdetec.bqmmsdk.sdk;

import java.util.List;

public interface IBQMMGifCallback<T> {
    void onSuccess(List<T> result);
    void onError(String message);
}
