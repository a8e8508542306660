package com.ixtezo.internet.bean;

/**
 * A reply's return code and the reason text that goes with it.
 */
public class MyResultBean {
    private int return_code;
    private String reason;

    public int getReturn_code() { return return_code; }
    public String getReason() { return reason; }
}
