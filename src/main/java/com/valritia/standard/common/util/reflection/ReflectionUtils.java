package com.valritia.standard.common.util.reflection;

import java.lang.reflect.Method;

public class ReflectionUtils {
	/**
	 * 按名称（大小写不敏感）查找对象的无参公共方法
	 * @param target 对象
	 * @param methodName 方法名，如 "get"+字段名
	 * @return 找到的方法，没有找到返回null
	 */
	public static Method findMethod(Object target, String methodName) {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equalsIgnoreCase(methodName)
					&& method.getParameterTypes().length == 0) {
				return method;
			}
		}
		return null;
	}
}
