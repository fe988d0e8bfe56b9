package com.elvirix.flowfree;

import org.junit.rules.ExternalResource;

import stubs.server.FlowFreeServer;

/**
 * 测试用：在进程内启动服务器替身 (stubs/server/FlowFreeServer.java, port 0)，
 * 并用 http.proxyHost/http.proxyPort 把应用的请求指向它；结束时停止。
 */
public class ServerRule extends ExternalResource {

	private FlowFreeServer server;

	@Override
	protected void before() throws Throwable {
		server = new FlowFreeServer(0, FlowFreeServer.SEED);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@Override
	protected void after() {
		// 代理设置留在本机：停止后的端口拒绝连接，请求不会直接发往代码中的地址
		server.stop();
	}
}
