/*
 * Converts a JSON string describing a SIM card into a SimCardInfo, with the branch chosen by the
 * "type" field. Type "1" sums the status entries whose balanceType is 3. Type "2" parses a
 * newline-separated text report in "result" and totals data and Wi-Fi usage per category. Amounts
 * pass through FlowFreeUtil.kb2B before being stored. A type "1" result is returned only when
 * getType reads 1 afterwards, which the balanceType 3 branch sets; otherwise, and for any other
 * type, null is returned.
 */
package com.elvirix.flowfree.parser;

import android.util.Log;

import com.elvirix.flowfree.FlowApplication;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.ApiResponse;
import com.elvirix.flowfree.po.SimCardInfo;
import com.elvirix.flowfree.util.FlowFreeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：获取SIM卡资源信息的解析类
 *
 */
public class SimCardParser extends ApiResponse<SimCardInfo> {

	private final static String TAG = SimCardParser.class.getSimpleName();
	
	@Override
	public SimCardInfo parseJSON(String result) throws JSONException {
		
		SimCardInfo data = new SimCardInfo();
		JSONObject simCardObject = new JSONObject(result);
		String simType = simCardObject.getString("type");
		/**
		 * 如果是流量卡: 
		 */
		if(simType.equals("1")){
			String balanceTypeString = "";
			long resourceTotal = 0;
			long resourceRemain = 0;
			JSONArray statuses = (JSONArray) simCardObject.get("status");
			// Each balanceType 3 entry adds to the running totals, and the setters run again after
			// every such entry, so the stored values are the sums over all of them; other balance
			// types are ignored.
			for(int i = 0;statuses.length() > 0 && i < statuses.length();i++){
				//存储当前流量的类别
				balanceTypeString = statuses.getJSONObject(i).getString("balanceType");
				/**
				 * 若balanceType为3：
				 * 累积叠加
				 */
				if(Integer.parseInt(balanceTypeString) == 3){
					/*
					 * 将返回的数据(KB)转换为B 
					 * 流量总计
					 */
					resourceTotal += Long.parseLong(statuses.getJSONObject(i).getString("resourceTotal"));
					/*
					 * 流量剩余
					 */
					resourceRemain += Long.parseLong(statuses.getJSONObject(i).getString("resourceRemain"));
					
					//保存资源的类别
					data.setBalanceType(3);
					//设置卡类型为 1
					data.setType(1);
					data.setResourceRemain(FlowFreeUtil.kb2B(resourceRemain));
					data.setResourceTotal(FlowFreeUtil.kb2B(resourceTotal));
					// Used is derived as total minus remain: a total of 1000 and a remain of 300
					// store 700 before conversion.
					data.setUsedResource(FlowFreeUtil.kb2B(resourceTotal - resourceRemain));
				}
			}
			if (data.getType() == 1) {
				return data;
			}
	}else if(simType.equals("2")){
			long countryUsedFlow = 0;
			long countryTotalFlow = 0;
			long localUsedFlow = 0;
			long localTotalFlow = 0;
			
			int countryUsedWifi = 0;
			int countryTotalWifi = 0;
			int localUsedWifi = 0;
			int localTotalWifi = 0;
			long countryAndLocalTotalFlow = 0;
			long countryAndLocalUsedFlow = 0;
			long tianyiFlow = 0;
			long tianyiUsedFlow = 0;
			String planResult = simCardObject.getString("result");
			// Each line is expected as name|unit|used|total; fields[1] is read for every line, and
			// fields[2] and fields[3] are read when a category matches.
			String[] resultArray = planResult.split("\n");
			String tianyi = FlowApplication.getContext().getString(R.string.tianyi);
			for (int i = 0; i < resultArray.length; i++) {
				String line = resultArray[i];
				// The pipe is escaped because split takes a regular expression, in which a bare |
				// would match the empty string.
				String[] fields = line.split("\\|");
				// KB lines whose name lacks the tianyi resource string count toward the combined
				// flow and then go to country (name contains country_flow) or local. For example,
				// "abc|KB|100|500" with neither substring adds 100 used and 500 total to both
				// combined and local.
				if("KB".equals(fields[1])&&!fields[0].contains(tianyi)){
					countryAndLocalUsedFlow += Long.parseLong(fields[2]);
					countryAndLocalTotalFlow += Long.parseLong(fields[3]);
					String countryFlowName = FlowApplication.getContext().getString(R.string.country_flow);
					if(fields[0].contains(countryFlowName)){
						countryUsedFlow += Long.parseLong(fields[2]);
						countryTotalFlow += Long.parseLong(fields[3]);
					}else {
						localUsedFlow += Long.parseLong(fields[2]);
						localTotalFlow += Long.parseLong(fields[3]);
					}
				} 
				
				// Wi-Fi minutes are matched on literal name fragments together with the unit 分钟.
				if(fields[0].contains("本地wifi")&&fields[1].equals("分钟")){
					localUsedWifi += Integer.valueOf(fields[2]);
					localTotalWifi += Integer.valueOf(fields[3]);
				}
				if(fields[0].contains("国内漫游wifi")&&fields[1].equals("分钟")){
					countryUsedWifi += Integer.valueOf(fields[2]);
					countryTotalWifi += Integer.valueOf(fields[3]);
				}
				
				// Tianyi KB lines are kept out of the combined totals, are parsed with
				// Integer.valueOf, and are stored in their own fields.
				if(fields[0].contains(tianyi)&&fields[1].equals("KB")){
					tianyiUsedFlow += Integer.valueOf(fields[2]);
					tianyiFlow += Integer.valueOf(fields[3]);
				}
			}
			
			data.setType(2);
			data.setCountryTotalFlow(FlowFreeUtil.kb2B(countryTotalFlow));
			data.setCountryUsedFlow(FlowFreeUtil.kb2B(countryUsedFlow));
			data.setLocalTotalUsedFlow(FlowFreeUtil.kb2B(localUsedFlow));
			data.setLocalTotalFlow(FlowFreeUtil.kb2B(localTotalFlow));
			
			data.setLocalUsedWifi(localUsedWifi);
			data.setLocalTotalWifi(localTotalWifi);
			data.setCountryUsedWifi(countryUsedWifi);
			data.setCountryTotalWifi(countryTotalWifi);
			
			data.setResourceTotal(FlowFreeUtil.kb2B(countryAndLocalTotalFlow));
			data.setUsedResource(FlowFreeUtil.kb2B((countryAndLocalUsedFlow)));
			// Remaining is derived as the combined total minus the combined used.
			data.setResourceRemain(FlowFreeUtil.kb2B((countryAndLocalTotalFlow - countryAndLocalUsedFlow)));
			
			data.setTianyiTotalFlow(FlowFreeUtil.kb2B(tianyiFlow));
			data.setTianyiUsedFlow(FlowFreeUtil.kb2B(tianyiUsedFlow));
			Log.i(TAG, data.toString());
			return data;
		}
	return null;
	}
}
