/*
 * Static numeric helpers: mean, standard deviation, standard scores built from both, integer floor
 * of log base 2, array minimum and an int power.
 */
package com.valritia.standard.common.util;

import java.util.ArrayList;
import java.util.List;

public class MathUtils {
	/**
	 * 计算数学期望
	 */
	public static double calculateMean (final List data) {
		double d = 0;
		if (data.size() >= 1) {
			double sum=0;
			// Elements are unboxed as Double, so the list must hold Doubles, or a
			// ClassCastException is thrown; an empty list returns 0.
			for (double t : (List<Double>) data) {
				sum += t;
			}
			
			d = sum / data.size();
		}
		
		return d;
	}
	
	/**
	 * 计算标准分
	 * @param data 数据
	 * @return 由标准分组成的数组，为Object[] { 数学期望 (double), 均方差(double), 标准分(List<Double>)}
	 */
	public static Object[] calculateStandardScore (final List data) {
		List<Double> standardScore = new ArrayList<Double> ();
		double mean = calculateMean (data);
		// With fewer than two values stdDev is 0, so every score becomes NaN or infinite.
		double stdDev = calculateStdDev (data,mean);
		
		for (int i=0;i < data.size ();i++) {
			standardScore.add(i,((Double) data.get(i)-mean)/stdDev);
		}
		
		return new Object[] {mean,stdDev,standardScore};
	}
	
	/**
	 * 计算标准差，计算时使用 sqrt(ΣDi/(n*(n-1)))
	 */
	public static double calculateStdDev (final List data, double mean) {
		double stdDev = 0;
		if (data.size() > 1) {
			double sum = 0;
			for (double t : (List<Double>) data) {
				sum = sum + (t-mean) * (t-mean);
			}
			// Divides by n*(n-1): for 1, 2, 3 with mean 2, the squared deviations sum to 2, and
			// sqrt(2/6) gives about 0.577.
			stdDev = Math.sqrt(sum/(data.size()*(data.size()-1)));
		}
		
		return stdDev;
	}
	
	/**
	 * 计算标准差，计算时使用 sqrt(ΣDi/(n*(n-1)))
	 */
	public static float calculateStdDev (final List data, float mean) {
		float stdDev = 0;
		if (data.size() > 1) {
			float sum = 0;
			// The float overload unboxes each element as Float, so the list must hold Floats.
			for (float t : (List<Float>) data) {
				sum = sum + (t-mean) * (t-mean);
			}
			stdDev = (float)Math.sqrt(sum/(data.size()*(data.size()-1)));
		}
		
		return stdDev;
	}
	
	public static double log2n (double x) {
		return Math.log(x)/Math.log(2);
	}
	
	/**
	 * 返回最高位的index
	 */
	public static int log2n (int x) {
		int count = 0;
		// Counts shifts until x is zero, giving the index of the highest set bit: 8 (binary 1000)
		// takes 4 shifts and returns 3, and 0 returns -1; x must be non-negative, because the
		// signed shift keeps a negative value negative.
		while (x != 0) {
			x >>= 1;
			count++;
		}
		
		return count-1;
	}
	
	public static int min (int[] num) {
		// An empty array throws ArrayIndexOutOfBoundsException here.
		int min = num[0];
		if (num.length == 1) {
			min = num[0];
		} else {
			min = num[0];
			for (int i: num) {
				min = Math.min(min,i);
			}
		}
		
		return min;
	}
	
	public static int pow (int x, int y) {
		// Computes through double and truncates; results beyond the int range clamp to
		// Integer.MAX_VALUE or Integer.MIN_VALUE.
		return (int)Math.pow(x,y);
	}
}
