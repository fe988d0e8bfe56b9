/*
 * Shows the user's friends so that one can be picked as the other party of a flow give or ask-for
 * request, then sends that request and reports the server's answer in a dialog. Friends come from
 * the cache on create, and from the base class refresh through loadFriendsSuccessCallBack. Both
 * paths filter into friendInfos by the "actiontype" intent extra, and the adapter shows that list.
 * Tapping a row opens a card dialog whose ClickListener shows a loading dialog, builds the request
 * parameters and sends them through the async client. The shared responseHandler later closes that
 * loading dialog and shows the result.
 */
package com.elvirix.flowfree.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.MyFriendAdapter;
import com.elvirix.flowfree.interfaces.IGiveOrAskForParam;
import com.elvirix.flowfree.interfaces.IOnClickListener;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.parser.GiveAskForCommonParser;
import com.elvirix.flowfree.po.BaseInfo;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.tasks.OperatorFactory;
import com.elvirix.flowfree.ui.SimplePullDownView;
import com.elvirix.flowfree.util.DialogUtil;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.vo.GiveOrAskForTrafficInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFriendActivity extends BaseMyFriendActivity implements SimplePullDownView.OnRefreshListioner,
        AdapterView.OnItemClickListener {
    private static final String TAG = SelectFriendActivity.class.getSimpleName();

    private View emptyMyFriend;
    private LinearLayout layout;
    private ListView list;
    private MyFriendAdapter mAdapter;
    private List<ContactInfo> friendInfos;
    private Dialog loadingDialog;
    private String actionType;

    private Map<String, IGiveOrAskForParam> map = new HashMap<String, IGiveOrAskForParam>();
    /**
     * Shared by every give or ask-for request from this screen. It reads the loadingDialog field,
     * which ClickListener sets just before each request is sent, so that field must be assigned
     * before the call goes out.
     */
    private AsyncSoapResponseHandler<BaseInfo> responseHandler = new AsyncSoapResponseHandler<BaseInfo>() {
        @Override
        public void onFailure(Exception e) {
            dialogUtil = DialogUtil.getInstance(SelectFriendActivity.this);
            dialogUtil.showPromptDialog(R.string.failure, getString(R.string.server_err));
        }

        @Override
        public void onSuccess(BaseInfo result) {
            int resId;
            // The title depends on whether the result code equals the success string: a match
            // shows the prompt title and anything else shows the failure title. The server's own
            // description is the message in both cases.
            if ("000000".equals(result.getResultCode())) {
                resId = R.string.prompt;
            } else {
                resId = R.string.failure;
            }

            dialogUtil = DialogUtil.getInstance(SelectFriendActivity.this);
            dialogUtil.showPromptDialog(resId, result.getResultDesc());
        }

        @Override
        public void onFinish() {
            // Runs after success or failure alike, so the loading dialog opened in ClickListener
            // is closed on either path.
            dialogUtil = DialogUtil.getInstance(SelectFriendActivity.this);
            dialogUtil.dismissDialog(loadingDialog);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        friendInfos = new ArrayList<ContactInfo>();

        initView();
        setTopBar(R.string.select_friend, R.drawable.back_bg, R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);
        // Read after initView and before the cache load, because the filter in
        // loadAfterFiltrationFriends needs it to choose which friends to keep.
        actionType = getIntent().getStringExtra("actiontype");
        loadFriendsData2Cache();

        // The pull-down auto-refresh runs only when FlowFreeUtil.isRefresh reports that the
        // "select_friend" key in preferences calls for it; otherwise the cached list is all that
        // is shown.
        if (FlowFreeUtil.isRefresh(preference, "select_friend")) {
            mPullDownView.autoRefresh();
        }
    }

    public void loadFriendsData2Cache() {
        List<ContactInfo> friends = cacheHelper.getFriendInfos();
        if (friends != null && friends.size() > 0) {
            loadAfterFiltrationFriends(actionType, friends);
            setAdapter();
        }
    }

    /**
     * Rebuilds friendInfos in place rather than replacing it, so the adapter, which holds that
     * same list, sees the change. "askfor" keeps every friend, and "give" keeps only friends whose
     * isCanGiveFlow is true. Any other action type, null included, leaves the list empty. For
     * example, with 3 friends of whom one can receive flow, "give" yields 1 row.
     */
    private void loadAfterFiltrationFriends(String actionType, List<ContactInfo> friendInfoList) {
        friendInfos.clear();
        for (int i = 0; friendInfoList != null && i < friendInfoList.size(); i++) {
            ContactInfo contactInfo = friendInfoList.get(i);
            if ("askfor".equals(actionType)) {
                friendInfos.add(contactInfo);
            } else if ("give".equals(actionType)
                    && contactInfo.isCanGiveFlow()) {
                friendInfos.add(contactInfo);
            }
        }
    }

    @Override
    protected void loadFriendsSuccessCallBack(List<ContactInfo> contactInfos) {
        loadAfterFiltrationFriends(actionType, contactInfos);
        setAdapter();
    }

    /**
     * The adapter is created once, on the first non-empty load. Later loads pass the same
     * friendInfos list to setData so that the rows are redrawn.
     */
    public void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new MyFriendAdapter(this, friendInfos);
            list.setAdapter(mAdapter);
        } else {
            mAdapter.setData(friendInfos);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.lable_me).setVisibility(View.GONE);
        findViewById(R.id.layout).setVisibility(View.GONE);

        mPullDownView = (SimplePullDownView) findViewById(R.id.pull_down_view);
        mPullDownView.setRefreshListioner(this);

        // The empty-list view is given to the pull-down view as a header, not to the ListView.
        emptyMyFriend = View.inflate(this, R.layout.empty_myfirend, null);
        mPullDownView.setEmptyHeaderView(emptyMyFriend);

        layout = (LinearLayout) findViewById(R.id.layout_invite);
        layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(SelectFriendActivity.this, InviteActivity.class);
                startActivity(intent);
            }
        });

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_topbar_left:
            finish();
            break;

        default:
            break;
        }
    }

    protected void layoutView() {
        setContentView(R.layout.activity_myfriend);
    }

    /**
     * A pull-down reloads friends through the base class, and the reloaded data comes back through
     * loadFriendsSuccessCallBack.
     */
    public void onRefresh() {
        super.refresh();
    }

    public void onLoadMore() {
		
    }

    /**
     * The row id, cast to int, is used as the index into friendInfos. That friend and the screen's
     * action type are then passed to the card dialog.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialogUtil = DialogUtil.getInstance(SelectFriendActivity.this);
        dialogUtil.showSelectCardDialog(friendInfos.get((int) id), actionType, new ClickListener());
    }

    private class ClickListener implements IOnClickListener {
        @Override
        public void onClick(View v) {

        }

        @Override
        public void onClick(View v, String message, ContactInfo contactInfo, int actionType) {
            dialogUtil = DialogUtil.getInstance(SelectFriendActivity.this);
            // The loading dialog is kept in a field so that responseHandler.onFinish can dismiss
            // it after the call ends.
            loadingDialog = dialogUtil.createLoadingDialog();
            loadingDialog.show();
            // The int actionType here is the dialog's parameter and hides the String field of the
            // same name. The factory uses this int to pick which parameter implementation to
            // build.
            IGiveOrAskForParam giveOrAskFor = OperatorFactory.createGiveOrAskForParam(
                    getApplicationContext(), actionType);
            giveOrAskFor.setContactInfo(contactInfo).setContext(getApplicationContext())
                    .setMessage(message);

            SelectFriendActivity.this.giveOrAskForTrafficRequest(giveOrAskFor);
        }
    }

    public void giveOrAskForTrafficRequest(IGiveOrAskForParam iGiveOrAskFor) {
        GiveAskForCommonParser parser = new GiveAskForCommonParser(this, mHandler);
        GiveOrAskForTrafficInfo info = getGiveOrAskForParams(iGiveOrAskFor);
        giveOrAskForRequest(info, parser, responseHandler);
    }

    /**
     * Copies each sender, receiver, flow, currency, type and message value from the chosen
     * parameter object into the request object that the async client sends.
     */
    private GiveOrAskForTrafficInfo getGiveOrAskForParams(IGiveOrAskForParam iGiveOrAskFor) {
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

    @SuppressWarnings("unchecked")
    private void giveOrAskForRequest(GiveOrAskForTrafficInfo info, WSBaseParser parser, 
            AsyncSoapResponseHandler responseHandler) {
        getAsyncHttpClient().call(info, parser, responseHandler, this);
    }

    @Override
    protected void onTouchingLetterChanged(String key) {
        if (mAdapter != null) {
            // The adapter maps the first letter of the key to a row position, and -1 means no row
            // starts with that letter. Header views come before the data rows, so they are added
            // to the position. For example, if section "B" starts at row 5 and there is 1 header,
            // the list selects position 6.
            int position = mAdapter.getPositionForSection(key.charAt(0));
            if (position != -1) {
                list.setSelection(position + list.getHeaderViewsCount());
            }
        }

    }
}
