/*
 * Stand-in for the number picker library the app imports (net.simonvt.numberpicker): the
 * platform's NumberPicker under that name.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
