/*
 * One comment: the author's uid, name and vip level, the text and a long time, the like and top
 * counts, whether the user liked it, and a linked number, name and content.
 */
package com.ixtezo.internet.detailpiccomment.beans;

public class CommentContentBean {
    private String uid;
    private String name;
    private int vip;
    private String content;
    private long time;
    private int like;
    private int top;
    private boolean userislike;
    private int linknumber;
    private String linkname;
    private String linkcontent;

    public String getUid() { return uid; }
    public String getName() { return name; }
    public int getVip() { return vip; }
    public String getContent() { return content; }
    public long getTime() { return time; }
    public int getLike() { return like; }
    public int getTop() { return top; }
    public boolean isUserislike() { return userislike; }
    /**
     * The only setter in this type, so the liked flag can be flipped locally after the bean is
     * filled; the like count is not changed here.
     */
    public void setUserislike(boolean userislike) { this.userislike = userislike; }
    public int getLinknumber() { return linknumber; }
    public String getLinkname() { return linkname; }
    public String getLinkcontent() { return linkcontent; }
}
