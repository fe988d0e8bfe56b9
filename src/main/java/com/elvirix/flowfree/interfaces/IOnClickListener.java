/*
 * Declares two click callbacks, one of which also carries the message, the chosen contact and the
 * type.
 */
package com.elvirix.flowfree.interfaces;

import android.view.View;

import com.elvirix.flowfree.po.ContactInfo;

/**
 * 好友对话框的点击回调
 */
public interface IOnClickListener {

	void onClick(View v);

	/**
	 * @param type 0 赠送，1 索要
	 */
	void onClick(View v, String message, ContactInfo contactInfo, int type);
}
