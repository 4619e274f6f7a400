// Stands in for Android-PickerView (com.contrarywind:Android-PickerView 4.x), which no Maven repository
// serves here: a dialog with one wheel (NumberPicker) for each shown field of year, month and day; the
// submit button hands the chosen date, kept within the range, to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private final PickerOptions options;

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void show() {
        Context context = options.context;
        Calendar start = options.startDate != null ? options.startDate : yearStart(1900);
        Calendar end = options.endDate != null ? options.endDate : yearStart(2100);
        Calendar date = clamp(options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance(), start, end);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        NumberPicker year = wheel(wheels, 0, start.get(Calendar.YEAR), end.get(Calendar.YEAR), date.get(Calendar.YEAR));
        // This stub builds only the year, month and day wheels and ignores the hour, minute and
        // second flags of the type, whereas Android-PickerView shows wheels for those too.
        NumberPicker month = wheel(wheels, 1, 1, 12, date.get(Calendar.MONTH) + 1);
        NumberPicker day = wheel(wheels, 2, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthLength = (picker, oldValue, newValue) -> {
            Calendar first = Calendar.getInstance();
            first.clear();
            first.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);

        TextView title = new TextView(context);
        title.setText(options.titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 30, 0, 30);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(wheels)
                .setNegativeButton(options.cancelText, null)
                .setPositiveButton(options.submitText, (d, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(year.getValue(), month.getValue() - 1, options.type[2] ? day.getValue() : 1);
                    options.timeSelectListener.onTimeSelect(clamp(picked, start, end).getTime(), wheels);
                })
                .create();
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        if (!options.isDialog) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        if (options.cancelColor != 0) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(options.cancelColor);
        }
        if (options.submitColor != 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(options.submitColor);
        }
    }

    private NumberPicker wheel(LinearLayout wheels, int field, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(options.cyclic);
        String label = options.labels[field] == null ? "" : options.labels[field];
        picker.setFormatter(v -> v + label);
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                options.context.getResources().getDisplayMetrics()));
        if (options.textColorCenter != 0) {
            picker.setTextColor(options.textColorCenter);
        }
        picker.setVisibility(options.type[field] ? View.VISIBLE : View.GONE);
        wheels.addView(picker);
        return picker;
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, 0, 1);
        return calendar;
    }

    private static Calendar clamp(Calendar date, Calendar start, Calendar end) {
        if (date.before(start)) return (Calendar) start.clone();
        if (date.after(end)) return (Calendar) end.clone();
        return date;
    }
}
