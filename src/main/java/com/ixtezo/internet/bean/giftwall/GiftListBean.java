package com.ixtezo.internet.bean.giftwall;

import java.util.List;

/**
 * A list of gifts, each with an id, name, price, fire and item type, plus a nogoods string.
 */
public class GiftListBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String name;
        private int price;
        private int fire;
        private String nogoods;
        private int itemtype;

        /**
         * Leaves every field at zero or null.
         */
        public DataBean() {}

        /**
         * Builds an entry locally with only a price, name and id; fire, nogoods and itemtype keep
         * their defaults until set.
         */
        public DataBean(int price, String name, int id) {
            this.price = price;
            this.name = name;
            this.id = id;
        }

        public int getId() { return id; }
        public String getName() { return name; }
        public int getPrice() { return price; }
        public int getFire() { return fire; }
        public String getNogoods() { return nogoods; }
        public void setNogoods(String nogoods) { this.nogoods = nogoods; }
        public int getItemtype() { return itemtype; }
        public void setItemtype(int itemtype) { this.itemtype = itemtype; }
    }
}
