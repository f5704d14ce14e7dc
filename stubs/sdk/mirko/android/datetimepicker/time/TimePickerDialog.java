// Stand-in for the time picker library's TimePickerDialog: a DialogFragment around a RadialPickerLayout
// that reports the time on OK.
package mirko.android.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TimePickerDialog extends DialogFragment {
	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	private OnTimeSetListener listener;
	/**
	 * These fields are not saved with the fragment state here, so after recreation the dialog
	 * opens at 0:00 in 12-hour mode with no listener; the library's dialog restores hour, minute
	 * and mode.
	 */
	private int hour, minute;
	private boolean is24Hour;

	public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
		TimePickerDialog d = new TimePickerDialog();
		d.listener = listener;
		d.hour = hourOfDay;
		d.minute = minute;
		d.is24Hour = is24HourMode;
		return d;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final RadialPickerLayout picker = new RadialPickerLayout(getActivity());
		picker.setIs24HourView(is24Hour);
		picker.setHour(hour);
		picker.setMinute(minute);
		return new AlertDialog.Builder(getActivity()).setView(picker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onTimeSet(picker, picker.getHour(), picker.getMinute());
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}
}
