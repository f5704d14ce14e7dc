// Stand-in for the time picker library's RadialPickerLayout: here Android's own TimePicker.
package mirko.android.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {
	public RadialPickerLayout(Context context) {
		super(context);
	}
}
