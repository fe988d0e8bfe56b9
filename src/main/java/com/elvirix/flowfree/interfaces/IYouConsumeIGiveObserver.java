package com.elvirix.flowfree.interfaces;

/**
 * 接收 ListenerYouConsumeIGiveService 的查询结果（what 100–103）并弹出对话框
 */
public interface IYouConsumeIGiveObserver {

	void showDialog(int what, Object obj);
}
