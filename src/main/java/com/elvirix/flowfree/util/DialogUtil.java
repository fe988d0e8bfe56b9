/*
 * Builds and shows the app's custom dialogs from one shared instance that holds the most recently
 * supplied Activity. Each dialog uses the NoEdgeDialog style. Most show methods inflate a layout,
 * fill in its text, wire its buttons and set the width as a fraction of the screen width before
 * showing it. Results go back to the caller through an IOnClickListener or a
 * SetSimCardAreaActivity.ClickListener, through Handler messages with what 100 or 101, through
 * FlowPreference writes, or by finishing the Activity. Some dialogs lead into others: friend
 * detail opens card selection, which opens ask/give; whether-agree opens a second confirmation.
 * getInstance must be called with a live Activity before any show method, because every method
 * reads the static context.
 */
package com.elvirix.flowfree.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.SetSimCardAreaActivity;
import com.elvirix.flowfree.activity.VideoPlayerActivity;
import com.elvirix.flowfree.interfaces.IOnClickListener;
import com.elvirix.flowfree.po.AskForGiveInfo;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.po.FlowFreeVersionInfo;
import com.elvirix.flowfree.po.YouConsumeIGiveDetailInfo;
import com.elvirix.flowfree.po.YouConsumeIGiveVideoInfo;
import com.elvirix.flowfree.ui.AsyncImageView;
import com.elvirix.flowfree.widget.VideoView;

import java.util.List;

/** 描述：自定义dialog工具类
**/
public class DialogUtil
{
	/**
	 * Shared by every method and replaced on each getInstance call, so a dialog is always built on
	 * whichever Activity was passed last; it is null until the first getInstance call.
	 */
	private static Activity context;
	/**
	 * Created eagerly when the class loads, so getInstance hands out the same object on every
	 * call.
	 */
	private static final DialogUtil instance = new DialogUtil();
	
	/**
	 * Private so that the only instance is the static one above.
	 */
	private DialogUtil()
	{
	}
	
	/**获取dialog工具类实例*/
	public static synchronized DialogUtil getInstance(Activity ctx)
	{
		// Overwrites the shared Activity before returning the singleton. A caller that keeps the
		// returned object and calls it later still uses whatever Activity the most recent
		// getInstance call stored.
		context = ctx;
		return instance;
	}
	
    /** 声明Dialog */
    public void showStatementDialog(String content, final String serverKey) 
    {
        // Only the OK button writes serverKey under the "serverkey" preference key before
        // dismissing, so closing the dialog any other way stores nothing.
        final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
        View view = View.inflate(context, R.layout.dialog_statement, null);
        TextView mContent = (TextView) view.findViewById(R.id.content);
        mContent.setText(content);
        Button btnOk = (Button)  view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				FlowPreference preference = FlowPreference.getInstance(context);
				// putStringAndCommit runs before dismiss, so the key is already saved when the
				// dialog goes away.
				preference.putStringAndCommit("serverkey", serverKey);
				dialog.dismiss();
			}
		});
        // The width is 75% of the screen width in pixels, cut to an int. On a 1080-pixel-wide
        // screen that is 1080 * 0.75 = 810. The height wraps the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.75),LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.show();
    }
    
    /**
     * Convenience overload that uses the congratulations string as the title.
     */
    public Dialog showPriseSizeDialog(String desc) {
    	return showPriseSizeDialog(desc, R.string.congratulations);
    }

    /**
     * Shows the dialog at the size the layout itself gives, with no width override, and returns it
     * so the caller can dismiss it early. The OK text only dismisses.
     */
    public Dialog showPriseSizeDialog(String desc, int titleId)
    {
    	final Dialog dialog = new Dialog(context,R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_prise_size, null);
    	TextView title = (TextView) view.findViewById(R.id.tv_title);
    	TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
    	TextView content = (TextView) view.findViewById(R.id.tv_content);
    	content.setText(desc);
    	// titleId must be a string resource id; setText(int) resolves it through the Activity's
    	// resources.
    	title.setText(titleId);
    	btnOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
    	dialog.setContentView(view);
    	dialog.show();
    	return dialog;
    }
    
    /**
     * Only wraps the caller's view in a dialog with the shared style. It is neither shown nor
     * sized here, so the caller must show it, for example with showDialog(Dialog).
     */
    public Dialog showModifyIconHead(View view)
    {
    	final Dialog dialog = new Dialog(context,R.style.NoEdgeDialog);
    	dialog.setContentView(view);
    	return dialog;
    }
    
    /**查询好友资料*/
    public Dialog showFirendDetailDialog(final ContactInfo itemContactInfo, final IOnClickListener clickListener)
    {
    	// Shows a contact's name, number, signature and avatar. Its two action texts close this
    	// dialog and open card selection, which leads on to the ask/give dialog.
    	final Dialog dialog = new Dialog(context,R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_query_friend_information, null);
    	TextView lableFriendName = (TextView) view.findViewById(R.id.lable_title);
        TextView friendPhoneNumber = (TextView) view.findViewById(R.id.phone_number);
        TextView friendSignature = (TextView) view.findViewById(R.id.friend_signature); //好友签名个性
        TextView askforTraffic = (TextView) view.findViewById(R.id.askfor_traffic);
        TextView giveTraffic = (TextView) view.findViewById(R.id.give_traffic);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
        askforTraffic.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// The action string "askfor" makes showSelectCardDialog title the card dialog for
				// asking and route confirm to showAskForGiveDialog with type 1.
				showSelectCardDialog(itemContactInfo, "askfor", clickListener);
			}
		});
        giveTraffic.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// "give" routes through card selection to showAskForGiveDialog with type 0.
				showSelectCardDialog(itemContactInfo, "give", clickListener);
			}
		});
        AsyncImageView friendIconHead = (AsyncImageView) view.findViewById(R.id.friend_icon_head);
        // Name and number are set only when a contact is present. With a null contact they keep
        // whatever the layout defines.
        if(itemContactInfo != null)
        {
        	lableFriendName.setText(itemContactInfo.getName());
        	friendPhoneNumber.setText(itemContactInfo.getPhonenum());
        }
        // A null contact or an empty signature both end in the default_signature string, so the
        // field is never left blank by this code.
        String signature = itemContactInfo != null ? itemContactInfo.getSignature() : null;
    	if(TextUtils.isEmpty(signature)) {
    		signature = context.getString(R.string.default_signature);
    	}
    	friendSignature.setText(signature);
       	// A missing contact or an empty image name falls back to the default avatar. Otherwise the
       	// name is resolved to a drawable id.
       	friendIconHead.setImageResource(itemContactInfo == null || TextUtils.isEmpty(itemContactInfo.getUserImg()) ? R.drawable.avatar_p12 : FlowFreeUtil.getResource(itemContactInfo.getUserImg(), context));
    	// Asks the async image view to draw the avatar in circular form.
    	friendIconHead.isDrawCircular(true);//设置显示圆角
        dialog.setContentView(view);
        dialog.show();
    	return dialog;
    }
    
    /**能量消耗比能量赠送规则*/
    public Dialog showActivityRuleDialog(List<String> list)
    {
    	// Fills two rule lines from format strings and shows them; the close icon only dismisses.
    	final Dialog dialog = new Dialog(context,R.style.NoEdgeDialog);
    	FlowPreference flowPreference = FlowPreference.getInstance(context);
    	View view = View.inflate(context, R.layout.dialog_you_consume_i_give_prompt, null);
    	TextView exchangeRate = (TextView) view.findViewById(R.id.tv_exchange_rate);
    	TextView maxBowedCount = (TextView) view.findViewById(R.id.daily_bowed_max_count);
		// The daily maximum comes from the "max_bowed_number" preference string, and "0" is used
		// when it was never stored.
		maxBowedCount.setText(String.format(context.getString(R.string.rule_fourth), flowPreference.getString("max_bowed_number", "0")));
    	// list must hold at least two elements: element 0 fills the first placeholder of the
    	// exchange-rate text and element 1 the second. A shorter list throws
    	// IndexOutOfBoundsException.
    	exchangeRate.setText(String.format(context.getString(R.string.exchange_traffic_rate_prompt), list.get(0), list.get(1)));
    	ImageView close = (ImageView) view.findViewById(R.id.iv_close);
    	close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
    	dialog.setContentView(view);
    	dialog.show();
    	return dialog;
    }
    
    /**赠送或索要弹出框*/
    @SuppressWarnings("deprecation")
    public void showAskForGiveDialog(final IOnClickListener clickListener, final ContactInfo contactInfo, final int type)
    {
    	// type 0 means give and any other value means ask; showSelectCardDialog passes 0 for
    	// "give" and 1 for "askfor". On confirm, the typed or hinted message goes to clickListener
    	// together with the contact and type.
    	final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    	final Utils utils = Utils.getInstance(context);
    	View view = View.inflate(context, R.layout.dialog_askfor_traffic, null);
    	final TextView message = (TextView) view.findViewById(R.id.message);
    	final TextView lableAskForGive = (TextView) view.findViewById(R.id.label_askfor_give);
    	Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
    	Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
    	// Defaults to "60" and is replaced only when the contact has exactly two exchange rates.
    	// Then the second one is used, so rates ["10","150"] give "150". A null list or any other
    	// size keeps "60".
    	String flowSize = "60";
		List<String> exchangeRates = contactInfo.getBowedExchangeRates();
		if(exchangeRates != null && exchangeRates.size() == 2) {
			flowSize = exchangeRates.get(1);
		}
		String desc;
    	// The two description strings take their arguments in opposite order: give passes (amount,
    	// name), ask passes (name, amount). They must match each string resource's placeholders.
    	if(type == 0){//赠送流量
    		// Only the give branch sets a hint here, and confirm falls back to that hint when the
    		// field is empty.
    		message.setHint(R.string.give_traffic_hint);
    		desc = utils.getFormattedStr(R.string.give_traffic_desc, new String[]{flowSize, contactInfo.getName()});
    	}else{//索要流量
    		desc = utils.getFormattedStr(R.string.askfor_traffic_desc, new String[]{contactInfo.getName(), flowSize});
    	}
        lableAskForGive.setText(desc);
    	btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
    	btnConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Whitespace-only input counts as empty after trim and is replaced by the hint
				// text.
				String content = message.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					content = (String) message.getHint();
				}
				// The listener runs before the dismiss, so it still receives this dialog's confirm
				// view as v.
				clickListener.onClick(v, content, contactInfo, type);
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.7),LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, params);
		dialog.show();
    }
    
    /**赠送或索要弹出框*/
    public void showWhetherAgreeDialog(final Handler mHandler, final AskForGiveInfo askForGiveInfo)
    {
    	if(context != null){
    		final Utils utils = Utils.getInstance(context);
    		// Shows an incoming give or ask request. Agree and refuse both close this dialog and
    		// open showSecondConfirmDialog, and only that second dialog reports back through the
    		// Handler.
    		final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    		View view = View.inflate(context, R.layout.dialog_whether_agree, null);
    		Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
    		Button btnRefuse = (Button) view.findViewById(R.id.btn_refuse);
    		TextView txtMessage = (TextView) view.findViewById(R.id.tv_message);
    		TextView mTitle = (TextView) view.findViewById(R.id.tv_title);
    		TextView labelAskforGiveDesc = (TextView) view.findViewById(R.id.label_askfor_give);
    		final int agreeResId, refuseResId;
    		// Type "0" is a received gift and uses the receive/refuse-give texts. Any other type,
    		// including null, uses the ask texts.
    		if("0".equals(askForGiveInfo.getType())) {
    			agreeResId = R.string.receive_friend_give_traffic;
    			refuseResId = R.string.refuse_friend_give_traffic;
    		}else{
    			agreeResId = R.string.receive_friend_askfor_traffic;
    			refuseResId = R.string.refuse_friend_askfor_traffic;
    		}
    		btnConfirm.setOnClickListener(new OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				dialog.dismiss();
    				String confirmDesc = utils.getFormattedStr(agreeResId, new String[]{askForGiveInfo.getFriendName(), askForGiveInfo.getCardflow()});
    				// Status 1 marks agreement. It becomes arg2 of the Handler message sent from
    				// the second dialog.
    				showSecondConfirmDialog(R.string.confirm_dialog, confirmDesc, 1, askForGiveInfo, mHandler);
    				
    			}
    		});

    		btnRefuse.setOnClickListener(new OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				dialog.dismiss();
    				String refuseDesc = utils.getFormattedStr(refuseResId, new String[]{askForGiveInfo.getFriendName(), askForGiveInfo.getCardflow()});
    				// Status 2 marks refusal and uses the confirm string as the title, where
    				// agreement uses confirm_dialog.
    				showSecondConfirmDialog(R.string.confirm, refuseDesc, 2, askForGiveInfo, mHandler);
    			}
    		});
    		// This check is stricter than the one above: only exactly "1" changes the title and
    		// button text. A type that is neither "0" nor "1" therefore gets ask texts inside an
    		// unchanged title.
    		if("1".equals(askForGiveInfo.getType())) {
    			mTitle.setText(R.string.askfor_traffic);
    			btnConfirm.setText(R.string.receive);
    		}
    		txtMessage.setText(askForGiveInfo.getMessage());
    		String resultDesc = askForGiveInfo.getResultDesc();
    		// String.replace swaps every literal occurrence of "name" for the friend's name. For
    		// example, "name sent you 60M" with friend name X becomes "X sent you 60M".
    		// getResultDesc must not be null here.
    		resultDesc = resultDesc.replace("name", askForGiveInfo.getFriendName());
    		labelAskforGiveDesc.setText(resultDesc);
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.7),LayoutParams.WRAP_CONTENT);
    		dialog.setContentView(view, params);
    		dialog.show();
    	}

    }
    
    /**获取流量卡弹出框*/
    public void showObtainFlowCardDialog(final Handler mHandler, final AskForGiveInfo info)
    {
    	if(context != null){
    		Utils.getInstance(context);
    		// Reuses the agree/refuse layout as a result notice: the message line is hidden and
    		// the buttons are relabeled OK and look up card password.
    		final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    		View view = View.inflate(context, R.layout.dialog_whether_agree, null);
    		Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
    		Button btnRefuse = (Button) view.findViewById(R.id.btn_refuse);
    		TextView txtMessage = (TextView) view.findViewById(R.id.tv_message);
    		TextView mTitle = (TextView) view.findViewById(R.id.tv_title);
    		TextView labelAskforGiveDesc = (TextView) view.findViewById(R.id.label_askfor_give);
    		mTitle.setText(R.string.congratulations);
    		btnRefuse.setText(R.string.ok);
    		btnConfirm.setText(R.string.look_up_card_pwd);
    		txtMessage.setVisibility(View.GONE);
    		// Same "name" substitution as the agree dialog; every occurrence in the result text is
    		// replaced.
    		labelAskforGiveDesc.setText(info.getResultDesc().replace("name", info.getFriendName()));
    		btnConfirm.setOnClickListener(new OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				dialog.dismiss();
    				// Both buttons act alike: they dismiss, and only for type "1" they send
    				// message 101 with the request id as obj. For any other type they just close.
    				if("1".equals(info.getType())) {
    				mHandler.sendMessage(mHandler.obtainMessage(101, info.getId()));
    				}
    			}
    		});

    		btnRefuse.setOnClickListener(new OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				dialog.dismiss();
    				if("1".equals(info.getType())) {
    					mHandler.sendMessage(mHandler.obtainMessage(101, info.getId()));
    				}
    			}
    		});
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.7),LayoutParams.WRAP_CONTENT);
    		dialog.setContentView(view, params);
    		dialog.show();
    	}
    }
    
    /**
     * Final step of the agree/refuse flow. Confirm sends message 100 and cancel only dismisses, so
     * nothing is reported unless the user confirms.
     */
    public void showSecondConfirmDialog(int titleId, String desc, final int status, final AskForGiveInfo askForGiveInfo, final Handler mHandler) {
    	if(context != null){
    		Utils.getInstance(context);
    		final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    		View view = View.inflate(context, R.layout.dialog_whether_agree, null);
    		Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
    		Button btnRefuse = (Button) view.findViewById(R.id.btn_refuse);
    		TextView txtMessage = (TextView) view.findViewById(R.id.tv_message);
    		TextView mTitle = (TextView) view.findViewById(R.id.tv_title);
    		TextView labelAskforGiveDesc = (TextView) view.findViewById(R.id.label_askfor_give);
    		btnConfirm.setOnClickListener(new OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				dialog.dismiss();
    				// The message carries what = 100, arg1 = the request type parsed from its
    				// string with Integer.valueOf, arg2 = status (1 agree, 2 refuse from
    				// showWhetherAgreeDialog), and obj = the request. A type string that is not a
    				// number throws NumberFormatException at click time.
    				mHandler.sendMessage(mHandler.obtainMessage(100, Integer.valueOf(askForGiveInfo.getType()), status, askForGiveInfo));
    			}
    		});

    		btnRefuse.setOnClickListener(new OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				dialog.dismiss();
    			}
    		});
    		txtMessage.setVisibility(View.GONE);
    		labelAskforGiveDesc.setText(desc);
    		// These labels overwrite whatever the layout or earlier dialogs set, because each call
    		// inflates a fresh view.
    		btnConfirm.setText(R.string.confirm);
    		btnRefuse.setText(R.string.cancel);
    		mTitle.setText(titleId);
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.7),LayoutParams.WRAP_CONTENT);
    		dialog.setContentView(view, params);
    		dialog.show();
    	}
    }
    /**未播放完提示弹出框*/
    @SuppressWarnings("deprecation")
    public void showVideoQuitPromptDialog(final VideoView videoView)
    {
    	// Reuses the ask/give layout as a quit prompt: the description and input field are hidden
    	// and the leave-message line shows the prompt in black.
    	final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_askfor_traffic, null);
    	final TextView message = (TextView) view.findViewById(R.id.message);
    	TextView leaveMessage = (TextView) view.findViewById(R.id.leave_msg);
    	leaveMessage.setText(R.string.quit_video_prompt);
    	leaveMessage.setTextColor(Color.BLACK);
    	TextView lableAskForGive = (TextView) view.findViewById(R.id.label_askfor_give);
    	lableAskForGive.setVisibility(View.GONE);
    	message.setVisibility(View.GONE);
    	Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
    	Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
    	btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// Cancel closes the prompt and resumes playback with start(), so the caller is
				// expected to have paused the video before showing this.
				videoView.start();
			}
		});
    	btnConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// Confirm finishes the shared Activity, ending the screen that holds the video.
				context.finish();
			}
		});
    	// The width is half the screen, narrower than the other prompts here.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.5),LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	dialog.show();
    }

    public void showPlayVideoPromptDialog(final FlowPreference preference, final YouConsumeIGiveVideoInfo videoInfo, final YouConsumeIGiveDetailInfo detailInfo) {
    	// Only a confirm text is offered; the cancel text is hidden. The checkbox choice is saved
    	// only when playback actually starts.
    	final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_watching_video_quit, null);
    	LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_confirm);
    	final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
    	TextView mCancel = (TextView) view.findViewById(R.id.cancel);
    	TextView mConfirm = (TextView) view.findViewById(R.id.confirm);
    	mCancel.setVisibility(View.GONE);
    	mConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// When FlowFreeUtil.isCMWAP returns false, confirm only dismisses: no preference
				// is written and no player starts.
				if(FlowFreeUtil.isCMWAP(context)){
					// The checkbox state is stored under "anginprompt" just before launching the
					// player.
					preference.putBooleanAndCommit("anginprompt", checkBox.isChecked());
					Intent intent = new Intent(context, VideoPlayerActivity.class);
					intent.putExtra("videoInfo", videoInfo);
					intent.putExtra("detialInfo", detailInfo);
					// The player is started for a result with request code 100, so the shared
					// Activity receives its result in onActivityResult with that code. The extra
					// keys are fixed strings that a reader must spell the same way.
					context.startActivityForResult(intent, 100);
				}
			}
		});
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7),LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	dialog.show();
    }
    
    /**超出限制赠送上限*/
    public void showBeyondBowedDialog(final FlowPreference preference, String desc)
    {
    	// Reuses the video-quit layout to show desc with the two extra description lines hidden.
    	final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_watching_video_quit, null);
    	LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_confirm);
    	CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
    	TextView mCancel = (TextView) view.findViewById(R.id.cancel);
    	TextView mConfirm = (TextView) view.findViewById(R.id.confirm);
    	TextView mContent = (TextView) view.findViewById(R.id.tv_content);
    	TextView mSecondDesc = (TextView) view.findViewById(R.id.tv_second_desc);
    	TextView mThridDesc = (TextView) view.findViewById(R.id.tv_thrid_desc);
    	TextView mTitle = (TextView) view.findViewById(R.id.tv_title);
    	mTitle.setTextColor(Color.BLACK);
    	mSecondDesc.setVisibility(View.GONE);
    	mThridDesc.setVisibility(View.GONE);
    	mContent.setText(desc);
    	mConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirm sets "obtain_max_bowed_prompt" to true before dismissing. Cancel writes
				// nothing.
				preference.putBooleanAndCommit("obtain_max_bowed_prompt", true);
				dialog.dismiss();
			}
		});
    	mCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// Cancel leaves the screen by finishing the shared Activity.
				context.finish();
			}
		});
    	// The width is 40% of the screen, for example 432 pixels on a 1080-pixel-wide screen.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.4),LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	dialog.show();
    }
    
    /**好友留言信息*/
    public void showFriendMessageDialog(final Handler mHandler, final AskForGiveInfo askForGiveInfo)
    {
    	// The whole confirm row is the button. Its label depends on type and status, and tapping
    	// it always dismisses and sends message 101 with the request id.
    	final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_common, null);
    	TextView content = (TextView) view.findViewById(R.id.tv_content);
    	TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
    	// Same "name" substitution as the other result dialogs; getResultDesc and getFriendName
    	// must not be null.
    	content.setText(askForGiveInfo.getResultDesc().replace("name", askForGiveInfo.getFriendName()));
    	// Label table: type "0" with status "2" gets a_little_something; type "1" gets ok for
    	// status "3" and a_little_something otherwise. Every other combination keeps ok.
    	int btnResId = R.string.ok;
    	if("0".equals(askForGiveInfo.getType())){
    		if("2".equals(askForGiveInfo.getStatus())){
    			btnResId = R.string.a_little_something;
    		}
    	}else if("1".equals(askForGiveInfo.getType())){
    		if("3".equals(askForGiveInfo.getStatus())){
    			btnResId = R.string.ok;
    		}else{
    			btnResId = R.string.a_little_something;
    		}
    	}
    	LinearLayout layoutConfirm = (LinearLayout) view.findViewById(R.id.layout_confirm);
    	layoutConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				mHandler.sendMessage(mHandler.obtainMessage(101, askForGiveInfo.getId()));
			}
		});
    	confirm.setText(btnResId);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7),LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	dialog.show();
    }
    
    /**领取能量不足提示*/
    public void showObtainBowedDialog(String desc)
    {
    	// Cannot be dismissed with back or a touch outside, so the only way out is the confirm
    	// row. That row dismisses, sets result code 1000 and finishes the Activity.
    	final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_common, null);
    	TextView content = (TextView) view.findViewById(R.id.tv_content);
    	content.setText(desc);
    	content.setTextColor(Color.BLACK);
    	TextView mTitle = (TextView) view.findViewById(R.id.title);
    	mTitle.setTextColor(Color.BLACK);
    	dialog.setCancelable(false);
    	LinearLayout layoutConfirm = (LinearLayout) view.findViewById(R.id.layout_confirm);
    	layoutConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// setResult runs before finish so the code 1000 reaches the Activity that started
				// this one.
				context.setResult(1000);
				context.finish();
			}
		});
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.4),LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	dialog.show();
    }
    
    /**选择能量值弹出框 流量卡*/
    public void showSelectCardDialog(final ContactInfo friendInfo, final String actionType, final IOnClickListener clickListener)
    {
    	// Shows the card picture that matches the friend's exchange rate. Confirm forwards to
    	// showAskForGiveDialog, and cancel only dismisses.
    	final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_select_flowcard, null);
    	TextView mTitle = (TextView) view.findViewById(R.id.title);
    	TextView confirm = (TextView) view.findViewById(R.id.confirm);
    	TextView cancel = (TextView) view.findViewById(R.id.cancel);
    	ImageView image_exchangeRate = (ImageView) view.findViewById(R.id.image_exchangeRate);
    	// Any actionType other than "askfor" gets the give title, even though confirm below acts
    	// only on "askfor" or "give".
    	mTitle.setText("askfor".equals(actionType) ? R.string.askfor_traffic : R.string.give_traffic);
		List<String> bowedExchangeRates = friendInfo.getBowedExchangeRates();
		// The picture is changed only when exactly two rates exist. Otherwise the layout's own
		// image stays.
		if(bowedExchangeRates != null && bowedExchangeRates.size() == 2) {
			String exchangeFlow = friendInfo.getBowedExchangeRates().get(1);
			image_exchangeRate.setImageResource(getExchangeResId(exchangeFlow));
		}
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// "askfor" maps to type 1 and "give" to type 0, the encoding showAskForGiveDialog
				// expects. Any other string makes confirm only close the dialog.
				if("askfor".equals(actionType)){
	    			showAskForGiveDialog(clickListener, friendInfo, 1);
	    		}else if("give".equals(actionType)){
	    			showAskForGiveDialog(clickListener, friendInfo, 0);
	    		}
			}
    	});
		cancel.setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
    	});
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.7),LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	dialog.show();
    }
    
    /**
     * Maps an amount string to a card drawable: "300" gives card02_1, "150" gives card02_2, and
     * "60", any other string or null gives card02_3. The "60" branch sets the same value as the
     * default.
     */
    public int getExchangeResId(String exchangRate)
    {
    	int resId = R.drawable.card02_3;
    	if("300".equals(exchangRate)){
    		resId = R.drawable.card02_1;
    	}else if("150".equals(exchangRate)){
    		resId = R.drawable.card02_2;
    	}else if("60".equals(exchangRate)){
    		resId = R.drawable.card02_3;
    	}
    	return resId;
    }
    
    /** 创建加载的dialog*/
    public Dialog createLoadingDialog()
    {
        // Wraps the loading layout in a dialog and returns it unshown; callers show and hide it
        // with showDialog(Dialog) and dismissDialog.
        Dialog loadingDialog = null;
        loadingDialog = new Dialog(context, R.style.NoEdgeDialog);
        View v = View.inflate(context, R.layout.loading, null);
        loadingDialog.setContentView(v);
        return loadingDialog;
    }
    
    public Dialog showAutoCheckPromptDialog(final SetSimCardAreaActivity.ClickListener listener)
    {
    	// OK passes the dialog to the listener without dismissing it, so the listener decides when
    	// to close it. Cancel only dismisses.
    	final Dialog dialog = new Dialog(context,R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_auto_check_traffic, null);
    	LinearLayout btnDialogOk = (LinearLayout) view.findViewById(R.id.btn_ok);
    	LinearLayout  btnDialogCancel = (LinearLayout) view.findViewById(R.id.btn_cancel);
    	btnDialogOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onClick(dialog);
			}
		});
    	btnDialogCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
    	// The width is 90% of the screen, the widest dialog here.
    	int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
    	dialog.setContentView(view, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }
    
    /**流量卡卡充值说明*/
    public void showFlowCardRechargeDescDialog()
    {
    	// An information panel with no width override; the close icon is its only action.
    	final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_flowcard_recharge_illustrate, null);
    	TextView exchangeRate = (TextView) view.findViewById(R.id.tv_exchange_rate);
    	ImageView close = (ImageView) view.findViewById(R.id.iv_close);
    	close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
    	dialog.setContentView(view);
    	dialog.show();
    }
    
    /**验证赠送等*/
    public void showVerifyGiveDialog()
    {
    	// A fixed notice showing the bowed_not_enough text under the prompt title. Its confirm row
    	// only dismisses.
    	final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_common, null);
    	TextView content = (TextView) view.findViewById(R.id.tv_content);
    	TextView mTitle = (TextView) view.findViewById(R.id.title);
    	TextView mConfirm = (TextView) view.findViewById(R.id.tv_confirm);
    	content.setText(R.string.bowed_not_enough);
    	content.setTextColor(Color.BLACK);
    	mTitle.setTextColor(Color.BLACK);
    	mTitle.setText(R.string.prompt);
    	mConfirm.setText(R.string.ok);
    	LinearLayout layoutConfirm = (LinearLayout) view.findViewById(R.id.layout_confirm);
    	layoutConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.75),LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	dialog.show();
    }
    
    /**提示信息*/
    public void showPromptDialog(int titleId, String desc)
    {
    	// Does nothing when getInstance has not yet supplied an Activity. Otherwise it shows
    	// titleId and desc with a single OK row that dismisses.
    	if(context != null) {
    		final Dialog dialog = new Dialog(context, R.style.NoEdgeDialog);
    		View view = View.inflate(context, R.layout.dialog_common, null);
    		TextView content = (TextView) view.findViewById(R.id.tv_content);
    		TextView mTitle = (TextView) view.findViewById(R.id.title);
    		TextView mConfirm = (TextView) view.findViewById(R.id.tv_confirm);
    		content.setText(desc);
    		content.setTextColor(Color.BLACK);
    		mTitle.setTextColor(Color.BLACK);
    		mTitle.setText(titleId);
    		mConfirm.setText(R.string.ok);
    		LinearLayout layoutConfirm = (LinearLayout) view.findViewById(R.id.layout_confirm);
    		layoutConfirm.setOnClickListener(new OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				dialog.dismiss();
    			}
    		});
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.75),LayoutParams.WRAP_CONTENT);
    		dialog.setContentView(view, params);
    		dialog.show();
    	}
    }
    
    /**
     * ****************************************************************************************************************
     * *********************************************** 更新版本 ****************************************************
     * ****************************************************************************************************************
     */
    
    /**
     * 取消
     */
    public Dialog showUpdateVersionPrompt()
    {
    	// The only action dismisses. The height is fixed at 150 dp converted to pixels by
    	// FlowFreeUtil.dip2px, where most dialogs here wrap their content.
    	final Dialog dialog = new Dialog(context,R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_version_prompt, null);
    	LinearLayout confirm = (LinearLayout) view.findViewById(R.id.confirm);
    	confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
    	LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.7), FlowFreeUtil.dip2px(context, 150));
    	dialog.setContentView(view, params);
    	dialog.show();
    	return dialog;
    }
    
    /**
     * 更新版本
     */
    public Dialog showUpdateVersion(final FlowFreeVersionInfo result, final Handler mHandler)
    {
    	// The title is has_new_version formatted with the version name; the body shows the release
    	// notes.
    	Utils utils = Utils.getInstance(context);
    	// The returned preference object is not kept.
    	FlowPreference.getInstance(context);
    	String titleName = utils.getFormattedStr(R.string.has_new_version, new String[]{result.getVersionName()});
    	final Dialog dialog = new Dialog(context,R.style.NoEdgeDialog);
    	View view = View.inflate(context, R.layout.dialog_update_version, null);
    	TextView title = (TextView) view.findViewById(R.id.title);
    	TextView content = (TextView) view.findViewById(R.id.content);
    	TextView confirm = (TextView) view.findViewById(R.id.confirm);
    	TextView cancel = (TextView) view.findViewById(R.id.cancel);
    	title.setText(titleName);
    	content.setText(result.getIllustration());
    	cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				//强制更新
				if(result.isForcedUpgradeFlag()){
					context.finish();
				}
			}
		});
    	confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirm sends message 101 with the APK URL as obj. Message 101 is also sent by
				// other dialogs here with a request id as obj, so a Handler shared between these
				// dialogs sees both kinds of obj under what 101.
				mHandler.sendMessage(mHandler.obtainMessage(101, result.getApkUrl()));
				dialog.dismiss();
			}
		});
    	LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.8), LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	dialog.show();
    	return dialog;
    }
    
    
    /**
     * 定制dialog
     */
    public Dialog showDialog(View view)
    {
    	// Puts the caller's view in an unshown dialog at 80% of the screen width; the caller must
    	// show it.
    	final Dialog dialog = new Dialog(context,R.style.NoEdgeDialog);
    	LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.8), LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	return dialog;
    }
    
    /**更新版本Dialog*/
    public Dialog showUpdateVersionDialog(View view)
    {
    	// Same build as showDialog(View): an 80% width and not shown.
    	final Dialog dialog = new Dialog(context,R.style.NoEdgeDialog);
    	LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.8), LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	return dialog;
    }
    
    /**
     * 删除流量卡弹出框
     */
    public Dialog showDelCardPwdDialog(View view)
    {
    	// Unlike the other view-wrapping builders, this one shows the dialog before returning it,
    	// at 75% of the screen width.
    	final Dialog dialog = new Dialog(context,R.style.NoEdgeDialog);
    	LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels*0.75), LayoutParams.WRAP_CONTENT);
    	dialog.setContentView(view, params);
    	dialog.show();
    	return dialog;
    }
    
    /**隐藏dialog*/
    public void dismissDialog(Dialog dialog)
    {
    	// Safe to call with null or with a dialog that is already hidden; it only dismisses a
    	// dialog that is currently showing.
    	if(dialog != null && dialog.isShowing()){
    		dialog.dismiss();
    	}
    }
    
    /**显示dialog*/
    public void showDialog(Dialog dialog)
    {
    	// Shows the dialog only when it is non-null and not already showing, so repeated calls do
    	// nothing extra.
    	if(dialog != null && !dialog.isShowing()){
    		dialog.show();
    	}
    }
}
