// Stands in for Android-PickerView (com.contrarywind:Android-PickerView 4.x), which no Maven repository
// serves here: the settings a TimePickerBuilder collects for its TimePickerView.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = new String[]{"", "", "", "", "", ""};
    public String titleText = "";
    public String cancelText = "取消";
    public String submitText = "确定";
    public int titleSize = 18;
    public int contentTextSize = 18;
    public int cancelColor;
    public int submitColor;
    public int textColorCenter;
    public boolean cyclic = false;
    public boolean outSideCancelable = true;
    public boolean isDialog = false;
}
