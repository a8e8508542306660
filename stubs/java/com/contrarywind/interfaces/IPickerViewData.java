/* Stand-in for the Android-PickerView library's IPickerViewData (not served by any registry): an item that gives its picker label. */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
