// Stand-in for the PIN entry widget: one digit field; once all digits are typed it reports the PIN.
package com.dpizarro.pinview.library;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PinView extends LinearLayout {
	public interface OnCompleteListener {
		void onComplete(boolean validationSucceeded, String pinResults);
	}

	private EditText edit;
	private PinViewSettings settings = new PinViewSettings();
	private OnCompleteListener listener;

	public PinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		edit = new EditText(context);
		addView(edit, new LayoutParams(-1, -2));
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() == settings.numberPinBoxes && listener != null) {
					listener.onComplete(s.toString().matches("[0-9]+"), s.toString());
				}
			}
		});
		setSettings(settings);
	}

	public void setSettings(PinViewSettings settings) {
		this.settings = settings;
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(settings.numberPinBoxes) });
		edit.setInputType(InputType.TYPE_CLASS_NUMBER
				| (settings.maskPassword ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}
}
