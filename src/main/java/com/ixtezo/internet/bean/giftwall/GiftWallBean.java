package com.ixtezo.internet.bean.giftwall;

import java.util.List;

/**
 * A gift wall: each gift has an id, name, price and fire, plus a number count. There are no
 * setters, so values come only from whatever fills the private fields.
 */
public class GiftWallBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String name;
        private int price;
        private int fire;
        private int number;

        public int getId() { return id; }
        public String getName() { return name; }
        public int getPrice() { return price; }
        public int getFire() { return fire; }
        public int getNumber() { return number; }
    }
}
