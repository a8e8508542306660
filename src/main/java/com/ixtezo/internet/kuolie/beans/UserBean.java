/*
 * Holds one user's profile values as private fields, each read and written through its own getter
 * and setter, with the boolean exposed through isUserlike in the bean style. No method checks or
 * transforms a value: a setter stores exactly what it receives and the matching getter returns it.
 */
package com.ixtezo.internet.kuolie.beans;

public class UserBean {
    private int famous; // 名人
    /**
     * Reference fields such as uid, name and qianming start null and stay null until set, so
     * callers must check them before calling methods on them.
     */
    private String uid;
    private String name;
    private String qianming;
    private String mytag;
    /**
     * Numeric fields start at 0, so an unset count reads the same as a real zero.
     */
    private int gender;
    private int xunzhang;
    private String baishiqdz; //拜师请帖状态
    private String friendqdz;
    private String shoutuqdz;
    private int audio;
    private int fensi;
    private int guajian;
    private int guanzhu;
    private int idnumber;
    private int exp;
    private int vip;
    /**
     * Starts false, so a bean whose setter was never called reports false.
     */
    private boolean userlike;

    /**
     * Named isUserlike rather than getUserlike, the form bean-style tools expect for a primitive
     * boolean property.
     */
    public boolean isUserlike() {
        return userlike;
    }

    public void setUserlike(boolean userlike) {
        this.userlike = userlike;
    }

    public String getQianming() {
        return qianming;
    }

    /**
     * Accepts null or empty strings unchanged, with no trimming or length check.
     */
    public void setQianming(String qianming) {
        this.qianming = qianming;
    }

    public int getFamous() {
        return famous;
    }

    public void setFamous(int famous) {
        this.famous = famous;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBaishiqdz() {
        return baishiqdz;
    }

    public void setBaishiqdz(String baishiqdz) {
        this.baishiqdz = baishiqdz;
    }

    public String getFriendqdz() {
        return friendqdz;
    }

    public void setFriendqdz(String friendqdz) {
        this.friendqdz = friendqdz;
    }

    public int getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(int idnumber) {
        this.idnumber = idnumber;
    }

    public String getShoutuqdz() {
        return shoutuqdz;
    }

    public void setShoutuqdz(String shoutuqdz) {
        this.shoutuqdz = shoutuqdz;
    }

    public int getFensi() {
        return fensi;
    }

    public void setFensi(int fensi) {
        this.fensi = fensi;
    }

    public int getGuajian() {
        return guajian;
    }

    public void setGuajian(int guajian) {
        this.guajian = guajian;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMytag() {
        return mytag;
    }

    public void setMytag(String mytag) {
        this.mytag = mytag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getXunzhang() {
        return xunzhang;
    }

    public void setXunzhang(int xunzhang) {
        this.xunzhang = xunzhang;
    }

    public int getAudio() {
        return audio;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(int guanzhu) {
        this.guanzhu = guanzhu;
    }
}
