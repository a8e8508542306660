package com.ixtezo.internet.bean.shop;

import java.util.List;

/**
 * A list of items, each with an id, a price, a reason string and a canbuy flag. canbuy is an int
 * rather than a boolean, so callers must compare its value.
 */
public class guajianBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private int price;
        private int canbuy;
        private String reason;

        public int getId() { return id; }
        public int getPrice() { return price; }
        public int getCanbuy() { return canbuy; }
        public String getReason() { return reason; }
    }
}
