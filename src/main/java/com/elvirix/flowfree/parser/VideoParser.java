/*
 * Turns a SOAP web-service reply into a list of video records. parserWS first runs the base class
 * checkResponse and reads further only if that returns non-null. It then walks the children of the
 * "userVideoLst" property, reads each field through the Utils helpers, and passes the values to
 * addVideo, which fills a new info object and appends it. Callers can get three shapes back: an
 * empty list when the check fails, null when the list property is absent, or a filled list.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.YouConsumeIGiveVideoInfo;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class VideoParser extends WSBaseParser<List<YouConsumeIGiveVideoInfo>>{
	
	/**
	 * Obtained once in the constructor from the context and reused for every field read in
	 * parserWS.
	 */
	private Utils utils;
	
	public VideoParser(Context context, Handler handler) {
		super(context, handler);
		utils=Utils.getInstance(context);
	}

	@Override
	public List<YouConsumeIGiveVideoInfo> parserWS(SoapObject soapObject)
			throws Exception {
	  SoapObject rpc=super.checkResponse(soapObject);
	  ArrayList<YouConsumeIGiveVideoInfo> videos = new ArrayList<YouConsumeIGiveVideoInfo>();
	  
	  // When checkResponse yields null, the empty list created above is returned unchanged.
	  if(rpc!=null){
		// 解析视频信息
		SoapObject videoLst=(SoapObject) soapObject.getProperty("userVideoLst");
		if(videoLst==null){
			// An absent list gives null, not an empty list, so callers must handle both.
			videos=null;
		}else{
			int videoCount = videoLst.getPropertyCount();
			for(int j=0;j<videoCount;j++){
				YouConsumeIGiveVideoInfo info =new YouConsumeIGiveVideoInfo();
				SoapObject soapObj=(SoapObject)videoLst.getProperty(j);
				String id=utils.getSoapString(soapObj, "id");
				String jianghuNum=utils.getSoapString(soapObj, "jianghuNum");
				String name=utils.getSoapString(soapObj, "name");
				String playTimes=utils.getSoapString(soapObj, "playTimes");
				long size=utils.getSoapLong(soapObj, "size");
				String imgPath=utils.getSoapString(soapObj, "thumbImgPath");
				String totaltime=utils.getSoapString(soapObj, "totalTime");
				String url=utils.getSoapString(soapObj, "url");
				// Each video carries its own nested tag object, and only its tag image path is
				// kept.
				SoapObject tagObject=(SoapObject) soapObj.getProperty("userVideoTag");
				String tagPath=utils.getSoapString(tagObject, "tagImgPath");
				addVideo(videos,info,id,jianghuNum,name,playTimes,size,imgPath,totaltime,url,tagPath);
			}
		}
	  }
	  return videos;
	}
	/**
	 * Copies the values into the caller's info object and appends it. The videos list must be
	 * non-null, which parserWS guarantees by calling this only in the branch where the list was
	 * not replaced with null.
	 */
	private void addVideo(ArrayList<YouConsumeIGiveVideoInfo> videos, YouConsumeIGiveVideoInfo info, String id,
			String jianghuNum, String name, String playTimes, long size,
			String imgPath, String totaltime, String url, String tagPath) {
		info.setVideoId(id);
		info.setRewardBowedCount(jianghuNum);
		info.setVideoName(name);
		info.setPlayTimes(playTimes);
		// The size is stored only after conversion by FlowFreeUtil.kb2B, not as the raw long read
		// from the reply.
		info.setVideoSize(FlowFreeUtil.kb2B(size));
		info.setVideoThumbImgPath(imgPath);
		info.setVideoTotalTime(totaltime);
		info.setVideoUrl(url);
		info.setVideoCategoryTag(tagPath);
		videos.add(info);
	}
}
