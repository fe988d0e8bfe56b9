/*
 * Maps an upgrade-check SOAP response into a FlowFreeVersionInfo holding the download path,
 * description, version name and code, size, and a forced-upgrade flag, all read through Utils.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.FlowFreeVersionInfo;
import com.elvirix.flowfree.util.Utils;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 描述：检测升级的解析类
 *
 */
public class UpdateVersionParser extends WSBaseParser<FlowFreeVersionInfo> {

	private Utils utils;
	
	public UpdateVersionParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
	}
	@Override
	public FlowFreeVersionInfo parserWS(SoapObject result) throws Exception {
		String url = utils.getSoapString(result, "appurl");
		String desc = utils.getSoapString(result, "illustration");
		String versionName = utils.getSoapString(result, "name");
		int size = utils.getSoapInteger(result, "size");
		int versionCode = utils.getSoapInteger(result, "version");
		String forceFlag = utils.getSoapString(result, "forcedUpgradeFlag");
		
		FlowFreeVersionInfo info = new FlowFreeVersionInfo();
		// The server sends only a path, which is appended to a fixed host and service prefix to
		// form the full APK URL.
		info.setApkUrl("http://203.0.113.10:28080/PhoneService2" + url);
		info.setIllustration(desc);
		info.setSize(size);
		info.setVersionName(versionName);
		info.setVersionCode(versionCode);
		// Only the exact string "1" makes the upgrade forced.
		info.setForcedUpgradeFlag("1".equals(forceFlag));
		return info;
	}

}
