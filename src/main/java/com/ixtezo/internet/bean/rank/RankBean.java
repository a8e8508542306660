package com.ixtezo.internet.bean.rank;

import java.util.List;

/**
 * A ranking reply: uid, name and number lists matched by index, a single rank value, and a
 * separate list of winner strings.
 */
public class RankBean {
    private List<String> uidarray;
    private List<String> namearray;
    private List<Integer> numberarray;
    private int rank;
    private List<String> winner;

    public List<String> getUidarray() { return uidarray; }
    public List<String> getNamearray() { return namearray; }
    public List<Integer> getNumberarray() { return numberarray; }
    public int getRank() { return rank; }
    public List<String> getWinner() { return winner; }
}
