/*
 * Generic one-method callback where T is bound per call, not per implementation, so one handler
 * can receive any type.
 */
package com.ixtezo.internet;

public interface ICallBack {
    <T> void callback(T t);
}
