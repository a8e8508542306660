package com.ixtezo.internet.bean.shop;

/**
 * A reply's return code together with a count of login days.
 */
public class BuqianBean {
    private int return_code;
    private int logindays;

    public int getReturn_code() { return return_code; }
    public int getLogindays() { return logindays; }
}
