/*
 * Base class for Spring JUnit 4 tests that supplies a random uppercase-string helper and a method
 * that polls a ThreadPoolTaskExecutor until its tasks appear finished.
 */
package com.valritia.standard.common.test;

import org.junit.runner.RunWith;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
public class BaseSJ4TestCase {
	/**
	 * 生成由随机大写字母组成的字符串
	 * @param length 字符串长度
	 * @return 字符串
	 */
	public static String getRandomString(int length) { //length表示生成字符串的长度
	    StringBuffer sb = new StringBuffer(length);     
	    for (int i = 0; i < length; i++) {   
	        // Math.random() is in [0,1), so the offset is 0 to 25 and each char falls in 'A'..'Z';
	        // for example, 0.5 gives offset 13, which is 'N'.
	        char ch = (char) ('A' + (int)(Math.random() * 26));
	        sb.append(String.valueOf(ch));   
	    }     
	    return sb.toString();  
	   } 
	
	protected void waitRunnableTaskCompleted(ThreadPoolTaskExecutor executor) {

		//等待其他线程运行结束
		for (int i=0;;i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	
	    	// Stops once the pool has started threads and none are active, or after the sleep for
	    	// i = 31, which makes 32 sleeps of 500 ms, about 16 seconds; an interrupt is only
	    	// printed.
	    	if (i > 30 || (executor.getPoolSize() != 0 && executor.getActiveCount() <= 0)) {
	    		break;
			}
		}

		// Repeats the same poll, so the method returns only after two rounds each see a started,
		// idle pool or time out, taking at most about 32 seconds in all.
		for (int i=0;;i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	
	    	if (i > 30 || (executor.getPoolSize() != 0 && executor.getActiveCount() <= 0)) {
				break;
			}
		}
	}

}
