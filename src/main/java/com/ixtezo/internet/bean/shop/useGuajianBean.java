package com.ixtezo.internet.bean.shop;

/**
 * A reply that holds only a return code.
 */
public class useGuajianBean {
    private int return_code;

    public int getReturn_code() { return return_code; }
}
