/*
 * Carries a list of integers under the picnum property through a plain getter and setter.
 */
package com.ixtezo.internet.bean.shouquanpic;

import java.util.List;

public class PicNumBean {

    private List<Integer> picnum;

    public List<Integer> getPicnum() {
        return picnum;
    }

    public void setPicnum(List<Integer> picnum) {
        this.picnum = picnum;
    }

}
