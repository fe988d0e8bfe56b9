package com.elvirix.flowfree;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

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

	/** 换成种子数据里 key 改为 value 的服务器替身 */
	public void restart(String key, String value) throws IOException {
		Properties seed = new Properties();
		Reader in = new InputStreamReader(new FileInputStream(FlowFreeServer.SEED), "UTF-8");
		seed.load(in);
		in.close();
		seed.setProperty(key, value);
		File changed = File.createTempFile("seed", ".properties");
		changed.deleteOnExit();
		Writer out = new OutputStreamWriter(new FileOutputStream(changed), "UTF-8");
		seed.store(out, null);
		out.close();
		server.stop();
		server = new FlowFreeServer(0, changed);
		// The new server reports its own port, so the proxy port is set again.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@Override
	protected void after() {
		// 代理设置留在本机：停止后的端口拒绝连接，请求不会直接发往代码中的地址
		server.stop();
	}
}
