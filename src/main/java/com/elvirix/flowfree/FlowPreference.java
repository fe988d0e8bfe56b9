/*
 * Wraps the private "flowfree" SharedPreferences file behind one shared instance. getInstance must
 * be called before any getter or put method, because it is the only place that sets the
 * preferences field, and each call rebinds that field from the Context passed in. Reads fall back
 * to the given default, and each put opens its own editor and commits that single value.
 */
package com.elvirix.flowfree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置项（SharedPreferences），put 之后立即提交
 */
public class FlowPreference {

	private static final String NAME = "flowfree";
	private final static FlowPreference instance = new FlowPreference();
	private SharedPreferences preferences;

	private FlowPreference() {

	}

	/**
	 * Synchronized so two callers cannot interleave the assignment; every later call on the
	 * instance uses the preferences from the most recent Context.
	 */
	public synchronized static FlowPreference getInstance(Context context) {
		instance.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	/**
	 * Behaves like getInt with a default of 0 when the key is absent.
	 */
	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	/**
	 * commit writes synchronously on the calling thread, and its success flag is discarded.
	 */
	public void putBooleanAndCommit(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void putStringAndCommit(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void putIntAndCommit(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void putLongAndCommit(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
}
