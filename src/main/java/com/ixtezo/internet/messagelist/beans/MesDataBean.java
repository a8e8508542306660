package com.ixtezo.internet.messagelist.beans;

/**
 * One message: the sender's uid, read state, number, title, content, date and category, plus an
 * attachment kind, uid and number. Only number and mposition have setters, so they can change
 * after the bean is filled; the other fields are read-only.
 */
public class MesDataBean {
    private String uid;
    private int read;
    private int number;
    private int mposition;
    private String title;
    private String content;
    private int attachKind;
    private String attachUid;
    private int attachNumber;
    private int category;
    private String date;

    public String getUid() { return uid; }
    public int getRead() { return read; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public int getMposition() { return mposition; }
    public void setMposition(int mposition) { this.mposition = mposition; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public int getAttachKind() { return attachKind; }
    public String getAttachUid() { return attachUid; }
    public int getAttachNumber() { return attachNumber; }
    public int getCategory() { return category; }
    public String getDate() { return date; }
}
