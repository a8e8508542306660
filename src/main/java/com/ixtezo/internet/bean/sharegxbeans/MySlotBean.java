/*
 * Holds one entry's date, title, target user id, number and content kind, and turns the target id
 * and number into two request URLs. Each URL getter rebuilds its string on every call from the
 * current login uid, the app token and this bean's fields, so changes to any of them show up on
 * the next get.
 */
package com.ixtezo.internet.bean.sharegxbeans;

import com.ixtezo.App;
import com.ixtezo.activity.Index;

public class MySlotBean {
    private String date;
    private String title;
    // 查看者Id
    private String uidtaget;
    // 截屏分享网格数据 所必备参数
    private int number;
    // 构想 与截屏
    private int contentKind;

    public int getContentKind() {
        return contentKind;
    }

    public void setContentKind(int contentKind) {
        this.contentKind = contentKind;
    }

    private String gximgurl;

    public String getGximgurl() {
        // Built fresh here, stored in the field, then returned; with number 5 the query ends in
        // "&number=5".
        gximgurl = "http://www.app-host.example:51702/pic/gouxian_share/meshdata?uid="+ Index.uid+"&token="+ App.token+"&uidtarget="+getUidtaget()+"&number="+getNumber();
        return gximgurl;
    }

    public void setGximgurl(String gximgurl) {
        this.gximgurl = gximgurl;
    }

    private String zhimgUrl;

    public String getZhimgUrl() {
        // Same query parameters as getGximgurl; only the path segment differs.
        zhimgUrl = "http://www.app-host.example:51702/pic/jianbi_share/meshdata?uid="+ Index.uid+"&token="+ App.token+"&uidtarget="+getUidtaget()+"&number="+getNumber();
        return zhimgUrl;
    }

    public void setZhimgUrl(String zhimgUrl) {
        this.zhimgUrl = zhimgUrl;
    }

    /**
     * gximgurl and zhimgUrl are not set here; their getters produce them.
     */
    public MySlotBean(String date, String title, String uidtaget, int number, int contentKind) {
        this.date = date;
        this.title = title;
        this.uidtaget = uidtaget;
        this.number = number;
        this.contentKind = contentKind;
    }

    public String getUidtaget() {
        return uidtaget;
    }

    public void setUidtaget(String uidtaget) {
        this.uidtaget = uidtaget;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
