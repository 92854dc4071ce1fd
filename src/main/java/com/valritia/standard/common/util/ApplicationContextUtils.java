package com.valritia.standard.common.util;

import com.valritia.standard.spring.DefaultApplicationContextAware;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class ApplicationContextUtils {
	public static ThreadPoolTaskExecutor getThreadPoolTaskExecutor () {
		// With no pool bean, the fallback pool has 4 core threads, at most 16, and a queue of
		// 32.
		ThreadPoolTaskExecutor executor = DefaultApplicationContextAware.getContext().getBeanProvider (ThreadPoolTaskExecutor.class).getIfAvailable();
		if (executor == null) {
			executor = new ThreadPoolTaskExecutor ();
			executor.setCorePoolSize(4);
			executor.setMaxPoolSize(16);
			executor.setQueueCapacity(32);
			executor.initialize();
		}
		
		return executor;
	}
}
