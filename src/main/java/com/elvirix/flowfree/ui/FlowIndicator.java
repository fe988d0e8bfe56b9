/*
 * Indicator that follows a ViewFlow's scrolling and view switches.
 */
package com.elvirix.flowfree.ui;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	void setViewFlow(ViewFlow view);


	void onScrolled(int h, int v, int oldh, int oldv);


}
