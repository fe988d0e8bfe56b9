/*
 * Base for friend-list screens that match phone contacts against the server. refresh passes
 * mHandler to utils.getContactInfos. Message 100 then carries a map keyed by phone number, which
 * is kept in localContactInfos and whose keys are sent to the server with the user's IMSI and
 * cached phone number. Each ContactInfo in the reply is merged with the local contact of the same
 * number, sorted with PinyinComparator, passed to the two overridable callbacks and cached. An
 * alphabet strip maps touch height to a letter, shows it in an overlay and reports it to
 * onTouchingLetterChanged.
 */
package com.elvirix.flowfree.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.MyFriendParser;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.ui.SimplePullDownView;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.PinyinComparator;
import com.elvirix.flowfree.vo.FindFriendInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public abstract class BaseMyFriendActivity extends BaseActivity {
    protected SimplePullDownView mPullDownView;
    protected TextView first_letter_overlay;
    protected ImageView alphabet_scroller;
    protected LinearLayout layoutInviteFriend;
    protected Map<String, ContactInfo> localContactInfos;
    protected PinyinComparator pinyinComparator;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinyinComparator = new PinyinComparator();
    }

    /**
     * Call after layoutView, with a layout that holds first_letter_overlay and alphabet_scroller.
     * mPullDownView is not set here and must be non-null before message 100 or a server reply
     * arrives.
     */
    protected void initView(){
        first_letter_overlay = (TextView) findViewById(R.id.first_letter_overlay);
        alphabet_scroller = (ImageView) findViewById(R.id.alphabet_scroller);
        alphabet_scroller.setOnTouchListener(asOnTouch);
    }

    /**
     * This field hides BaseActivity.mHandler, so code written inside BaseActivity still uses the
     * download-notification handler and only code here sees this one. It is also handed to
     * MyFriendParser.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200001:
                    friendPrompt();
                    break;
                case 100:
                    // msg.obj must be a Map; its generic types are not checked at run time, so
                    // wrong entries fail only when they are used.
                    localContactInfos = (Map<String, ContactInfo>) msg.obj;
                    loadFriendDataFromServer(localContactInfos);
                    // No further pages are expected once the server request has been issued.
                    mPullDownView.setHasMore(false);
                    break;
                case 101:
                    doClick();
                    break;

            }
        };
    };
    /**
     * Hook for message 101, which does nothing unless a subclass overrides it.
     */
    protected void doClick(){};
    private void friendPrompt() {
        Toast.makeText(this, R.string.not_enough_flowcard, Toast.LENGTH_LONG)
                .show();
    }
    /**
     * The keys go into a JSON array in the map's iteration order, so keys "1001" and "1002" are
     * sent as ["1001","1002"]. Any exception, including a null map, is printed and no request is
     * sent, so neither response callback runs.
     */
    public void loadFriendDataFromServer(Map<String, ContactInfo> localContactInfos) {
        try {
            List<String> phones = new ArrayList<String>();
            for (Map.Entry<String, ContactInfo> entry : localContactInfos.entrySet()) {
                phones.add(entry.getKey());
            }
            JSONArray friendData = new JSONArray(phones);
            MyFriendParser myFriendParser= new MyFriendParser(this, mHandler);
            FindFriendInfo findFriendInfo = new FindFriendInfo(utils.getImsi(),
                    utils.getPhonetoCache(preference), friendData.toString());
            getAsyncHttpClient().call(findFriendInfo, myFriendParser,
                    myFirendResonseHandler, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * On failure the refresh ends without a timestamp. On success it is stamped with
     * FlowFreeUtil.getTime before the merge.
     */
    private AsyncSoapResponseHandler<List<ContactInfo>> myFirendResonseHandler = new AsyncSoapResponseHandler<List<ContactInfo>>() {//正常获取后的回调
        @Override
        public void onFailure(Exception e) {
            e.printStackTrace();
            mPullDownView.onRefreshComplete();
        }
        @Override
        public void onSuccess(List<ContactInfo> userInfos) {
            mPullDownView.onRefreshComplete(FlowFreeUtil.getTime());
            success(userInfos);
        }
    };

    /**
     * Returning false leaves each event to the view's own handling, so MOVE and UP reach this
     * listener only if that handling consumes DOWN, for example when the view is clickable.
     */
    protected OnTouchListener asOnTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    alphabet_scroller.setPressed(true);
                    first_letter_overlay.setVisibility(View.VISIBLE);
                    mathScrollerPosition(event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    alphabet_scroller.setPressed(false);
                    first_letter_overlay.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mathScrollerPosition(event.getY());
                    break;
            }
            return false;
        }
    };


    /**
     * The strip is split into 27 equal bands, with A to Z followed by "#". With a height of 540, y
     * = 100 gives 100/540 × 27 = 5, which is "F", and y = 530 gives 26.5, which truncates to 26
     * and gives "#". Positions past the bottom fall back to "A", and so do positions slightly
     * above the top, since casting small negatives to int gives 0.
     */
    private void mathScrollerPosition(float nowY) {
        int h = alphabet_scroller.getHeight();
        int clickPosition = (int) (nowY / h * 27);
        String clickLetter = "A";
        if (clickPosition >= 0 && clickPosition < 26) {
            clickLetter = String.valueOf((char) ('A' + clickPosition));
        } else if (clickPosition == 26) {
            clickLetter = "#";
        }
        first_letter_overlay.setText(clickLetter);
        onTouchingLetterChanged(clickLetter);
    }
    protected abstract void onTouchingLetterChanged(String clickLetter);

    /**
     * Every phone number in the reply must be a key of localContactInfos. The local contact
     * receives the server's image and IMSI, and the server entry receives the local name and sort
     * letters, so both collections carry the merged data before sorting.
     */
    private void success(List<ContactInfo> userInfos) {
        for (ContactInfo userInfo : userInfos) {
            ContactInfo ci = localContactInfos.get(userInfo.getPhonenum());
            ci.setUserImg(userInfo.getUserImg());
            ci.setImsi(userInfo.getImsi());
            userInfo.setName(ci.getName());
            userInfo.setSortLetters(ci.getSortLetters());
        }
        Collections.sort(userInfos, pinyinComparator);
        loadFriendsSuccessCallBack(userInfos);
        loadContactsCallBack(localContactInfos);
        cacheFriendAndContact(userInfos);
    }
    protected void loadFriendsSuccessCallBack(List<ContactInfo> userInfos){

    }
    protected void loadContactsCallBack(Map<String, ContactInfo> localContactInfos){

    }
    /**
     * Each cache is written only when its collection is non-empty, so an empty reply makes no
     * cache call.
     */
    private void cacheFriendAndContact(List<ContactInfo> userInfos) {
        if (userInfos.size() > 0) {
            cacheHelper.cacheFriendInfos(userInfos);
        }
        if (localContactInfos.size() > 0) {
            utils.cacheContacts(utils.mapContactInfo2List(localContactInfos));
        }
    }
    /**
     * Starts the whole cycle again from the local contacts, and the server request follows when
     * message 100 arrives.
     */
    protected void refresh() {
        utils.getContactInfos(mHandler);
    }
}
