// Stand-in for the discrete seek bar widget: a plain SeekBar (range from android:max) with its own listener types.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {
	public static abstract class NumericTransformer {
		public abstract int transform(int value);
	}

	public interface OnProgressChangeListener {
		void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

		void onStartTrackingTouch(DiscreteSeekBar seekBar);

		void onStopTrackingTouch(DiscreteSeekBar seekBar);
	}

	public DiscreteSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The value bubble is not drawn here, so the transformer is not used. */
	public void setNumericTransformer(NumericTransformer transformer) {
	}

	public void setOnProgressChangeListener(final OnProgressChangeListener l) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				l.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				l.onStartTrackingTouch(DiscreteSeekBar.this);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				l.onStopTrackingTouch(DiscreteSeekBar.this);
			}
		});
	}
}
