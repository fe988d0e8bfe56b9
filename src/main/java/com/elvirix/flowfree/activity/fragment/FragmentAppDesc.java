/*
 * Shows the description text of one recommended app. The info handed to the constructor is also
 * stored in the fragment arguments, and onCreateView always reads it back from there before
 * binding the text view.
 */
package com.elvirix.flowfree.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.AppRmdInfo;

/**
 * 应用详细信息
 * @className FragmentAppDesc
 *
 */
@SuppressLint("ValidFragment") 
public class FragmentAppDesc extends FragmentBase{
	
	/** 聚星应用详细信息   */
	private AppRmdInfo appRmdInfo;
	/**
	 *应用简介 
	 */
	private TextView appDetailDesc;

	/** 页面重建时系统用无参构造方法，应用信息从参数取回 */
	public FragmentAppDesc() {
	}

	@SuppressLint("ValidFragment") 
	public FragmentAppDesc(AppRmdInfo appRmdInfo) {
		this.appRmdInfo=appRmdInfo;
		Bundle args = new Bundle();
		args.putSerializable("appRmdInfo", appRmdInfo);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments holding "appRmdInfo"; an instance made with the no-arg constructor
		// and given no arguments has nothing to read here.
		appRmdInfo = (AppRmdInfo) getArguments().getSerializable("appRmdInfo");
		View view = inflater.inflate(R.layout.fragment_appdetail_desc, null);
		initView(view);
		setUpView();
		return view;
	}

	private void setUpView() {
		appDetailDesc.setText(appRmdInfo.getAppDesc());
	}

	private void initView(View view) {
		appDetailDesc = (TextView) view.findViewById(R.id.app_detail_desc);
	}
}
