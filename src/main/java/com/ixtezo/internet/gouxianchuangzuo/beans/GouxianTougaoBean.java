package com.ixtezo.internet.gouxianchuangzuo.beans;

import java.util.List;

/**
 * Submissions: reply entries with a title, content, a date string and float width and height, plus
 * a separate picnum list. Because width and height are floats, their ratio needs no cast to avoid
 * integer division.
 */
public class GouxianTougaoBean {
    private List<DataBean> data;
    private List<Integer> picnum;

    public List<DataBean> getData() { return data; }
    public List<Integer> getPicnum() { return picnum; }

    public static class DataBean {
        private String reply_title;
        private String reply_content;
        private String date;
        private float width;
        private float height;

        public String getReply_title() { return reply_title; }
        public String getReply_content() { return reply_content; }
        public String getDate() { return date; }
        public float getWidth() { return width; }
        public float getHeight() { return height; }
    }
}
