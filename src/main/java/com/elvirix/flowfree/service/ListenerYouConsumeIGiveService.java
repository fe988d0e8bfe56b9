/*
 * A started and bound service. On each start it sends four SOAP queries, keyed by the current
 * IMSI, about traffic gifts and requests between friends, and forwards each reply to registered
 * observers. Each query has its own response handler, which posts the parsed AskForGiveInfo to
 * mHandler with a distinct code from 100 to 103. mHandler then calls showDialog with that code and
 * object on every non-null observer. Clients get the service through the binder's getService and
 * register with addObserver or removeObserver. client and utils are set in onStartCommand, so the
 * check methods need a prior start.
 */
package com.elvirix.flowfree.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elvirix.flowfree.interfaces.IYouConsumeIGiveObserver;
import com.elvirix.flowfree.network.core.AsyncHttpClient;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.AskForGiveForFirendParser;
import com.elvirix.flowfree.po.AskForGiveInfo;
import com.elvirix.flowfree.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ListenerYouConsumeIGiveService extends Service {
	/**
	 * Additions and removals lock on the service instance; addObserver keeps duplicates out.
	 */
	private ArrayList<IYouConsumeIGiveObserver> observers = new ArrayList<IYouConsumeIGiveObserver>();
	private AsyncHttpClient client;
	private Utils utils;
	/**
	 * 朋友送给我的流量的查询结果
	 */
	private AsyncSoapResponseHandler<AskForGiveInfo> checkObtainFlowResponseHandler = new AsyncSoapResponseHandler<AskForGiveInfo>() {

		@Override
		public void onFailure(Exception error) {
			error.printStackTrace();
		}

		@Override
		public void onSuccess(AskForGiveInfo info) {
			// A null result posts nothing here, while the other three handlers post whatever they
			// receive, null included.
			if (info != null) {
				mHandler.sendMessage(mHandler.obtainMessage(100, info));
			}
		}
	};
	/**
	 * Posts code 101 for the getSenderUnreaderRecord query.
	 */
	private AsyncSoapResponseHandler<AskForGiveInfo> checkFriendAgreeMyGiveRequestResponseHandler = new AsyncSoapResponseHandler<AskForGiveInfo>() {

		// Failures of this query are dropped without notice.
		@Override
		public void onFailure(Exception error) {
		}

		@Override
		public void onSuccess(AskForGiveInfo info) {
			mHandler.sendMessage(mHandler.obtainMessage(101, info));
		}
	};

	/**
	 * Posts code 102 for the type "1" getUncheckedPresentDetail query.
	 */
	private AsyncSoapResponseHandler<AskForGiveInfo> isAskFlowToMeResponseHandler = new AsyncSoapResponseHandler<AskForGiveInfo>() {

		@Override
		public void onFailure(Exception error) {

		}

		@Override
		public void onSuccess(AskForGiveInfo info) {
			mHandler.sendMessage(mHandler.obtainMessage(102, info));
		}
	};
	/**
	 * Posts code 103 for the getReceiverUnreaderRecord query.
	 */
	private AsyncSoapResponseHandler<AskForGiveInfo> checkFriendAgreeMeAskForResponseHandler = new AsyncSoapResponseHandler<AskForGiveInfo>() {

		@Override
		public void onFailure(Exception error) {

		}

		@Override
		public void onSuccess(AskForGiveInfo info) {
			mHandler.sendMessage(mHandler.obtainMessage(103, info));
		}
	};
	/**
	 * Built at service construction, so observers are called on that thread. msg.what tells them
	 * which query answered, and msg.obj carries the AskForGiveInfo.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			for(IYouConsumeIGiveObserver observer:observers){
				if(observer != null){
					observer.showDialog(msg.what, msg.obj);
				}
			}
		};
	};
	/**
	 * The single binder returned on every bind.
	 */
	private final ListenerYouConsumeIGiveServiceBinder mBinder = new ListenerYouConsumeIGiveServiceBinder();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both fields are set here before the four checks, which read them.
		client = new AsyncHttpClient();
		utils = Utils.getInstance(this);
		checkMyFriendGiveMeFlow();
		checkFriendAgreeMyGiveRequest();
		checkFriendsAskMeFlow();
		checkFriendAgreeMeAskFor();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Sends type "0"; checkFriendsAskMeFlow calls the same operation with type "1", and their
	 * replies are told apart only by codes 100 and 102.
	 */
	public void checkMyFriendGiveMeFlow() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("imsi", utils.getImsi());
		map.put("type", "0");

		AskForGiveForFirendParser mParser = new AskForGiveForFirendParser(this,mHandler);
		// All four queries go to the same UserCenterService endpoint; each builds a fresh parser
		// given the service and mHandler.
		client.call("getUncheckedPresentDetail", map, mParser,checkObtainFlowResponseHandler , "http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService",this);
	}
	
	/**
	 * 请求朋友领取流量
	 */
	private void checkFriendAgreeMyGiveRequest() {
		// Only the IMSI is sent, with no type parameter.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("imsi", utils.getImsi());

		AskForGiveForFirendParser mParser = new AskForGiveForFirendParser(this,mHandler);
		client.call("getSenderUnreaderRecord", map, mParser,checkFriendAgreeMyGiveRequestResponseHandler , "http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService",this);
	}

	/**
	 * 朋友要跟我要流量
	 */
	public void checkFriendsAskMeFlow() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("imsi", utils.getImsi());
		map.put("type", "1");

		AskForGiveForFirendParser mParser = new AskForGiveForFirendParser(this,mHandler);
		client.call("getUncheckedPresentDetail", map, mParser,isAskFlowToMeResponseHandler , "http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService",this);
	}

	/**
	 * 朋友是否让我领取流量
	 */
	public void checkFriendAgreeMeAskFor() {
		// Like checkFriendAgreeMyGiveRequest, this sends only the IMSI, but to the receiver-side
		// record operation.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("imsi", utils.getImsi());
		AskForGiveForFirendParser mParser = new AskForGiveForFirendParser(this,mHandler);
		client.call("getReceiverUnreaderRecord", map, mParser,checkFriendAgreeMeAskForResponseHandler , "http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService",this);
	}
	/**
	 * 注册观察者，已注册的不重复添加
	 * @param observer
	 */
	public void addObserver(IYouConsumeIGiveObserver observer){
		synchronized(this){
			// contains compares with equals, so an observer equal to one already held is not added
			// again.
			if(!observers.contains(observer)){
				observers.add(observer);
			}
		}
	}
	/**
	 * 注销观察者
	 * @param observer
	 */
	public void removeObserver(IYouConsumeIGiveObserver observer){
		synchronized(this){
			observers.remove(observer);
		}
	}
	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}
	public class ListenerYouConsumeIGiveServiceBinder extends Binder {
		/**
		 * Gives in-process clients the running instance so they can register observers.
		 */
		public ListenerYouConsumeIGiveService getService() {
			return ListenerYouConsumeIGiveService.this;
		}
	}

}
