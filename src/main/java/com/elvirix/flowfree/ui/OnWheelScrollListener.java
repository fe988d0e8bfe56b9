/*
 * Callbacks for when a WheelView's scrolling starts and finishes.
 */
package com.elvirix.flowfree.ui;

public interface OnWheelScrollListener {
	
    void onScrollingStarted(WheelView wheel);
	
    void onScrollingFinished(WheelView wheel);
}
