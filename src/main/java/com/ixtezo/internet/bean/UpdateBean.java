package com.ixtezo.internet.bean;

/**
 * A reply that carries nothing but its return code.
 */
public class UpdateBean {
    private int return_code;

    public int getReturn_code() { return return_code; }
}
