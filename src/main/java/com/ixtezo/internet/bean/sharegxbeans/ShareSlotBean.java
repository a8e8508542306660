package com.ixtezo.internet.bean.sharegxbeans;

import java.util.List;

/**
 * Slots as three lists matched by index, holding a date, a title and a Boolean use flag for each
 * slot.
 */
public class ShareSlotBean {
    private List<String> date;
    private List<String> title;
    private List<Boolean> use;

    public List<String> getDate() { return date; }
    public List<String> getTitle() { return title; }
    public List<Boolean> getUse() { return use; }
}
