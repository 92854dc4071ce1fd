/*
 * Holds one mutable static DEBUG flag, false until some code sets it.
 */
package com.valritia.productions.gardenworld.maa.log.utils;

public class Constants {

	public static boolean DEBUG;

}
