package com.ixtezo.internet.bean;

import java.util.List;

/**
 * Two separate lists, titles and picture numbers, whose entries are paired by position.
 */
public class TagBean {
    private List<String> title;
    private List<Integer> picnum;

    public List<String> getTitle() { return title; }
    public List<Integer> getPicnum() { return picnum; }
}
