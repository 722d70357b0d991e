package com.jallaren.newmobiletool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for background work. Tasks that have not started yet can be taken back out of
 * its queue.
 */
public class ThreadManager {
	private static ThreadProxyPool sThreadProxyPool;

	public static synchronized ThreadProxyPool getThreadProxyPool() {
		if (sThreadProxyPool == null) {
			int cpuCount = Runtime.getRuntime().availableProcessors();
			int size = cpuCount * 2 + 1;
			sThreadProxyPool = new ThreadProxyPool(size, size, 5000L);
		}
		return sThreadProxyPool;
	}

	public static class ThreadProxyPool {
		private ThreadPoolExecutor mExecutor;
		private final int mCorePoolSize;
		private final int mMaximumPoolSize;
		private final long mKeepAliveTime;

		private ThreadProxyPool(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			mCorePoolSize = corePoolSize;
			mMaximumPoolSize = maximumPoolSize;
			mKeepAliveTime = keepAliveTime;
		}

		private synchronized ThreadPoolExecutor executor() {
			if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
				mExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
						TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
				mExecutor.allowCoreThreadTimeOut(true);
			}
			return mExecutor;
		}

		/**
		 * Null tasks are ignored.
		 */
		public void execute(Runnable task) {
			if (task == null) return;
			executor().execute(task);
		}

		/**
		 * Takes the task out of the queue if it has not started; a running task is not
		 * interrupted.
		 */
		public synchronized void cancel(Runnable task) {
			if (mExecutor != null && task != null) {
				mExecutor.getQueue().remove(task);
			}
		}

		/**
		 * Drops every task still waiting in the queue.
		 */
		public synchronized void clear() {
			if (mExecutor != null) {
				mExecutor.getQueue().clear();
			}
		}
	}
}
