package com.valritia.standard.common.util;

import com.valritia.standard.spring.DefaultApplicationContextAware;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class ApplicationContextUtils {
	public static ThreadPoolTaskExecutor getThreadPoolTaskExecutor () {
		// If this branch runs, the fallback pool has 4 core threads, at most 16, and a queue of
		// 32.
		ThreadPoolTaskExecutor executor = DefaultApplicationContextAware.getContext().getBean (ThreadPoolTaskExecutor.class);
		if (executor == null) {
			executor = new ThreadPoolTaskExecutor ();
			executor.setCorePoolSize(4);
			executor.setMaxPoolSize(16);
			executor.setQueueCapacity(32);
		}
		
		return executor;
	}
}
