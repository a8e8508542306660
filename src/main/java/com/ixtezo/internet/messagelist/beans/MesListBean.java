package com.ixtezo.internet.messagelist.beans;

import java.util.List;

/**
 * Message numbers and categories in two lists matched by index, together with a separate count.
 */
public class MesListBean {
    private List<Integer> number;
    private List<Integer> category;
    private int count;

    public List<Integer> getNumber() { return number; }
    public List<Integer> getCategory() { return category; }
    public int getCount() { return count; }
}
