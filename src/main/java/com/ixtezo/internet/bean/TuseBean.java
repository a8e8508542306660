package com.ixtezo.internet.bean;

import java.util.List;

/**
 * The line-art list reply, where each entry has a number, a section and a size. TuseAdapter puts
 * the number into the address of the example picture. Width and height can be set, but they have
 * no getters here.
 */
public class TuseBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int number;
        private int section;
        private int width;
        private int height;

        public int getNumber() { return number; }
        public void setNumber(int number) { this.number = number; }
        public int getSection() { return section; }
        public void setSection(int section) { this.section = section; }
        public void setWidth(int width) { this.width = width; }
        public void setHeight(int height) { this.height = height; }
    }
}
