/*
 * Holds a result with return_code, status and reason, followed by two parallel groups of uid,
 * gender, value, pic and name fields, suffixed _min and _max. Each of the thirteen fields has a
 * getter and setter that store or return the value unchanged, with no validation or defaults.
 * Unset ints therefore read 0 and unset strings read null.
 */
package com.ixtezo.internet.bean;

public class PiPeiBean {

    private int return_code;
    private String status;
    private String reason;
    /**
     * The _min group starts here and mirrors the _max group at uid_max field for field. Nothing
     * keeps the two groups ordered or consistent with each other.
     */
    private String uid_min;
    private int gender_min;
    private int value_min;
    private int pic_min;
    private String name_min;
    /**
     * Setting any _max field leaves its _min counterpart untouched, so callers must fill each side
     * themselves.
     */
    private String uid_max;
    private int gender_max;
    private int value_max;
    private int pic_max;
    private String name_max;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getName_min() {
        return name_min;
    }

    public void setName_min(String name_min) {
        this.name_min = name_min;
    }

    public int getValue_min() {
        return value_min;
    }

    public void setValue_min(int value_min) {
        this.value_min = value_min;
    }

    public String getUid_max() {
        return uid_max;
    }

    public void setUid_max(String uid_max) {
        this.uid_max = uid_max;
    }

    public int getPic_max() {
        return pic_max;
    }

    public void setPic_max(int pic_max) {
        this.pic_max = pic_max;
    }

    public String getName_max() {
        return name_max;
    }

    public void setName_max(String name_max) {
        this.name_max = name_max;
    }

    public int getGender_max() {
        return gender_max;
    }

    public void setGender_max(int gender_max) {
        this.gender_max = gender_max;
    }

    public String getUid_min() {
        return uid_min;
    }

    public void setUid_min(String uid_min) {
        this.uid_min = uid_min;
    }

    public int getValue_max() {
        return value_max;
    }

    public void setValue_max(int value_max) {
        this.value_max = value_max;
    }

    public int getPic_min() {
        return pic_min;
    }

    public void setPic_min(int pic_min) {
        this.pic_min = pic_min;
    }

    public int getGender_min() {
        return gender_min;
    }

    public void setGender_min(int gender_min) {
        this.gender_min = gender_min;
    }

    /**
     * The return code is a plain int with no mapping to status or reason, so each of these three
     * values is read separately.
     */
    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
