/*
 * Holds one user's profile and settings as a flat set of private fields, each with a plain getter
 * and setter that store or return the value unchanged. Most fields are ints; the rest are strings
 * plus one List<Integer>. No field is validated or derived from another, so related values stay
 * consistent only if the caller sets them together. Declarations are scattered among the
 * accessors, so a field may be declared below its getter. Unset ints read 0, and unset strings and
 * the list read null.
 */
package com.ixtezo.internet.bean.log;

import java.util.List;

public class UserInfoBean {
    /**
     * paint_selected and gouxian_selected are separate ints, and neither setter changes the other.
     */
    private int paint_selected;

    private int gouxian_selected;

    private int chatpermission;

    /**
     * token
     */
    private String token;

    private int gznoticeset;

    /**
     * fbgx, fbpaint and fbtuse are three independent ints with no shared setter.
     */
    private int fbgx;

    private int audio;
    private String likeweb;
    /**
     * guajian, guajianlist and guajianarray are stored separately. Nothing keeps the ints in step
     * with the size or contents of the list.
     */
    private int guajian;
    /**
     * newfansmessage, collectmessage, cancelfollowmessage, friendapply and momentfriendlikemessage
     * are independent ints, each changed only through its own setter.
     */
    private int newfansmessage;
    private int collectmessage;
    private int cancelfollowmessage;
    private int friendapply;
    /**
     * top1 and top2 are separate values, and neither is checked against the other.
     */
    private int top1;
    private int top2;
    private int tangyou;
    private int fbpaint;
    private int momentfriendlikemessage;

    private int tangguoshow;
    /**
     * 登录天数
     */

    private int logindays;

    private int papernum;

    private int judgement;

    /**
     * rongkey, rongsecret and rongtoken are three separate strings, each null until its own setter
     * runs.
     */
    private String rongkey;

    private String rongsecret;

    private int likenum;
    /**
     * uid is a String and idnumber is an int. They are independent, and setting one never fills in
     * the other.
     */
    private String uid;

    private int guajianlist;

    private int idnumber;

    /**
     * qdexp, tuseexp and exp are separate fields. getExp returns the stored value and does not sum
     * the other two.
     */
    private int qdexp;
    /**
     * 理由
     */

    private String reason;

    private int famous;

    private int mentorapply;

    /**
     * The counters friendnum, likenum, follownum, fansnum, collectnum, collectednum, mentornum,
     * pupilnum, invitenum and papernum take any int, including negatives, with no bounds check.
     */
    private int friendnum;

    private int tuseexp;

    private String mytag;

    private int collectednum;

    private String comiclike;

    private int mentornum;

    private int pupilnum;

    /**
     * buqiancard is a plain count with no lower bound enforced here.
     */
    private int buqiancard;

    private int tusemate;

    /**
     * 注册日期
     */
    private String registerdate;

    private int exam;

    private int collectnum;
    /**
     * 绑定手机号
     */

    private String phone;

    private int kuolie;

    private String qianming;

    private String name;

    /**
     * 粉丝数
     */
    private int fansnum;
    private String rolelike;
    private int follownum;
    private int role;

    /**
     * 邀请码
     */

    private int invite_code;
    public String getQianming() {
        return qianming;
    }

    public void setQianming(String qianming) {
        this.qianming = qianming;
    }



    public String getComiclike() {
        return comiclike;
    }

    public void setComiclike(String comiclike) {
        this.comiclike = comiclike;
    }


    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getFbgx() {
        return fbgx;
    }

    public void setFbgx(int fbgx) {
        this.fbgx = fbgx;
    }

    public int getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(int idnumber) {
        this.idnumber = idnumber;
    }

    public int getTangguoshow() {
        return tangguoshow;
    }

    public void setTangguoshow(int tangguoshow) {
        this.tangguoshow = tangguoshow;
    }

    public int getGuajianlist() {
        return guajianlist;
    }

    public void setGuajianlist(int guajianlist) {
        this.guajianlist = guajianlist;
    }

    public int getPupilnum() {
        return pupilnum;
    }

    public void setPupilnum(int pupilnum) {
        this.pupilnum = pupilnum;
    }

    public int getMentornum() {
        return mentornum;
    }

    public void setMentornum(int mentornum) {
        this.mentornum = mentornum;
    }

    public int getGuajian() {
        return guajian;
    }

    public void setGuajian(int guajian) {
        this.guajian = guajian;
    }

    public int getFollownum() {
        return follownum;
    }

    public void setFollownum(int follownum) {
        this.follownum = follownum;
    }

    public int getKuolie() {
        return kuolie;
    }

    public void setKuolie(int kuolie) {
        this.kuolie = kuolie;
    }

    /**
     * The backing field vip is declared after this pair of accessors.
     */
    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * vip and vipexpire are never cross-checked, so an expiry string in the past does not reset
     * vip.
     */
    private int vip;
    /**
     * 经验值
     */
    private int exp;

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getMomentfriendlikemessage() {
        return momentfriendlikemessage;
    }

    public void setMomentfriendlikemessage(int momentfriendlikemessage) {
        this.momentfriendlikemessage = momentfriendlikemessage;
    }

    /**
     * firstlogin is separate from the first field near the end of the class, and setting one
     * leaves the other unchanged.
     */
    private int firstlogin;

    public int getFirstlogin() {
        return firstlogin;
    }

    public void setFirstlogin(int firstlogin) {
        this.firstlogin = firstlogin;
    }

    public int getFriendnum() {
        return friendnum;
    }

    public void setFriendnum(int friendnum) {
        this.friendnum = friendnum;
    }

    public int getCollectnum() {
        return collectnum;
    }

    public void setCollectnum(int collectnum) {
        this.collectnum = collectnum;
    }

    public String getRolelike() {
        return rolelike;
    }

    public void setRolelike(String rolelike) {
        this.rolelike = rolelike;
    }

    public int getExam() {
        return exam;
    }

    public void setExam(int exam) {
        this.exam = exam;
    }

    public int getChatpermission() {
        return chatpermission;
    }

    public void setChatpermission(int chatpermission) {
        this.chatpermission = chatpermission;
    }

    /**
     * Returned as the raw string; no date parsing or comparison happens in this class.
     */
    public String getVipexpire() {
        return vipexpire;
    }

    public void setVipexpire(String vipexpire) {
        this.vipexpire = vipexpire;
    }

    private String vipexpire;
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(int invite_code) {
        this.invite_code = invite_code;
    }

    public String getLikeweb() {
        return likeweb;
    }

    public void setLikeweb(String likeweb) {
        this.likeweb = likeweb;
    }

    /**
     * coin is read and written directly, so any balance arithmetic happens in callers.
     */
    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    private int coin;
    /**
     * status is a String kept alongside the int return_code, and the two are stored independently.
     */
    private String status;
    private int messageboard;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getMessageboard() {
        return messageboard;
    }

    public void setMessageboard(int messageboard) {
        this.messageboard = messageboard;
    }

    public int getJudgement() {
        return judgement;
    }

    public void setJudgement(int judgement) {
        this.judgement = judgement;
    }

    public int getFansnum() {
        return fansnum;
    }

    public void setFansnum(int fansnum) {
        this.fansnum = fansnum;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * The gender field is declared just below this pair of accessors.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * 性别
     */
    private int gender;

    public int getGznoticeset() {
        return gznoticeset;
    }

    public void setGznoticeset(int gznoticeset) {
        this.gznoticeset = gznoticeset;
    }

    public String getRongkey() {
        return rongkey;
    }

    public void setRongkey(String rongkey) {
        this.rongkey = rongkey;
    }

    public int getFriendapply() {
        return friendapply;
    }

    public void setFriendapply(int friendapply) {
        this.friendapply = friendapply;
    }

    public int getTop1() {
        return top1;
    }

    public void setTop1(int top1) {
        this.top1 = top1;
    }

    public int getTop2() {
        return top2;
    }

    public void setTop2(int top2) {
        this.top2 = top2;
    }

    public int getLogindays() {
        return logindays;
    }

    public void setLogindays(int logindays) {
        this.logindays = logindays;
    }

    public int getQdexp() {
        return qdexp;
    }

    public void setQdexp(int qdexp) {
        this.qdexp = qdexp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getBuqiancard() {
        return buqiancard;
    }

    public void setBuqiancard(int buqiancard) {
        this.buqiancard = buqiancard;
    }

    /**
     * teacher is independent of mentornum, pupilnum and mentorapply.
     */
    public int getTeacher() {
        return teacher;
    }

    public void setTeacher(int teacher) {
        this.teacher = teacher;
    }

    private int teacher;

    public int getCancelfollowmessage() {
        return cancelfollowmessage;
    }

    public void setCancelfollowmessage(int cancelfollowmessage) {
        this.cancelfollowmessage = cancelfollowmessage;
    }

    /**
     * rate takes any int, with no range enforced.
     */
    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getMytag() {
        return mytag;
    }

    public void setMytag(String mytag) {
        this.mytag = mytag;
    }

    private int rate;

    public int getTuseexp() {
        return tuseexp;
    }

    public void setTuseexp(int tuseexp) {
        this.tuseexp = tuseexp;
    }

    public int getNewfansmessage() {
        return newfansmessage;
    }

    public void setNewfansmessage(int newfansmessage) {
        this.newfansmessage = newfansmessage;
    }

    public String getRongsecret() {
        return rongsecret;
    }

    public void setRongsecret(String rongsecret) {
        this.rongsecret = rongsecret;
    }

    public int getPapernum() {
        return papernum;
    }

    public void setPapernum(int papernum) {
        this.papernum = papernum;
    }

    public int getTusemate() {
        return tusemate;
    }

    public void setTusemate(int tusemate) {
        this.tusemate = tusemate;
    }

    public int getCollectednum() {
        return collectednum;
    }

    public void setCollectednum(int collectednum) {
        this.collectednum = collectednum;
    }

    public int getAudio() {
        return audio;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public int getPaint_selected() {
        return paint_selected;
    }

    public void setPaint_selected(int paint_selected) {
        this.paint_selected = paint_selected;
    }

    public String getRongtoken() {
        return rongtoken;
    }

    public void setRongtoken(String rongtoken) {
        this.rongtoken = rongtoken;
    }

    private String rongtoken;

    public int getFamous() {
        return famous;
    }

    public void setFamous(int famous) {
        this.famous = famous;
    }

    /**
     * address is held as one unparsed string.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String address;

    public int getFbtuse() {
        return fbtuse;
    }

    public void setFbtuse(int fbtuse) {
        this.fbtuse = fbtuse;
    }

    /**
     * invitenum is separate from invite_code: one is not derived from the other.
     */
    public int getInvitenum() {
        return invitenum;
    }

    public void setInvitenum(int invitenum) {
        this.invitenum = invitenum;
    }

    private int fbtuse;
    private int invitenum;

    public int getFbpaint() {
        return fbpaint;
    }

    public void setFbpaint(int fbpaint) {
        this.fbpaint = fbpaint;
    }

    public String getRegisterdate() {
        return registerdate;
    }

    public void setRegisterdate(String registerdate) {
        this.registerdate = registerdate;
    }




    public int getLikenum() {
        return likenum;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public int getTangyou() {
        return tangyou;
    }

    public void setTangyou(int tangyou) {
        this.tangyou = tangyou;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getGouxian_selected() {
        return gouxian_selected;
    }

    public void setGouxian_selected(int gouxian_selected) {
        this.gouxian_selected = gouxian_selected;
    }

    public int getCollectmessage() {
        return collectmessage;
    }

    public void setCollectmessage(int collectmessage) {
        this.collectmessage = collectmessage;
    }

    public int getMentorapply() {
        return mentorapply;
    }

    public void setMentorapply(int mentorapply) {
        this.mentorapply = mentorapply;
    }

    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    /**
     * age takes any int, with no range check.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    private int age;
    /**
     * return_code is an ordinary field here, so the profile and its result code are kept in the
     * same object.
     */
    private int return_code;
    private int first;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    /**
     * Returns the stored list itself rather than a copy or an unmodifiable view, unlike getSlides
     * in CarouselBannerData. A caller that changes it changes this bean.
     */
    public List<Integer> getGuajianarray() {
        return guajianarray;
    }

    /**
     * Keeps the caller's reference, so later changes made through that reference show up here.
     * Passing null makes getGuajianarray return null.
     */
    public void setGuajianarray(List<Integer> guajianarray) {
        this.guajianarray = guajianarray;
    }

    private List<Integer> guajianarray;
}
