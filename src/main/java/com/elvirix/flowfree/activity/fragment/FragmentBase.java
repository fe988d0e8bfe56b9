/*
 * Base for the app's fragments: onCreate gathers shared helpers for the host activity and creates
 * an HTTP client, mHandler forwards every message to the overridable execute, and
 * setUserVisibleHint turns visibility changes into resume and pause calls. Subclasses override
 * these empty hooks and use the protected fields once onCreate has run.
 */
package com.elvirix.flowfree.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.network.core.AsyncHttpClient;
import com.elvirix.flowfree.util.CacheHelper;
import com.elvirix.flowfree.util.DialogUtil;
import com.elvirix.flowfree.util.Utils;
import com.elvirix.flowfreetraffic.DBUtil;

public class FragmentBase extends Fragment {

	protected Activity context;
	protected DialogUtil dialogUitl;
	protected Utils utils;
	protected FlowPreference preference;
	protected ProgressDialog progressDialog;
	protected AsyncHttpClient client;
	protected CacheHelper cacheHelper;
	protected DBUtil dbUtil;
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			execute(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		utils = Utils.getInstance(context);
		preference = FlowPreference.getInstance(context);
		dialogUitl = DialogUtil.getInstance(getActivity());
		cacheHelper = CacheHelper.getInstance(context);
		dbUtil = DBUtil.getInstance().setContext(context);
		// Each fragment instance gets its own client, while the helpers above come from their
		// getInstance methods.
		client = new AsyncHttpClient();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	
	protected void execute(Message msg) {

	}
	
	protected AsyncHttpClient getAsyncHttpClient() {
		return client;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// True when the fragment becomes visible to the user and false when it stops being
		// visible, so subclasses can start or stop work per page.
		if (isVisibleToUser) {
			resume();
		} else {
			pause();
		}
	}

	protected void pause() {

	}

	protected void resume() {

	}

}
