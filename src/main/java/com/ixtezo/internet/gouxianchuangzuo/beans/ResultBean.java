package com.ixtezo.internet.gouxianchuangzuo.beans;

/**
 * A reply that holds only its return code.
 */
public class ResultBean {
    private int return_code;

    public int getReturn_code() { return return_code; }
}
