/*
 * Builds a list of TalentInfo from the expertProgressLst of a SOAP response. The constructor reads
 * four parallel string-array resources and keys three maps by talent name. The background icon,
 * background colour and icon picture for an entry are then looked up by the expertName the server
 * sends. Each entry's progress chooses between the achieved and the not-yet-achieved description,
 * and the talent id picks the string resource used in either.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.TalentInfo;
import com.elvirix.flowfree.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class TalentNameParser extends WSBaseParser<List<TalentInfo>> {
	
	private Map<String, String> bgIconNames;
	private Map<String, String> bgColors;
	private Map<String, String> iconNames;
	private Utils utils;
	public TalentNameParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
		bgIconNames  = new HashMap<String, String>();
		bgColors  = new HashMap<String, String>();
		iconNames = new HashMap<String, String>();
		String[] mTalentName = getStringArr(R.array.talent_name);
		String[] mTalentIcon = getStringArr(R.array.talent_bg_icon_name);
		String[] mTalentBgColor = getStringArr(R.array.talent_icon_bgcolor);
		String[] mTalentIconPic = getStringArr(R.array.talent_icon_name);
		bgIconNames.clear();
		bgColors.clear();
		// Arrays are matched by index, so the three value arrays need at least as many items as
		// talent_name; a repeated name keeps the last values.
		for(int i = 0; i < mTalentName.length; i++){
			 bgIconNames.put(mTalentName[i],mTalentIcon[i]);
			 bgColors.put(mTalentName[i], mTalentBgColor[i]);
			 iconNames.put(mTalentName[i], mTalentIconPic[i]);
		}
	}
	/**
	 * 通过资源id获取strings数组
	 * @param id 资源id
	 * @return strings数组
	 */
	public String[] getStringArr(int id){
		return context.getResources().getStringArray(id);
	}
	

	@Override
	public List<TalentInfo> parserWS(SoapObject result) throws Exception {
		SoapObject soapObject = (SoapObject) result.getProperty("expertProgressLst");
		int count = soapObject.getPropertyCount();
		
		List<TalentInfo> mList = new ArrayList<TalentInfo>();
		// Each child of expertProgressLst becomes one TalentInfo, in order.
		for(int i = 0; i < count; i++){
			TalentInfo talentInfo = new TalentInfo();
			SoapObject propSoapObject = (SoapObject) soapObject.getProperty(i);
			String talentId = utils.getSoapString(propSoapObject, "expertId");
			String talentName = utils.getSoapString(propSoapObject, "expertName");
			String talentProgress = utils.getSoapString(propSoapObject, "expertProgress");
			SoapObject typeSoap = (SoapObject) propSoapObject.getProperty("userAwardType");
			String prizeSize = utils.getSoapString(typeSoap, "count");			
			// Progress is a float parsed from text, and 1 or more counts as reached, so "0.5" gets
			// the no_ description and "1.0" gets the award one.
			float progress = Float.parseFloat(talentProgress);
			String talentDesc = "";
			if(progress >= 1){
				// expertId must be an integer string, since Integer.valueOf throws
				// NumberFormatException otherwise.
				talentDesc = getTalentDesc(Integer.valueOf(talentId),talentName,prizeSize);
			}else {
				talentDesc = getNoTalentDesc(Integer.valueOf(talentId),talentName,prizeSize);
			}
			talentInfo.setDesc(talentDesc);
			
			// A name missing from the resource arrays gives null for all three resource names.
			String iconName = bgIconNames.get(talentName);
			talentInfo.setBgResName(iconName);
			String bgColor = bgColors.get(talentName);
			talentInfo.setBgColor(bgColor);
			String iconPic = iconNames.get(talentName);
			talentInfo.setResName(iconPic);
			talentInfo.setName(talentName);
			talentInfo.setPrizeSize(prizeSize);
			talentInfo.setProgress(progress);
			
			mList.add(talentInfo);
		}
		return mList;
	}
	
	
	/**
	 * Chooses a format by id: 1, 2, 4 and 8 use award_carefree, 3 and 5 use
	 * promote_lottery_chance, and 6 and 7 use award_lottery_count, each filled with the name and
	 * the prize size. Any other id returns an empty string.
	 */
	public String getTalentDesc(int id, String talentName, String prizeSize){
		String desc = "";
		switch (id) {
		case 1:
		case 2:
		case 4:
		case 8:
			desc = utils.getFormattedStr(R.string.award_carefree, new String[]{talentName,prizeSize});
			break;
		case 3:
		case 5:
			desc = utils.getFormattedStr(R.string.promote_lottery_chance, new String[]{talentName,prizeSize});
			break;
		case 6:
		case 7:
			desc = utils.getFormattedStr(R.string.award_lottery_count, new String[]{talentName,prizeSize});
			break;
		default:
			break;
		}
		return desc;
	}
	
	
	/**
	 * Uses the same id grouping as getTalentDesc, but with the no_ prefixed resources, and is used
	 * while progress is below 1.
	 */
	public String getNoTalentDesc(int id, String talentName, String prizeSize){
		String desc = "";
		switch (id) {
		case 1:
		case 2:
		case 4:
		case 8:
			desc = utils.getFormattedStr(R.string.no_award_carefree, new String[]{talentName,prizeSize});
			break;
		case 3:
		case 5:
			desc = utils.getFormattedStr(R.string.no_promote_lottery_chance, new String[]{talentName,prizeSize});
			break;
		case 6:
		case 7:
			desc = utils.getFormattedStr(R.string.no_award_lottery_count, new String[]{talentName,prizeSize});
			break;
		default:
			break;
		}
		return desc;
	}
}
