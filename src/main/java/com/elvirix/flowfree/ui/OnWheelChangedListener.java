/*
 * Callback a WheelView can fire with the old and new values when its value changes.
 */
package com.elvirix.flowfree.ui;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);


}
