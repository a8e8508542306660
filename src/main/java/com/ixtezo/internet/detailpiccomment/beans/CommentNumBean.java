package com.ixtezo.internet.detailpiccomment.beans;

import java.util.List;

/**
 * A single list of integer numbers and nothing else.
 */
public class CommentNumBean {
    private List<Integer> number;

    public List<Integer> getNumber() { return number; }
}
