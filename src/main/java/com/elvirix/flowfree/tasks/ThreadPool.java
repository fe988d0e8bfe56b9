/*
 * Wraps a cached thread pool. After stop interrupts the running tasks, any later start on the same
 * instance is rejected, because the executor has been shut down.
 */
package com.elvirix.flowfree.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池：start 提交任务，stop 停止全部任务
 */
public class ThreadPool {

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public void start(Runnable task) {
		executor.execute(task);
	}

	public void stop() {
		executor.shutdownNow();
	}
}
