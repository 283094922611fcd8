/*
 * Demonstrates the custom date picker in two forms: an inline CusDatePicker from the layout and a
 * CusDatePickerDialog opened on demand. Both report selections back to this activity through
 * OnDateSelected.
 */
package com.dalvebex.didist.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.calendar.interfaces.OnDateSelected;
import com.dalvebex.didist.calendar.views.CusDatePicker;
import com.dalvebex.didist.calendar.views.CusDatePickerDialog;
import com.dalvebex.didist.utils.ToastUtils;

import java.util.List;

public class SampleCalendarActivity extends BaseNavigationFragmentActivity implements OnDateSelected {
    private CusDatePicker datePicker;
    private CusDatePickerDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        datePicker = (CusDatePicker) findViewById(R.id.date);
        datePicker.setOnDateSelected(this);
        // The dialog below gets the same limit of 2 and the same listener, so both pickers behave
        // alike.
        datePicker.setOnMaxSelectedListener(2, this);
    }

    public void datePickerDialog(View view) {
        // The dialog is built and configured on the first call only, then reused on later calls.
        if (null == dialog) {
            dialog = new CusDatePickerDialog(this);
            dialog.setOnDateSelected(this);
            dialog.setOnMaxSelectedListener(2, this);
        }
        dialog.show();
    }

    @Override
    public void selected(List<String> date) {
        // Called by either picker. The dialog is dismissed only if it was ever created, so picks
        // on the inline picker just show the toast.
        ToastUtils.show(date.toString());
        if (null != dialog) dialog.dismiss();
    }
}
