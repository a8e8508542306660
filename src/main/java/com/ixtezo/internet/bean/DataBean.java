/*
 * Carries one record of five strings: game id, skin name, address, name and phone number. Each is
 * read through its getter.
 */
package com.ixtezo.internet.bean;

public class DataBean {
    private String game_id;
    private String skin_name;
    private String address;
    private String name;
    private String phonenumber;

    public String getGame_id() { return game_id; }
    public String getSkin_name() { return skin_name; }
    public String getAddress() { return address; }
    public String getName() { return name; }
    public String getPhonenumber() { return phonenumber; }
}
