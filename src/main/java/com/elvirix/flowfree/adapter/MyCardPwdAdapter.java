/*
 * Shows the user's flow cards (size, name, expiry, password, account), with copy and delete
 * actions on each row. Copy puts the password, spaces removed, on the clipboard unless the card
 * has expired. Delete opens a confirmation dialog built by getDelView. Confirming sends a SOAP
 * request through AsyncHttpClient, and deleteCardResponseHandler broadcasts a refresh intent when
 * the server reports success. The dialog field ties these steps together: it is set when the
 * dialog is shown and read by the dialog's buttons.
 */
package com.elvirix.flowfree.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.AsyncHttpClient;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.GiveAskForCommonParser;
import com.elvirix.flowfree.po.BaseInfo;
import com.elvirix.flowfree.po.MyFlowCardInfo;
import com.elvirix.flowfree.util.DialogUtil;
import com.elvirix.flowfree.util.Utils;
import com.elvirix.flowfreetraffic.DBUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyCardPwdAdapter extends BaseAdapter {
	private Activity context;

	private List<MyFlowCardInfo> list;
	/**
	 * Holds the most recent delete dialog; the buttons built in getDelView dismiss whatever this
	 * refers to at click time.
	 */
	private Dialog dialog;
	private Utils utils;
	/**
	 * Null when the two-argument constructor is used; it is only handed to the response parser.
	 */
	private Handler mHandler;
	/**
	 * The text-only clipboard API, so setText takes a plain string.
	 */
	private ClipboardManager clipboardManager;

	static class ViewHolder {
		TextView flowCardSize;
		TextView flowCardName;
		TextView flowCardExpiryTime;
		TextView flowCardPwd;
		TextView flowCardAccount;
		ImageView flowCardInvilate;
		ImageView deleteCard;
		TextView copyCardPwd;
	}

	public MyCardPwdAdapter(Activity context, List<MyFlowCardInfo> list, Handler mHandler) {
		this.context = context;
		this.list = list;
		this.mHandler = mHandler;
		utils = Utils.getInstance(context);
		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	public MyCardPwdAdapter(Activity context, List<MyFlowCardInfo> list) {
		this(context, list, null);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_mycard_pwd, null);
			holder.flowCardSize = (TextView) convertView
					.findViewById(R.id.card_size);
			holder.flowCardName = (TextView) convertView
					.findViewById(R.id.card_category);
			holder.flowCardExpiryTime = (TextView) convertView
					.findViewById(R.id.card_period_alidity);
			holder.flowCardPwd = (TextView) convertView
					.findViewById(R.id.card_pwd);
			holder.flowCardAccount = (TextView) convertView
					.findViewById(R.id.card_account);
			holder.flowCardInvilate = (ImageView) convertView
					.findViewById(R.id.flowcard_invalid);
			holder.deleteCard = (ImageView) convertView
					.findViewById(R.id.delete_card);
			holder.copyCardPwd = (TextView) convertView
					.findViewById(R.id.copy_card_pwd);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the listeners below capture this bind's card; a recycled row gets new listeners
		// on each bind.
		final MyFlowCardInfo info = list.get(position);
		holder.flowCardAccount.setText(info.getCardAccount());
		holder.flowCardExpiryTime.setText(info.getExpiryDate());
		holder.flowCardName.setText(info.getCardName());
		holder.flowCardPwd.setText(info.getCardPwd());
		holder.flowCardSize.setText(info.getCardSize());
		holder.copyCardPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// Expired cards get a failure toast and are neither copied nor counted.
				if(info.isExpired()) {
					Toast.makeText(context, R.string.copy_failure_desc, Toast.LENGTH_SHORT).show();
				} else {
					// Records a usage count for the copy button before copying.
					DBUtil.getInstance().setContext(context).updateStatisticsCount("MyLucky_MyCard_Copy_Button", 0);
					clipboardManager.setText(info.getCardPwd().replaceAll(" ", ""));
					Toast.makeText(context, R.string.copy_success_desc, Toast.LENGTH_SHORT).show();
				}
			}
		});
		holder.deleteCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getDelView runs first as the argument, then the dialog is stored, so by the time
				// a dialog button is clicked the field already points at this dialog.
				dialog = DialogUtil.getInstance(context).showDelCardPwdDialog(getDelView(info));
			}
		});
		
		// Visibility is set in both branches because a recycled row may still show the previous
		// card's badge.
		if(info.isExpired()) {
			holder.flowCardInvilate.setVisibility(View.VISIBLE);
		} else {
			holder.flowCardInvilate.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setData(List<MyFlowCardInfo> myFlowCardInfos) {
		this.list = myFlowCardInfos;
		notifyDataSetChanged();
	}
	/**
	 * Reuses the ask-for-traffic dialog layout as a delete prompt: it retitles it, shows the
	 * description in black, hides the label and message views, and wires the cancel and confirm
	 * buttons.
	 */
	public View getDelView(final MyFlowCardInfo info) {
		View view = View.inflate(context, R.layout.dialog_askfor_traffic,null);
		TextView message = (TextView) view.findViewById(R.id.message);
		TextView leaveMessage = (TextView) view.findViewById(R.id.leave_msg);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText(R.string.del);
		leaveMessage.setText(R.string.del_desc);
		leaveMessage.setTextColor(Color.BLACK);
		TextView lableAskForGive = (TextView) view.findViewById(R.id.label_askfor_give);
		lableAskForGive.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before sending, so the dialog closes whether the delete later succeeds
				// or fails.
				dialog.dismiss();
				// The account number, with spaces removed, is what the server receives as the card
				// id.
				deleteCard(info.getCardAccount().replaceAll(" ", ""));
			}
		});
		return view;
	}

	private void deleteCard(String cardId) {
		// LinkedHashMap keeps insertion order, so any iteration by the client sees imsi before
		// cardid.
		Map<String,String> mCmdParams = new LinkedHashMap<String, String>();
		mCmdParams.put("imsi", utils.getImsi());
		mCmdParams.put("cardid", cardId);
		GiveAskForCommonParser parser = new GiveAskForCommonParser(context, mHandler);
		AsyncHttpClient client = new AsyncHttpClient();
		//客户端请求的方法名
		String clientMethodName = "deleteUserCardInfo";	
		//对端服务所在路径
		String serverUrl = "http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService";
		// The call is asynchronous; the outcome arrives in deleteCardResponseHandler, not here.
		client.call(clientMethodName, mCmdParams, parser, deleteCardResponseHandler, serverUrl, context);
	}

	private AsyncSoapResponseHandler<BaseInfo> deleteCardResponseHandler = new AsyncSoapResponseHandler<BaseInfo>() {

		@Override
		public void onFailure(Exception e) {
			Toast.makeText(context, "删除失败!", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(BaseInfo response) {
			// Only this exact result code counts as success; any other code in a successful
			// response gives no toast and no refresh.
			if("000000".equals(response.getResultCode())) {
				// The adapter's own list is not changed here; reloading is left to whatever
				// receiver listens for this action.
				context.sendBroadcast(new Intent("refresh_cardpwd"));
				Toast.makeText(context, "删除成功!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFinish() {
		}
	};
}
