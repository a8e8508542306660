/*
 * Per-call generic result callback, plus failback, a failure signal that carries no details.
 */
package com.ixtezo.internet;

public interface MCallBack {

    <T> void callback(T t);

    void failback();
}
