/*
 * Shows an app's screenshot URLs two to a page in an inner pager, with a row of dots, one per
 * page, that follows the selected page. The app info is read back from the arguments on every
 * onCreateView. The outer ViewPager is taken from the container when the fragment was recreated.
 * The inner IconViewPagerExtend and each page's ImageViewContainer get pager references through
 * setmPager. Tapping a screenshot opens ScreenshotActivity with the full URL list and that
 * screenshot's index.
 */
package com.elvirix.flowfree.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.ScreenshotActivity;
import com.elvirix.flowfree.adapter.ViewPagerAdapter;
import com.elvirix.flowfree.po.AppRmdInfo;
import com.elvirix.flowfree.ui.AsyncImageView;
import com.elvirix.flowfree.ui.IconViewPagerExtend;
import com.elvirix.flowfree.ui.ImageViewContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentScreenshot extends FragmentBase {
	private List<String> imageUrls;
	private AppRmdInfo appRmdInfo;
	private List<View> views;
	private IconViewPagerExtend pager;
	private LinearLayout circleLayout;
	private ViewPager mParentViewPager;
	private ImageView[] circlView;
	
	/** 页面重建时系统用无参构造方法，应用信息从参数取回，外层 ViewPager 即 container */
	public FragmentScreenshot() {
	}

	public FragmentScreenshot(AppRmdInfo appRmdInfo,		    	
			ViewPager mPager) {
		this.appRmdInfo = appRmdInfo;
		this.mParentViewPager = mPager;
		Bundle args = new Bundle();
		args.putSerializable("appRmdInfo", appRmdInfo);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read on every creation, so a recreated fragment, whose fields start empty, still gets
		// the app info.
		appRmdInfo = (AppRmdInfo) getArguments().getSerializable("appRmdInfo");
		if (mParentViewPager == null) {
			// The field is null only after recreation; the container is then cast to ViewPager,
			// and the cast throws if it is anything else.
			mParentViewPager = (ViewPager) container;
		}
		views = new ArrayList<View>();
		imageUrls = new ArrayList<String>();
		View view = View.inflate(context, R.layout.fragment_appdetail_screenshot, null);
		// Order matters: initView finds pager and circleLayout, addImageViews hands pager to each
		// page and fills imageUrls and views, addCirclView sizes the dots from imageUrls, and
		// setViewPager needs the finished views.
		initView(view);
		addImageViews();
		addCirclView();
		setViewPager();
		return view;
	}
	private void setViewPager(){
		pager.setAdapter(new ViewPagerAdapter(views));
		pager.setmPager(mParentViewPager);
		pager.setOnPageChangeListener(pageChageListener);
	}
	private void addCirclView(){
		// one indicator per page, each page holding two screenshots
		circlView =new ImageView[imageUrls.size()/2+imageUrls.size()%2];
		// For 5 URLs, 5/2 + 5%2 = 2 + 1 = 3 dots; the first dot starts as point_01 and the rest as
		// point_02.
		for ( int i= 0;i<circlView.length;i++) {
			ImageView imageView =new ImageView(context);
			LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin =5;
			layoutParams.rightMargin =5;
			imageView.setLayoutParams(layoutParams);
			imageView.setBackgroundResource(i ==0?R.drawable.point_01:R.drawable.point_02);
			circlView[i] =imageView;
			// Adding at index i keeps the dots in page order.
			circleLayout.addView(imageView, i);
		}
	}
	private void addImageViews() {
		imageUrls = appRmdInfo.getImageUrls();
		for (int i = 0; i < imageUrls.size(); i++) {	
			View view = View.inflate(context, R.layout.item_fragment_appdetail_screenshot,null);
			ImageViewContainer layout = (ImageViewContainer) view.findViewById(R.id.layout);
			// Each page's container gets a reference to the inner pager.
			layout.setmPager(pager);
			AsyncImageView image_detail_left = (AsyncImageView) view.findViewById(R.id.image_detail_left);
			image_detail_left.setOnClickListener(new ClickListener(i));
			image_detail_left.setUrl(imageUrls.get(i));
			// The index moves here and again in the loop header, so each pass uses two URLs: with
			// 3 URLs, page 1 shows 0 and 1, and page 2 shows 2 with its right image left unset.
			i++;
			if (i < imageUrls.size()) {
				AsyncImageView image_detail_right = (AsyncImageView) view.findViewById(R.id.image_detail_right);
				image_detail_right.setUrl(imageUrls.get(i));
				image_detail_right.setOnClickListener(new ClickListener(i));
			}
			views.add(view);
		}
		
	}
	private void initView(View view) {
		circleLayout = (LinearLayout) view.findViewById(R.id.circle_layout);
		pager =(IconViewPagerExtend)view.findViewById(R.id.pager);
	}
	private class ClickListener implements View.OnClickListener {
		/**
		 * This is a screenshot index into imageUrls, not a page index.
		 */
		private int position;
		public ClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			skip(position);
		}
	}

	private void skip(int position) {
		Intent intent = new Intent(context, ScreenshotActivity.class);
        Bundle bundle = new Bundle();
        // The whole URL list goes under "key" in a bundle, and the tapped index goes alongside it
        // under "position".
        bundle.putSerializable("imageUrls", (Serializable)imageUrls);
        intent.putExtra("key", bundle);
        intent.putExtra("position", position);
        startActivity(intent);
	}
	
	private ViewPager.OnPageChangeListener pageChageListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// position is a page index, matching one dot per page, so only the dot at that index
			// gets point_01.
			for (int i = 0; i < circlView.length; i++) {
				 circlView[i].setBackgroundResource(i ==position? R.drawable.point_01: R.drawable.point_02);
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageScrollStateChanged(int state) {}
	};
}
