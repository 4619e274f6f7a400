// Stands in for Android-PickerView (com.contrarywind:Android-PickerView 4.x), which no Maven repository
// serves here: the callback of the date picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
