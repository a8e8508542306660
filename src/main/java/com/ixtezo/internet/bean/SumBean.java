package com.ixtezo.internet.bean;

/**
 * A reply's return code together with an integer chance count.
 */
public class SumBean {
    private int return_code;
    private int chance;

    public int getReturn_code() { return return_code; }
    public int getChance() { return chance; }
}
