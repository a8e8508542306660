/*
 * Holds a list of DataBean items and a separate list of integers, both with plain accessors.
 * DataBean stores one item's fields and builds thumbnail URLs from a fixed server base, a path
 * segment chosen by contentkind, and one underscore-separated token of thumbnumber. Unset lists
 * read null.
 */
package com.ixtezo.internet.bean.challenge;

import java.util.List;

public class ChallengeBean {

    /**
     * This list-level picnum is separate from each DataBean's own int picnum. No code here relates
     * the two.
     */
    private List<Integer> picnum;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<Integer> getPicnum() {
        return picnum;
    }

    public void setPicnum(List<Integer> picnum) {
        this.picnum = picnum;
    }

    public static class DataBean {

        /**
         * These three values are the only contentkind codes that getImageUrl turns into a path
         * segment.
         */
        public static final int coloring = 1;//涂色
        public static final int tracing = 2;//勾线
        public static final int creating = 3;//创作
        private String title;
        private int number;
        private int thumb;
        private int contentkind;
        private String thumbnumber;
        private int picnum;
        private int category;
        private String imageUrl;
        private int popular;

        /**
         * Rebuilds the URL on every call and overwrites the imageUrl field, so that field holds
         * only the last URL built. Argument i selects one token of thumbnumber: with "12_34_56",
         * i=1 appends "34". An i past the last token throws ArrayIndexOutOfBoundsException, and a
         * null thumbnumber throws NullPointerException.
         */
        public String getImageUrl(int i) {
            imageUrl = "http://www.picture-server.example:51701/pic/";
            // contentkind 1 gives "tuse", 2 gives "gouxian" and 3 gives "paint". Any other value,
            // including an unset 0, appends an empty segment, so the path has two slashes in a
            // row.
            imageUrl += this.getContentkind() == coloring ? "tuse" : this.getContentkind() == tracing ? "gouxian" : this.getContentkind()
                    == creating ? "paint" : "";
            imageUrl += "/thumb?picnum=";
            // A thumbnumber with no underscore splits into a single token, so only i=0 works.
            imageUrl += this.getThumbnumber().split("_")[i];
            return imageUrl;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getThumb() {
            return thumb;
        }

        public void setThumb(int thumb) {
            this.thumb = thumb;
        }

        public int getContentkind() {
            return contentkind;
        }

        public void setContentkind(int contentkind) {
            this.contentkind = contentkind;
        }

        public String getThumbnumber() {
            return thumbnumber;
        }

        public void setThumbnumber(String thumbnumber) {
            this.thumbnumber = thumbnumber;
        }

        public int getPicnum() {
            return picnum;
        }

        public void setPicnum(int picnum) {
            this.picnum = picnum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getPopular() {
            return popular;
        }

        public void setPopular(int popular) {
            this.popular = popular;
        }
    }
}
