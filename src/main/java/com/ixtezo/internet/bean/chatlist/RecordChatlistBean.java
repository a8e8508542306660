/*
 * Plain data holder for a chat-list record result: status, reason, return code and uid data, each
 * a public field with a getter and setter that apply no checks.
 */
package com.ixtezo.internet.bean.chatlist;

import java.util.List;

public class RecordChatlistBean {

    public String status;
    public String reason;
    /**
     * Stays 0 unless set.
     */
    public int return_code;
    public String uidarray;
    /**
     * Element type is left open, and nothing keeps it in step with uidarray.
     */
    public List<?> uidarraylist;

    public String getReason() {
        return reason;
    }

    public int getReturn_code() {
        return return_code;
    }

    public String getStatus() {
        return status;
    }

    public String getUidarray() {
        return uidarray;
    }

    public List<?> getUidarraylist() {
        return uidarraylist;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUidarray(String uidarray) {
        this.uidarray = uidarray;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setUidarraylist(List<?> uidarraylist) {
        this.uidarraylist = uidarraylist;
    }
}
