/*
 * Turns a SOAP app-recommendation reply into a list of AppRmdInfo entries, one for each child of
 * the appRecommLst element. The fields of each child are read through the shared Utils helpers.
 * Relative paths for the APK, the icon and the screenshots are joined onto one fixed server base,
 * and the size gets a unit suffix.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.AppRmdInfo;
import com.elvirix.flowfree.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 应用推荐请求解析器
 */
public class AppRmdParser extends WSBaseParser<List<AppRmdInfo>> {

	private static final String TAG = AppRmdParser.class.getSimpleName();
	private Utils mUtils;

	public AppRmdParser(Context context, Handler handler) {
		super(context, handler);
		mUtils = Utils.getInstance(context);
	}

	@Override
	public List<AppRmdInfo> parserWS(SoapObject response) throws Exception {
		// The result keeps the server's order, and an appRecommLst with no children yields an
		// empty list.
		List<AppRmdInfo> appRmdInfos = new ArrayList<AppRmdInfo>();
		SoapObject appRecommLstObject = (SoapObject) response
				.getProperty("appRecommLst");

		// Children are read by index, so every property under appRecommLst is treated as one
		// recommendation bean.
		int appRecommCount = appRecommLstObject.getPropertyCount();
		for (int i = 0; i < appRecommCount; i++) {
			AppRmdInfo info = new AppRmdInfo();
			SoapObject appRecommBeanSoapObject = (SoapObject) appRecommLstObject
					.getProperty(i);
			String apkUrl = mUtils.getSoapString(appRecommBeanSoapObject,
					"apk");
			int appCollect = mUtils.getSoapInteger(appRecommBeanSoapObject,
					"appcollect");
			String appDesc = mUtils.getSoapString(appRecommBeanSoapObject,
					"appdescribe");
			String appName = mUtils.getSoapString(appRecommBeanSoapObject,
					"appname");
			String appSize = mUtils.getSoapString(appRecommBeanSoapObject,
					"appsize");
			String appVersion = mUtils.getSoapString(appRecommBeanSoapObject,
					"appversion");
			String functionTips = mUtils.getSoapString(
					appRecommBeanSoapObject, "function");
			String id = mUtils.getSoapString(appRecommBeanSoapObject, "id");
			mUtils.getSoapBoolean(appRecommBeanSoapObject, "iscollect");
			String minSystemVersion = mUtils.getSoapString(
					appRecommBeanSoapObject, "systemversion");
			String recommDate = mUtils.getSoapString(appRecommBeanSoapObject,
					"recommdate");
			String iconUrl = mUtils.getSoapString(appRecommBeanSoapObject,
					"ioc");
			// The images element is optional: when getProperty gives null, the entry keeps an
			// empty screenshot list.
			SoapObject imagesSoapObject = (SoapObject) appRecommBeanSoapObject
					.getProperty("images");
			List<String> imageUrls = new ArrayList<String>();
			if (imagesSoapObject != null) {
				int imageCount = imagesSoapObject.getPropertyCount();
				for (int j = 0; j < imageCount; j++) {
					String imagePath = imagesSoapObject.getProperty(j)
							.toString();
					// Each image path is appended verbatim to the same fixed server base used for
					// the APK and icon URLs.
					imageUrls.add("http://203.0.113.10:28080/IPTrendPhoneService2" + imagePath);
				}
			}
			SoapObject usertagSoapObject = (SoapObject) appRecommBeanSoapObject
					.getProperty("userTagBean");
			String tagImgPath = mUtils.getSoapString(usertagSoapObject,
					"tagImgPath");

			info.setAppName(appName);
			// No separator is inserted between the base and the apk value, so the server path must
			// supply its own leading slash.
			info.setApkUrl("http://203.0.113.10:28080/IPTrendPhoneService2" + apkUrl);
			info.setAppCollect(appCollect);
			info.setAppDesc(appDesc);
			// The size arrives as a bare number string and is shown with a unit, e.g. "5.2"
			// becomes "5.2 MB".
			info.setAppSize(appSize.concat(" MB"));
			info.setAppVersion(appVersion);
			info.setAppFunction(functionTips);
			info.setId(id);
			info.setIconUrl("http://203.0.113.10:28080/IPTrendPhoneService2" + iconUrl);
			info.setImageUrls(imageUrls);
			info.setMinSystemVersion(minSystemVersion);
			info.setRecommedDate(recommDate);
			// The tag image path is stored as received, without the server base prefix that the
			// other URLs get.
			info.setAppTagUrl(tagImgPath);
			appRmdInfos.add(info);
		}
		return appRmdInfos;
	}
}
