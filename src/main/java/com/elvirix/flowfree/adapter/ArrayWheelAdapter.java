/*
 * Builds the wheel's rows as TextViews from a fixed string array. A supplied view is reused when
 * it is already a TextView; otherwise a new one is created with the shared styling from
 * newTextView.
 */
package com.elvirix.flowfree.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字适配器，每项显示一个字符串。数据不会变化，所以不保存观察者。
 */
public class ArrayWheelAdapter implements WheelViewAdapter {

	private Context context;
	private String[] items;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// items must not be null; unlike the list adapters, there is no null check here.
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView
				: newTextView();
		view.setText(items[index]);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView
				: newTextView();
		// Cleared explicitly so a recycled TextView does not keep the text of a real item.
		view.setText("");
		return view;
	}

	/**
	 * Centered black text at size 20 with 10 pixels of padding above and below, the same for real
	 * and empty rows.
	 */
	private TextView newTextView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setTextSize(20);
		view.setPadding(0, 10, 0, 10);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
