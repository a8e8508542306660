package com.ixtezo.internet.bean.sharegxbeans;

/** One user of the share list: uid, name and how many shares. */
public class MyShareListBean {
    private String uid;
    private String name;
    private int number;

    public MyShareListBean(String uid, String name, int number) {
        this.uid = uid;
        this.name = name;
        this.number = number;
    }

    public String getUid() { return uid; }
    public String getName() { return name; }
    public int getNumber() { return number; }
}
