/*
 * Holds five category lists from a reply, each entry an id and a name. No setter or constructor
 * fills them here, so they stay null or zero unless set by field-level deserialization.
 */
package com.ixtezo.internet.bean;

import java.util.List;

public class ClassifyBean {
    private List<Category1Bean> category1;
    private List<Category2Bean> category2;
    private List<Category3Bean> category3;
    private List<Category4Bean> category4;
    private List<Category5Bean> category5;

    public List<Category1Bean> getCategory1() { return category1; }
    public List<Category2Bean> getCategory2() { return category2; }
    public List<Category3Bean> getCategory3() { return category3; }
    public List<Category4Bean> getCategory4() { return category4; }
    public List<Category5Bean> getCategory5() { return category5; }

    public static class Category1Bean {
        private int id;
        private String name;

        public int getId() { return id; }
        public String getName() { return name; }
    }

    /**
     * The four subclasses add nothing, so every list holds entries of the same id-and-name shape
     * as category1.
     */
    public static class Category2Bean extends Category1Bean {}
    public static class Category3Bean extends Category1Bean {}
    public static class Category4Bean extends Category1Bean {}
    public static class Category5Bean extends Category1Bean {}
}
