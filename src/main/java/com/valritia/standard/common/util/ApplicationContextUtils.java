/*
 * Returns the ThreadPoolTaskExecutor bean from the context held by DefaultApplicationContextAware,
 * or else a shared fallback pool built lazily on first need.
 */
package com.valritia.standard.common.util;

import com.valritia.standard.spring.DefaultApplicationContextAware;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class ApplicationContextUtils {
	private static ThreadPoolTaskExecutor fallbackExecutor;

	public static ThreadPoolTaskExecutor getThreadPoolTaskExecutor () {
		// With no pool bean, the fallback pool has 4 core threads, at most 16, and a queue of
		// 32.
		ThreadPoolTaskExecutor executor = DefaultApplicationContextAware.getContext().getBeanProvider (ThreadPoolTaskExecutor.class).getIfAvailable();
		if (executor == null) {
			// The class lock and the second null check make concurrent callers without a bean
			// create and initialize the fallback only once; later calls reuse it.
			synchronized (ApplicationContextUtils.class) {
				if (fallbackExecutor == null) {
					fallbackExecutor = new ThreadPoolTaskExecutor ();
					fallbackExecutor.setCorePoolSize(4);
					fallbackExecutor.setMaxPoolSize(16);
					fallbackExecutor.setQueueCapacity(32);
					// initialize builds the underlying executor from the settings above and must
					// run before tasks are submitted.
					fallbackExecutor.initialize();
				}
				executor = fallbackExecutor;
			}
		}
		
		return executor;
	}
}
