/*
 * Three-level name tree for a picker: entries hold cities, and cities hold area strings.
 * getPickerViewText shows only the entry's name.
 */
package com.ixtezo.internet.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ShengBean implements IPickerViewData {
    public String name;
    public List<Shi> city;

    @Override
    public String getPickerViewText() {
        return this.name;
    }

    public static  class Shi{
        public String name;
        public List<String> area;
    }
}
