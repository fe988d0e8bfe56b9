/*
 * Shows exchange offers in a grid inside the host's pull-down view and acts on taps. An enabled
 * item at an odd position opens friend selection to give traffic. An enabled item at an even
 * position, with both a required amount and a flow size, opens a confirm dialog. Confirming sends
 * a give-or-ask request built from the IMSI, the cached phone number, those two values and
 * currency type "1". A loading dialog shows from onStart to onFinish, and the server's result text
 * appears in a prompt dialog. The offer list is kept in the arguments so a recreated fragment can
 * rebuild its grid.
 */
package com.elvirix.flowfree.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.SelectFriendActivity;
import com.elvirix.flowfree.adapter.TrafficExchangeAdapter;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.parser.GiveAskForCommonParser;
import com.elvirix.flowfree.po.BaseInfo;
import com.elvirix.flowfree.po.ExchangeRateInfo;
import com.elvirix.flowfree.ui.GridViewExt;
import com.elvirix.flowfree.ui.RefreshPullDownView;
import com.elvirix.flowfree.util.DialogUtil;
import com.elvirix.flowfree.vo.GiveOrAskForTrafficInfo;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentTrafficExchange extends FragmentBase implements AdapterView.OnItemClickListener  {
	private static final String TAG = FragmentTrafficExchange.class.getSimpleName();
	private Dialog mExchangeCareFreeDialog;
	private Dialog loadingDialog;
	private List<ExchangeRateInfo> list;
	private RefreshPullDownView refreshPullDown;
	private GridViewExt gridView;
	/** 页面重建时系统用无参构造方法，兑换列表从参数取回，下拉刷新取自所在页面 */
	public FragmentTrafficExchange() {
	}

	public FragmentTrafficExchange(List<ExchangeRateInfo> list,RefreshPullDownView refreshPullDown) {
		this.list = list;
		this.refreshPullDown = refreshPullDown;
		Bundle args = new Bundle();
		args.putSerializable("list", (Serializable) list);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null pull-down means recreation through the no-argument constructor, so the list comes
		// from the arguments and the pull-down view comes from the host activity by id.
		if (refreshPullDown == null) {
			list = (List<ExchangeRateInfo>) getArguments().getSerializable("list");
			refreshPullDown = (RefreshPullDownView) getActivity().findViewById(R.id.refresh_pull_down);
		}
		View view =View.inflate(context, R.layout.fragment_traffic_exchange, null);
		gridView=(GridViewExt)view.findViewById(R.id.gridView);
		gridView.setRefreshPullDownView(refreshPullDown);
		// The adapter and onItemClick use the same list, so a grid position indexes straight into
		// it.
		gridView.setAdapter(new TrafficExchangeAdapter(context, list));
		gridView.setOnItemClickListener(this);
		return view;
	}
	
	public void skipToInviteFriend(String actionType) {
		Intent intent = new Intent(context, SelectFriendActivity.class);
		intent.putExtra("actiontype", actionType);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ExchangeRateInfo exchangeRateInfo = list.get(position);

		// Taps on disabled offers do nothing.
		if(exchangeRateInfo.isEndable()){
			// The action depends on position parity, not on the item's data: positions 1, 3, ...
			// invite friends, and 0, 2, ... exchange, so reordering the list changes which items
			// do what.
			if (position % 2 == 1) {
				skipToInviteFriend("give");
				dbUtil.updateStatisticsCount("MyLucky_JianghuCard_Button", 0);
			}else if (!TextUtils.isEmpty(exchangeRateInfo.getRequiredMoney())
					&& !TextUtils.isEmpty(exchangeRateInfo.getExchangeFlowSize())) {
				dialogUitl = DialogUtil.getInstance(context);
				// Index 0 holds the required money and index 1 the flow size, the order that
				// getExchangeCareFreeView and getGiveOrAskForParams read.
				List<String> exchangeCareFreeRates = new LinkedList<String>();
				exchangeCareFreeRates.add(exchangeRateInfo.getRequiredMoney());
				exchangeCareFreeRates.add(exchangeRateInfo.getExchangeFlowSize());
				// Kept in a field so the confirm and refuse buttons can dismiss this dialog.
				mExchangeCareFreeDialog =dialogUitl.showDialog(getExchangeCareFreeView(exchangeCareFreeRates));
				dialogUitl.showDialog(mExchangeCareFreeDialog);
				dbUtil.updateStatisticsCount("MyLucky_WuyouCard_Button", 0);
			}else {
				// A missing amount or flow size shows the same network-error toast as a failed
				// request.
				Toast.makeText(context, R.string.network_err,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public View getExchangeCareFreeView(final List<String> exchangeCareFreeRates) {
		View view = View.inflate(context, R.layout.dialog_whether_agree, null);
		Button btnConfirm = (Button)view.findViewById(R.id.btn_confirm);
		Button btnRefuse = (Button)view.findViewById(R.id.btn_refuse);
		TextView txtMessage = (TextView)view.findViewById(R.id.tv_message);
		TextView mTitle  =(TextView)view.findViewById(R.id.tv_title);
		TextView labelAskforGiveDesc = (TextView) view.findViewById(R.id.label_askfor_give);
		txtMessage.setVisibility(View.GONE);
		mTitle.setText(R.string.prompt);
		btnRefuse.setText(R.string.cancel);
		btnConfirm.setText(R.string.confirm);
		// Only the flow size, index 1, is formatted into the prompt text.
		labelAskforGiveDesc.setText(utils.getFormattedStr(R.string.exchange_flow_card_desc,new String[]{exchangeCareFreeRates.get(1)}));
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog closes first; the request then opens its own loading dialog
				// in onStart.
				mExchangeCareFreeDialog.dismiss();
				GiveAskForCommonParser parser = new GiveAskForCommonParser(context,mHandler);
				giveOrAskForRequest(getGiveOrAskForParams(exchangeCareFreeRates) ,parser, responseHandler);
			}
		});
		btnRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExchangeCareFreeDialog.dismiss();
			}
		});
		return view;
	}
	
	private GiveOrAskForTrafficInfo getGiveOrAskForParams(List<String> exchangeCareFreeRates) {
		GiveOrAskForTrafficInfo giveOrAskForTrafficInfo = new GiveOrAskForTrafficInfo();
		giveOrAskForTrafficInfo.setIMSI(utils.getImsi());
		giveOrAskForTrafficInfo.setUserNo(utils.getPhonetoCache(preference));
		giveOrAskForTrafficInfo.setChangeFlow(exchangeCareFreeRates.get(1));
		giveOrAskForTrafficInfo.setExchangeCurrencyCount(exchangeCareFreeRates.get(0));
		// The currency type is fixed at "1" for every exchange made from this page.
		giveOrAskForTrafficInfo.setCurrencyType("1");
		return giveOrAskForTrafficInfo;
	}
	
	private void giveOrAskForRequest(GiveOrAskForTrafficInfo giveOrAskForParams, WSBaseParser parser, AsyncSoapResponseHandler responseHandler ) {
		// This overload takes a params object and no method name or service address; the parser
		// and handler decide how the reply is read.
		getAsyncHttpClient().call(giveOrAskForParams, parser,responseHandler, context);
	}

	private AsyncSoapResponseHandler<BaseInfo> responseHandler = new AsyncSoapResponseHandler<BaseInfo>() {
		@Override
		public void onStart() {
			dialogUitl = DialogUtil.getInstance(context);
			loadingDialog = dialogUitl.createLoadingDialog();
			// Held in a field so onFinish can dismiss this same dialog.
			dialogUitl.showDialog(loadingDialog);
		}
		@Override
		public void onFailure(Exception e) {
			Toast.makeText(context, R.string.network_err,Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(BaseInfo baseInfo) {
			dialogUitl = DialogUtil.getInstance(context);	
			// Shows the server's result description as it is, without checking its content.
			dialogUitl.showPromptDialog(R.string.prompt,baseInfo.getResultDesc());
		}

		@Override
		public void onFinish() {
			// Closes the loading dialog that onStart opened.
			dialogUitl.dismissDialog(loadingDialog);
		}
		
	};
}
