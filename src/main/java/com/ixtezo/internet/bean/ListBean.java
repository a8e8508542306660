package com.ixtezo.internet.bean;

import java.util.List;

/**
 * A reply with a return code and three separate lists of prize tag, text and number. Matching
 * their entries by position depends on the lists having equal lengths.
 */
public class ListBean {
    private int return_code;
    private List<Integer> prize_tag;
    private List<String> prize_text;
    private List<Integer> prize_number;

    public int getReturn_code() { return return_code; }
    public List<Integer> getPrize_tag() { return prize_tag; }
    public List<String> getPrize_text() { return prize_text; }
    public List<Integer> getPrize_number() { return prize_number; }
}
