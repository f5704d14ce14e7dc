// Stand-in for the date picker library's DatePickerDialog: a DialogFragment showing Android's own date picker
// (month zero-based, as in Calendar).
package mirko.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {
	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener listener;
	private int year, month, day;

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
		DatePickerDialog d = new DatePickerDialog();
		d.listener = listener;
		d.year = year;
		d.month = month;
		d.day = day;
		return d;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int y, int m, int d) {
				listener.onDateSet(DatePickerDialog.this, y, m, d);
			}
		}, year, month, day);
	}
}
