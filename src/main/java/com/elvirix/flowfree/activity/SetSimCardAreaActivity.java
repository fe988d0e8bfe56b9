/*
 * Lets the user choose a carrier, a brand and a province with its city through list dialogs. On a
 * confirmed submit it saves those choices and sends the query SMS "CXGLL" to 10086. Each clickable
 * row opens the shared showDialog with its own ItemListener. Choosing an operator reloads the
 * brand list, and choosing a province chains into a city dialog that builds the "province,city"
 * text. Submit validates the shown texts, shows the progress dialog, starts ListenerSmsService,
 * persists the choices and sends the SMS through either a reflective multi-SIM call or
 * FlowFreeUtil.sendSms. sendReceiver and destReceiver are registered in onCreate and unregistered
 * in onDestroy; they handle the outcome by closing the progress dialog or showing a failure toast.
 */
package com.elvirix.flowfree.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.SettingTrafficDialogAdapter;
import com.elvirix.flowfree.service.ListenerSmsService;
import com.elvirix.flowfree.util.Constants;
import com.elvirix.flowfree.util.FlowFreeUtil;

import java.lang.reflect.Method;

public class SetSimCardAreaActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 各运营商品牌数组
	 */
	private static final int[] brand_items = {
			R.array.china_mobile_brand_item, R.array.china_union_brand_item,
			R.array.china_telecom_brand_item };

	/**
	 * 各个省份城市数组
	 */
	private static final int[] CITY = Constants.CITY;
	private static final int REQUEST_CODE_1 = 1;

	/**
	 * These actions link the PendingIntents built in onCreate to the IntentFilters of sendReceiver
	 * and destReceiver, so both sides must use the same strings.
	 */
	private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	private LinearLayout layoutCity, layoutBrand, layoutSupport;
	private TextView mCity, mBrand, mSupport;
	private Button btnSubmit;
	/**
	 * operators and provinces stay fixed after initData, while brands and citys are replaced
	 * whenever an operator or province is picked.
	 */
	private String[] operators, provinces, brands, citys;
	private SettingTrafficDialogAdapter mAdapter;
	/**
	 * These hold the currently checked item of each list, which showDialog passes to the adapter
	 * to mark it. saveData stores them separately from the displayed texts.
	 */
	private String city_name;
	private String brand_name, operator_name;
	private boolean isClickEnable = true;
	private Handler mHandler = new Handler();
	/**
	 * Set before the multi-SIM send and cleared in sendReceiver, or at once when the send throws.
	 * Repeated submits send nothing until a sent result comes back.
	 */
	private boolean flag = false;
	/**
	 * Both PendingIntents use request code 0, but their actions differ, so the system keeps them
	 * as two distinct broadcasts.
	 */
	private PendingIntent sentPI;
	private PendingIntent deliverPI;

	protected static final String TAG = SetSimCardAreaActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBar(R.string.auto_proof_traffic, R.drawable.back_bg,
				R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);
		// initData must run before setUpView, because setUpView scans operators to restore the
		// matching brand list.
		initView();
		initData();
		setUpView();

		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		sentPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
				sentIntent, 0);

		Intent deliveryIntent = new Intent(DELIVERED_SMS_ACTION);
		deliverPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
				deliveryIntent, 0);

		// Both receivers stay registered for the activity's whole life, so send and delivery
		// results are handled only while this screen exists.
		registerReceiver(sendReceiver, new IntentFilter(SENT_SMS_ACTION));
		registerReceiver(destReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
	}

	/**
	 * 设置默认数据,从配置文件中取值
	 */
	private void setUpView() {
		// These three keys hold the displayed texts, while the *_name keys read below hold the
		// checked list items; saveData writes both sets.
		String brand = preference.getString("brand", "");
		String city = preference.getString("cityname", "");
		String operator = preference.getString("operator", "");

		if (!TextUtils.isEmpty(brand)) {
			mBrand.setText(brand);
		}
		if (!TextUtils.isEmpty(city)) {
			mCity.setText(city);
		}
		if (!TextUtils.isEmpty(operator)) {
			mSupport.setText(operator);
			// The saved operator text selects the brand array at the same index. If no entry
			// matches, brands keeps the China Mobile list set in initData.
			for (int i = 0; i < operators.length; i++) {
				if (operator.equals(operators[i])) {
					brands = getStringArr(brand_items[i]);
				}
			}
		}

		city_name = preference.getString("city_name", "");
		// When nothing is saved, brand and operator fall back to string resources, while city_name
		// falls back to an empty string, so no city starts checked.
		brand_name = preference.getString("brand_name",
				getString(R.string.default_brand));
		operator_name = preference.getString("operator_name",
				getString(R.string.default_operator));
	}

	/**
	 * 提前加载数据
	 */
	private void initData() {
		operators = getStringArr(R.array.operators);
		provinces = getStringArr(R.array.province_item);
		brands = getStringArr(R.array.china_mobile_brand_item);
		// citys starts as the first province's cities and is replaced once a province is picked.
		citys = getStringArr(CITY[0]);
	}

	/**
	 * 获取String数组
	 * 
	 * @param resId
	 * @return
	 */
	public String[] getStringArr(int resId) {
		return getResources().getStringArray(resId);
	}

	@Override
	public void layoutView() {
		setContentView(R.layout.activity_seting_simcard_area);
	}

	private void initView() {

		layoutCity = (LinearLayout) findViewById(R.id.layout_city);
		layoutBrand = (LinearLayout) findViewById(R.id.layout_brand);
		layoutSupport = (LinearLayout) findViewById(R.id.layout_support);
		
		mCity = (TextView) findViewById(R.id.tv_city);
		mBrand = (TextView) findViewById(R.id.tv_brand);
		mSupport = (TextView) findViewById(R.id.tv_supprot);

		layoutBrand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(new ImplBrandsItemListener(), brands,
						LinearLayout.LayoutParams.WRAP_CONTENT, brand_name, R.drawable.checked);
			}
		});

		layoutCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Province and city lists use a fixed height of 80% of screenHeight, where the
				// shorter lists use WRAP_CONTENT.
				showDialog(new ImplProvincesItemListener(), provinces,
						(int) (screenHeight * 0.8), city_name, R.drawable.arrow);
			}
		});

		layoutSupport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(new ImplOperatorsItemListener(), operators,
						LinearLayout.LayoutParams.WRAP_CONTENT, operator_name,
						R.drawable.checked);
			}
		});
		
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
	}

	/**
	 * Builds a fresh dialog on every call and shows it before returning. It overwrites mAdapter,
	 * so later refreshes reach only the latest list. Item clicks pass the dialog to itemListener,
	 * which decides when to dismiss it.
	 */
	public Dialog showDialog(final ItemListener itemListener, String[] datas,
			int height, String name, int resId) {

		final Dialog dialog = new Dialog(this, R.style.NoEdgeDialog);
		View view = View.inflate(this, R.layout.dialog_list, null);
		ListView list = (ListView) view.findViewById(R.id.list);
		TextView btnCancel = (TextView) view
				.findViewById(R.id.btn_dialog_cancel);
		mAdapter = new SettingTrafficDialogAdapter(this, datas, name, resId);
		list.setAdapter(mAdapter);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemListener.onItemClick(dialog, parent, view, position, id);

			}
		});
		dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));

		dialog.show();
		return dialog;

	}

	/**
	 * 监听运营商
	 */
	public class ImplOperatorsItemListener implements ItemListener {

		@Override
		public void onItemClick(Dialog dialog, AdapterView<?> parent,
				View view, final int position, long id) {
			dialog.dismiss();
			operator_name = operators[position];
			mSupport.setText(operators[position]);

			// The brand reload is posted, so it runs after this click callback has returned.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// For example, position 1 loads brand_items[1] and selects its first entry, so
					// every operator pick resets the brand to that operator's first brand.
					brands = getStringArr(brand_items[position]);
					brand_name = brands[0];
					mBrand.setText(brands[0]);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}

	}

	/**
	 * 监听城市按钮
	 */
	public class ImplCityItemListener implements ItemListener {

		@Override
		public void onItemClick(Dialog dialog, AdapterView<?> parent,
				View view, int position, long id) {

			// mCity already holds the province, set by ImplProvincesItemListener, so the text
			// becomes "Province,City". verifyData requires that comma.
			city_name = citys[position];
			dialog.dismiss();
			String province = mCity.getText().toString().trim();
			mCity.setText(province.concat(",").concat(city_name));
		}

	}

	/**
	 * 监听省份按钮
	 */
	public class ImplProvincesItemListener implements ItemListener {
		@Override
		public void onItemClick(Dialog dialog, AdapterView<?> parent,
				View view, int position, long id) {
			dialog.dismiss();
			mCity.setText(provinces[position]);

			// Constants.CITY must line up with province_item, because the province's position
			// selects its city array.
			citys = getResources().getStringArray(CITY[position]);
			Dialog cityDialog = showDialog(new ImplCityItemListener(), citys,
					(int) (screenHeight * 0.8), city_name, R.drawable.checked);
			cityDialog.show();
		}

	}

	/**
	 * 监听品牌按钮
	 */
	public class ImplBrandsItemListener implements ItemListener {

		@Override
		public void onItemClick(Dialog dialog, AdapterView<?> parent,
				View view, final int position, final long id) {
			brand_name = brands[position];
			dialog.dismiss();
			mBrand.setText(brand_name);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			finish();
			break;
		case R.id.btn_submit:
			// Submit runs only when the user confirms the auto-check prompt.
			dialogUtil.showAutoCheckPromptDialog(new Submit());
			break;
		default:
			break;
		}
	}

	/**
	 * 监听自动校准流量确定按钮
	 */
	private class Submit implements ClickListener {

		@Override
		public void onClick(Dialog dialog) {
			dialog.dismiss();
			// Validation and saving use the displayed texts, not the *_name fields.
			final String operator = getStr(mSupport);
			final String city = getStr(mCity);
			final String brand = getStr(mBrand);
			// The progress dialog and ListenerSmsService start only after validation. When validation
			// fails, nothing is shown, saved or sent.
			if (verifyData(city, operator, brand)) {
				showDialog(R.layout.dialog_repairing);
				Intent service = new Intent(SetSimCardAreaActivity.this,
						ListenerSmsService.class);
				startService(service);
				// The choices are saved before sending, so they persist even if the send later
				// fails.
				saveData(operator, city, brand);
				
				if (FlowFreeUtil.isMultipleCards()) {
					//多卡手机
					sendSms();
				} else {
					//单卡手机
					FlowFreeUtil.sendSms("CXGLL", "10086", sentPI,
							deliverPI);
				}
			}
		}

	}

	/**
	 * Callback for prompt dialogs; Submit implements it and receives the dialog so it can dismiss
	 * it first.
	 */
	public interface ClickListener {

		public void onClick(Dialog dialog);
	}

	/**
	 * 获取输入框的字符串
	 * 
	 * @param tv
	 * @return
	 */
	public String getStr(TextView tv) {

		return tv.getText().toString().trim();
	}

	/**
	 * 验证输入框是否都有值
	 * 
	 * @param city
	 * @param support
	 * @param brand
	 * @return
	 */
	public boolean verifyData(String city, String support, String brand) {
		// A city text without a comma, such as a province alone, fails because the city step was
		// skipped. "Province,City" passes.
		if (TextUtils.isEmpty(city) || TextUtils.isEmpty(support)
				|| TextUtils.isEmpty(brand) || !city.contains(",")) {
			return false;
		}
		return true;
	}

	/**
	 * 保存省市运营品牌数据
	 * 
	 */
	private void saveData(String operator, String city, String brand) {
		// Each key is committed on its own, one write per call.
		preference.putStringAndCommit("operator", operator);
		preference.putStringAndCommit("brand", brand);
		preference.putStringAndCommit("cityname", city);
		preference.putStringAndCommit("brand_name", brand_name);
		preference.putStringAndCommit("city_name", city_name);
		preference.putStringAndCommit("operator_name", operator_name);
	}

	/**
	 * While flag is true, a second call sends nothing. flag is set before the reflective lookup,
	 * so it is already set if any step throws.
	 */
	public void sendSms() {
		if(!flag){
		try {

			flag = true;
			// Looks up a nine-argument sendTextMessage overload that the public SmsManager API
			// lacks. Where it is absent or the call fails, the exception is printed, no SMS is sent
			// and the progress dialog closes with the failure message.
			Class<?> cls = Class.forName("android.telephony.SmsManager");
			Method method = cls.getMethod("getDefault");

			Object sms = method.invoke(cls);

			Class[] sendTextMessageParams = new Class[] { String.class,
					String.class, String.class, PendingIntent.class,
					PendingIntent.class, boolean.class, int.class, int.class,
					int.class };
			Method sendMsg = cls.getMethod("sendTextMessage",
					sendTextMessageParams);
			// Uses the same recipient and text as the single-SIM path, with the same
			// PendingIntents, so both paths report to the same receivers.
			sendMsg.invoke(sms, "10086", "", "CXGLL", sentPI, deliverPI, true,
					0xff, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
			// 没发出去就不会有回执：在这里清标志、关进度框并提示失败
			flag = false;
			dismissDialog(R.layout.dialog_repairing);
			Toast.makeText(SetSimCardAreaActivity.this,
					R.string.auto_checked_failure, Toast.LENGTH_SHORT)
					.show();
		}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(sendReceiver);
		unregisterReceiver(destReceiver);
	}

	private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// flag is cleared for every result, so a new submit can send again.
			flag = false;
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Log.i(TAG, "发送成功");
				// On success only issetting is recorded; the progress dialog stays open until
				// destReceiver gets the delivery report.
				preference.putBooleanAndCommit("issetting", true);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Log.e(TAG, "一个未指定的失败");
				dismissDialog(R.layout.dialog_repairing);
				Toast.makeText(SetSimCardAreaActivity.this,
						R.string.auto_checked_failure, Toast.LENGTH_SHORT)
						.show();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				Log.e(TAG, "无线连接关闭");
				dismissDialog(R.layout.dialog_repairing);
				Toast.makeText(SetSimCardAreaActivity.this,
						R.string.auto_checked_failure, Toast.LENGTH_SHORT)
						.show();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Log.e(TAG, "一个PDU失败");
				dismissDialog(R.layout.dialog_repairing);
				Toast.makeText(SetSimCardAreaActivity.this,
						R.string.auto_checked_failure, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	private BroadcastReceiver destReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any delivery broadcast closes the progress dialog; the intent's contents are not
			// checked.
			Log.i(TAG, "对方成功接收短信");
			dismissDialog(R.layout.dialog_repairing);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Backs the Activity's showDialog(int) and dismissDialog(int) used with
		// R.layout.dialog_repairing. The id is ignored, and setCancelable(false) keeps the user
		// from dismissing it by hand.
		Dialog dialog = new Dialog(this);
		View view = View.inflate(this, R.layout.dialog_repairing, null);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * 列表项点击回调
	 */
	public interface ItemListener {

		/**
		 * Receives the hosting dialog so each implementation chooses when to dismiss it, before or
		 * after opening a follow-up dialog.
		 */
		public void onItemClick(Dialog dialog, AdapterView<?> parent,
				View view, int position, long id);
	}
}
