package com.ixtezo.internet.bean.sharegxbeans;

import java.util.List;

/**
 * Share counts as three lists matched by index: uid, name and number. MyShareListBean holds one
 * such triple.
 */
public class ShareListBean {
    private List<String> uid;
    private List<String> name;
    private List<Integer> number;

    public List<String> getUid() { return uid; }
    public List<String> getName() { return name; }
    public List<Integer> getNumber() { return number; }
}
