package com.ixtezo.internet.bean.sharegxbeans;

/**
 * A reply with a return code, an action count and a time held as a long.
 */
public class shareInfoBean {
    private int return_code;
    private int actioncount;
    private long time;

    public int getReturn_code() { return return_code; }
    public int getActioncount() { return actioncount; }
    public long getTime() { return time; }
}
