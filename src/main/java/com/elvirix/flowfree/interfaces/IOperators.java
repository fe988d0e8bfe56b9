/*
 * Declares the send, read, delete and parse steps of a traffic query by SMS.
 */
package com.elvirix.flowfree.interfaces;

import java.util.Map;

/**
 * 运营商短信查询流量：发送查询短信、读取回复（键 "body"）、删除短信、解析保存回复内容
 */
public interface IOperators {

	void sendSms();

	Map<String, String> querySms();

	boolean deleteSms(int id);

	boolean saveContent(String body);
}
