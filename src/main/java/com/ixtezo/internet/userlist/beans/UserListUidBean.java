package com.ixtezo.internet.userlist.beans;

import java.util.List;

/**
 * User uids with a matching list of star flags and one overall number.
 */
public class UserListUidBean {
    private List<String> uid;
    private List<Boolean> star;
    private int number;

    public List<String> getUid() { return uid; }
    public List<Boolean> getStar() { return star; }
    public int getNumber() { return number; }
}
