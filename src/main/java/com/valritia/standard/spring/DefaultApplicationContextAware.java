/*
 * Spring calls `setApplicationContext` when it creates this bean. The context is held in a static
 * field so code without injection can read it through `getContext`, which returns null before
 * then.
 */
package com.valritia.standard.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DefaultApplicationContextAware implements ApplicationContextAware {
	private static ApplicationContext appContext;

	public static ApplicationContext getContext() {
		return appContext;
	}
	public DefaultApplicationContextAware() {
	}
	public void setApplicationContext(ApplicationContext context)
			throws BeansException {
		appContext = context;
	}
}
