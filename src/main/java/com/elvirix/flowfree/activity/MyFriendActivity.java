/*
 * Shows the user's friends under a header with the user's own profile. From here the user can edit
 * their own signature and avatar, or give or ask for traffic from a friend. Friends come from the
 * cache first; when none are cached, a pull-down refresh runs the base class refresh. Tapping a
 * friend opens a detail dialog whose give or ask action builds a GiveOrAskForTrafficInfo and sends
 * it, with a loading dialog shown until responseHandler finishes. Tapping the header opens an edit
 * dialog; the avatar is picked in ModifyHeadIconActivity, and the header and cache change only
 * after updateUserDetail succeeds.
 */
package com.elvirix.flowfree.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.MyFriendAdapter;
import com.elvirix.flowfree.interfaces.IGiveOrAskForParam;
import com.elvirix.flowfree.interfaces.IOnClickListener;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.parser.CommonParser;
import com.elvirix.flowfree.parser.GiveAskForCommonParser;
import com.elvirix.flowfree.parser.UserDetailInfoParser;
import com.elvirix.flowfree.po.BaseInfo;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.tasks.OperatorFactory;
import com.elvirix.flowfree.ui.AsyncImageView;
import com.elvirix.flowfree.ui.SimplePullDownView;
import com.elvirix.flowfree.util.DialogUtil;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.vo.GiveOrAskForTrafficInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyFriendActivity extends BaseMyFriendActivity implements
        SimplePullDownView.OnRefreshListioner, AdapterView.OnItemClickListener {

    protected static final String TAG = MyFriendActivity.class.getSimpleName();
    private View emptyMyFriend;
    private AsyncImageView icon;
    private List<ContactInfo> contactInfos;
    private MyFriendAdapter mAdapter;
    private ListView list;

    private Dialog dialog;
    private EditText etSignature;
    private AsyncImageView iconHead;
    private TextView cellPhone2Dialog;
    private TextView cellphone;
    private TextView personalitySignature;
    /**
     * -1 means no avatar has been picked here yet, 0 means no avatar at all, and any other value
     * is the drawable id to send and show.
     */
    private int resId = -1;

    private LinearLayout modifyIconHeadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setTopBar(R.string.myfriend, R.drawable.back_bg,
                R.drawable.topbar_friend, View.VISIBLE, View.VISIBLE);

        // The base-class map is reset to empty before friends are loaded.
        localContactInfos = new HashMap<String, ContactInfo>();

        // Friend data is loaded after initView, because the empty case calls autoRefresh on
        // mPullDownView.
        loadMyFriendData();
        setOnSelfInformation();
        dbUtil.updateStatisticsCount("MyFriends_Activity", 1);
    }

    @Override
    protected void loadFriendsSuccessCallBack(List<ContactInfo> contactInfos) {
        this.contactInfos = contactInfos;
        if (mAdapter != null) {
            mAdapter.setData(contactInfos);
        } else {
            mAdapter = new MyFriendAdapter(this, contactInfos);
            list.setAdapter(mAdapter);
        }
    }

    private void setOnSelfInformation() {
        // 设置一开始进来的信息,电话号码和签名以及头像
        cellphone.setText(utils.getPhonetoCache(preference));
        String signature = cacheHelper.getOneSelfSignature();
        // An empty cached signature leaves the layout's own text in place.
        if (!TextUtils.isEmpty(signature)) {
            personalitySignature.setText(signature);
        }

        String iconname = cacheHelper.getOneSelfIconHead2Cache();
        if (!TextUtils.isEmpty(iconname)) {
            // FlowFreeUtil.getResource turns the cached icon name into a drawable id, and the
            // image is drawn as a circle.
            icon.setImageResource(FlowFreeUtil.getResource(iconname, this));
            icon.isDrawCircular(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dialogUtil is fetched again on every resume; the detail, prompt and loading dialogs all
        // go through it.
        dialogUtil = DialogUtil.getInstance(this);
    }

    private void loadMyFriendData() {
        List<ContactInfo> contactInfoList = cacheHelper.getFriendInfos();
        // A null cached list and an empty one both count as no data and start a refresh.
        if (contactInfoList != null && contactInfoList.size() != 0) {
            this.contactInfos = contactInfoList;
            mAdapter = new MyFriendAdapter(this, contactInfoList);
            list.setAdapter(mAdapter);
        } else {
            // Starts a refresh on the pull-down view, whose refresh listener is this activity.
            mPullDownView.autoRefresh();
        }
    }

    protected void initView() {
        // The base initView runs first; mPullDownView and layoutInviteFriend are fields this class
        // shares with the base class.
        super.initView();
        mPullDownView = (SimplePullDownView) findViewById(R.id.pull_down_view);
        mPullDownView.setRefreshListioner(this);
        emptyMyFriend = View.inflate(this, R.layout.empty_myfirend, null);
        // emptyMyFriend is handed to the pull-down view as its empty header.
        mPullDownView.setEmptyHeaderView(emptyMyFriend);
        modifyIconHeadLayout = (LinearLayout) findViewById(R.id.layout);

        icon = (AsyncImageView) findViewById(R.id.icon);
        personalitySignature = (TextView) findViewById(R.id.personality_signature);
        cellphone = (TextView) findViewById(R.id.cellphone);

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);

        layoutInviteFriend = (LinearLayout) findViewById(R.id.layout_invite);
        layoutInviteFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbUtil.updateStatisticsCount("MyFriedns_Invite_Activity", 0);
                Intent intent = new Intent(MyFriendActivity.this,
                        InviteActivity.class);
                startActivity(intent);
            }
        });

        modifyIconHeadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击修改个人信息,弹出一个Dialog,在里面修改
                dbUtil.updateStatisticsCount("MyFriends_MyInfo_Button", 0);
                showDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The left top-bar item closes the screen, and the right one opens the sort screen.
        case R.id.tv_topbar_left:
            finish();
            break;
        case R.id.tv_topbar_right:
            Intent intent = new Intent(this, MyFriendCareFreeSortActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    private class ClickListener implements IOnClickListener {
        @Override
        public void onClick(View v) {
        }

        @Override
        public void onClick(View v, String message, ContactInfo contactInfo,
                int actionType) {

            // Stored in the shared loadingDialog field so that responseHandler.onFinish can
            // dismiss it.
            loadingDialog = dialogUtil.createLoadingDialog();
            loadingDialog.show();

            // OperatorFactory picks the parameter builder from actionType; the contact, context
            // and message are then set on it by chaining before it is sent.
            IGiveOrAskForParam giveOrAskFor = OperatorFactory
                    .createGiveOrAskForParam(getApplicationContext(),
                            actionType);
            giveOrAskFor.setContactInfo(contactInfo)
                    .setContext(getApplicationContext()).setMessage(message);
            giveOrAskForTrafficRequest(giveOrAskFor);
            
            // actionType 0 is counted as a give, and any other value as an ask.
            dbUtil.updateStatisticsCount((actionType == 0) ?
                    "MyFriends_Info_Give_Button" : "MyFriends_Info_Ask_Button", 0);
        }
    }

    @Override
    protected void layoutView() {
        setContentView(R.layout.activity_myfriend);
    }

    @Override
    public void onRefresh() {
        super.refresh();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row id, cast to int, indexes contactInfos, and the detail dialog gets a new
        // ClickListener for its give and ask actions.
        ContactInfo contactInfo = contactInfos.get((int) id);
        if (contactInfos != null && contactInfo != null)
            dialogUtil.showFirendDetailDialog(contactInfo, new ClickListener());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 100 is the request code that the avatar tap in the edit dialog uses to start
        // ModifyHeadIconActivity.
        case 100:
            if (data != null) {
                // The "checkedicon" extra is a drawable id, -1 when absent. Only the dialog
                // preview changes here; the header waits for a successful submit.
                resId = data.getIntExtra("checkedicon", -1);
                iconHead.setImageResource(resId);
            }
            break;
        }
    }

    private void showDialog() {
        // 点击修改头像和个性签名
        View view = View.inflate(this, R.layout.dialog_modify_information, null);
        // The null check covers the case where dialogUtil returns no dialog; the views are wired
        // below either way.
        dialog = dialogUtil.showModifyIconHead(view);
        if (dialog != null) {
            dialog.show();
        }
        // Views are looked up in the freshly inflated layout each time, so etSignature, iconHead
        // and cellPhone2Dialog refer to the latest dialog; this must run before the echo and click
        // setup that use them.
        ImageView close = initDialogView(view);
        // 拿到自己的信息,比如号码,个性签名和头像，显示出来
        dialogSelfMessageEcho();
        dialogDoClick(close);
    }

    private void dialogDoClick(ImageView close) {
        // 弹出的修改个人信息的Dialog事件监听
        iconHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击ImageView，显示图片列表弹出
                Intent intent = new Intent(MyFriendActivity.this,
                        ModifyHeadIconActivity.class);
                // The chosen avatar comes back through onActivityResult under request code 100.
                startActivityForResult(intent, 100);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击关闭按钮
                dialog.dismiss();
            }
        });
    }

    private ImageView initDialogView(View view) {
        ImageView close = (ImageView) view.findViewById(R.id.close);
        etSignature = (EditText) view.findViewById(R.id.signature);

        iconHead = (AsyncImageView) view.findViewById(R.id.icon_head);
        cellPhone2Dialog = (TextView) view.findViewById(R.id.cellphone);

        LinearLayout submit = (LinearLayout) view.findViewById(R.id.submit);
        submit.setOnClickListener(new SubmitClickListener());
        return close;
    }

    private void dialogSelfMessageEcho() {

        cellPhone2Dialog.setText(utils.getPhonetoCache(preference));
        // When an icon name is cached, it is resolved to a drawable id and shown; in both branches
        // the image is drawn as a circle.
        if (!TextUtils.isEmpty(cacheHelper.getOneSelfIconHead2Cache())) {
            iconHead.setImageResource((FlowFreeUtil.getResource(
                    cacheHelper.getOneSelfIconHead2Cache(), this)));
        } else {
            iconHead.setImageResource(R.drawable.pic_add);// 默认的头像
        }
        iconHead.isDrawCircular(true);
        // A cached signature is put in the edit box, so the user starts from the current text.
        if (!TextUtils.isEmpty(cacheHelper.getOneSelfSignature())) {
            etSignature.setText(cacheHelper.getOneSelfSignature());
        }
    }

    private AsyncSoapResponseHandler<Boolean> updateUserSoapResponseHandler = new AsyncSoapResponseHandler<Boolean>() {

        @Override
        public void onFailure(Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            Toast.makeText(MyFriendActivity.this, R.string.network_err,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Boolean result) {
            // The Boolean result is only logged; the header and cache are updated on every
            // successful call.
            Log.i(TAG, String.valueOf(result));
            // The signature is read again from the edit box and trimmed here, whereas
            // updateUserInfo sent it untrimmed.
            String signature = etSignature.getText().toString().trim();
            // By now updateUserInfo has replaced a -1 with the id of the cached avatar.
            if (resId != 0) {// 还没有头像时不改
                icon.setImageResource(resId);
                icon.isDrawCircular(true);
                // Cached so that the header and the edit dialog show this avatar next time.
                cacheHelper.cacheOneSelfIconHead(resId);
            }
            personalitySignature.setText(signature);

            /*
             * 存储,本地
             */
            cacheHelper.cacheOneSelfSignature(signature);// 存储到手机信息中
        }
    };

    private AsyncSoapResponseHandler<ContactInfo> userInfoDetailSoapResponseHandler = new AsyncSoapResponseHandler<ContactInfo>() {

        @Override
        public void onFailure(Exception e) {
            // A failed detail request only shows the network-error toast.
            Toast.makeText(MyFriendActivity.this, R.string.network_err,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ContactInfo result) {
        }
    };

    private class SubmitClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 点击确定修改信息，然后提交
            if (TextUtils.isEmpty(etSignature.getText().toString())) {
                // The check does not trim, so a signature made only of spaces passes and is sent.
                Toast.makeText(MyFriendActivity.this, "签名不能为空!",
                        Toast.LENGTH_LONG).show();
            } else {
                // The dialog closes before the request is sent, so the outcome shows only as a
                // toast or as the header update.
                dialog.dismiss();// 取消该Dialog
                updateUserInfo();//发送信息到后台
            }
        }

    }

    public void updateUserInfo() {
        // A LinkedHashMap keeps the keys in the order they are put: imsi, userImg, signature.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("imsi", utils.getImsi());
        if (resId == -1) {// 没有选新头像时保留当前头像（没有则为0）
            resId = FlowFreeUtil.getResource(cacheHelper.getOneSelfIconHead2Cache(), this);
        }
        // The avatar is sent by its resource entry name; for example, a drawable named head_1
        // sends "head_1", and 0 sends an empty string.
        map.put("userImg", resId == 0 ? "" : getResources().getResourceEntryName(resId));// 头像
        map.put("signature", etSignature.getText().toString());// 个人签名

        CommonParser parser = new CommonParser(this, mHandler);
        // The result reaches updateUserSoapResponseHandler, which updates the header and cache on
        // success.
        getAsyncHttpClient()
                .call("updateUserDetail",
                        map,
                        parser,
                        updateUserSoapResponseHandler,
                        "http://203.0.113.10:28080/PhoneService/services/UserCenterService",
                        this);
    }

    public void getUserDetail(ContactInfo contactInfo) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // The friend is identified by the contact's imsi and phone number.
        map.put("imsi", contactInfo.getImsi());
        map.put("phonenum", contactInfo.getPhonenum());

        UserDetailInfoParser parser = new UserDetailInfoParser(this, mHandler);
        getAsyncHttpClient()
                .call("getUserDetail",
                        map,
                        parser,
                        userInfoDetailSoapResponseHandler,
                        "http://203.0.113.10:28080/PhoneService/services/UserCenterService",
                        this);

    }

    public void giveOrAskForTrafficRequest(IGiveOrAskForParam iGiveOrAskFor) {
        GiveAskForCommonParser parser = new GiveAskForCommonParser(this,
                mHandler);
        GiveOrAskForTrafficInfo info = getGiveOrAskForParams(iGiveOrAskFor);
        giveOrAskForRequest(info, parser, responseHandler);
    }

    private GiveOrAskForTrafficInfo getGiveOrAskForParams(
            IGiveOrAskForParam iGiveOrAskFor) {
        // Copies every value the request needs out of the builder; the receiver's user number goes
        // into ReceiverPhoneNum.
        GiveOrAskForTrafficInfo info = new GiveOrAskForTrafficInfo();
        info.setIMSI(iGiveOrAskFor.getSenderImsi());
        info.setUserNo(iGiveOrAskFor.getSenderUserNo());
        info.setChangeFlow(iGiveOrAskFor.getExchangeFlowSize());
        info.setExchangeCurrencyCount(iGiveOrAskFor.getNeedCurrencyCount());
        info.setReceiverImsi(iGiveOrAskFor.getReceiverImsi());
        info.setReceiverPhoneNum(iGiveOrAskFor.getReceiverUserNo());
        info.setCurrencyType(iGiveOrAskFor.getCurrencyType());
        info.setType(iGiveOrAskFor.getType());
        info.setMessage(iGiveOrAskFor.getMessage());
        return info;
    }

    private void giveOrAskForRequest(GiveOrAskForTrafficInfo info,
            WSBaseParser parser, AsyncSoapResponseHandler responseHandler) {
        // This overload of call takes the filled info object instead of an operation name and a
        // map.
        getAsyncHttpClient().call(info, parser, responseHandler, this);
    }

    private AsyncSoapResponseHandler<BaseInfo> responseHandler = new AsyncSoapResponseHandler<BaseInfo>() {

        @Override
        public void onFailure(Exception e) {
            dialogUtil.showPromptDialog(R.string.failure,
                    getString(R.string.server_err));
        }

        @Override
        public void onSuccess(BaseInfo result) {
            int resId;
            // Only the exact result code "000000" gets the prompt title, and any other code gets
            // the failure title; the server's description is shown in both cases.
            if ("000000".equals(result.getResultCode())) {
                resId = R.string.prompt;
            } else {
                resId = R.string.failure;
            }
            dialogUtil.showPromptDialog(resId, result.getResultDesc());
        }

        @Override
        public void onFinish() {
            // Dismisses the loading dialog that ClickListener opened.
            dialogUtil.dismissDialog(loadingDialog);
        }
    };

    @Override
    protected void onTouchingLetterChanged(String key) {
        if(mAdapter != null) {
            // The first character of the touched letter selects the section, and -1 means the
            // adapter has no position for it.
            int position = mAdapter.getPositionForSection(key.charAt(0));
            if(position != -1) {
                // setSelection counts header views, so they are added; for example, a section at
                // position 3 with one header selects row 4.
                list.setSelection(position + list.getHeaderViewsCount());
            }
        }
    }
}
