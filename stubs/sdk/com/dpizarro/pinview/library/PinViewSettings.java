// Stand-in for the PIN entry widget's PinViewSettings: the number of digits and whether they are masked.
package com.dpizarro.pinview.library;

public class PinViewSettings {
	int numberPinBoxes = 4;
	boolean maskPassword;

	public static class Builder {
		private PinViewSettings settings = new PinViewSettings();

		/**
		 * Titles are ignored in this stub, whose single field shows none; the library shows them
		 * over its pin boxes.
		 */
		public Builder withPinTitles(String[] titles) {
			return this;
		}

		public Builder withMaskPassword(boolean mask) {
			settings.maskPassword = mask;
			return this;
		}

		public Builder withDeleteOnClick(boolean delete) {
			return this;
		}

		public Builder withKeyboardMandatory(boolean mandatory) {
			return this;
		}

		public Builder withSplit(String split) {
			return this;
		}

		public Builder withNumberPinBoxes(int number) {
			settings.numberPinBoxes = number;
			return this;
		}

		public Builder withNativePinBox(boolean nativePinBox) {
			return this;
		}

		public PinViewSettings build() {
			return settings;
		}
	}
}
