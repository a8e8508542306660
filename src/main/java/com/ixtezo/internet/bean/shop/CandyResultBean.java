package com.ixtezo.internet.bean.shop;

/**
 * A reply's return code and the number that results.
 */
public class CandyResultBean {
    private int return_code;
    private int number;

    public int getReturn_code() { return return_code; }
    public int getNumber() { return number; }
}
