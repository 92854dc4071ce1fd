/*
 * Runs in a Spring test context built from Config, which imports UserSessionManager, turns on
 * scheduling and supplies a two-thread executor and a DefaultApplicationContextAware. Before each
 * test, useThisContext points the static context holder back at the injected context, because
 * contextFromPlainCode swaps in an empty one. The tests reach the context and executor through
 * static helpers, run four pool tasks counted down by a MultiThreadTestSyncObject, and take user
 * sessions through registration, lookup, timeout expiry and cancellation.
 */
package com.valritia.standard.common.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valritia.standard.common.lang.SyncObject;
import com.valritia.standard.common.test.BaseSJ4TestCase;
import com.valritia.standard.common.test.MultiThreadTestSyncObject;
import com.valritia.standard.common.util.ApplicationContextUtils;
import com.valritia.standard.spring.DefaultApplicationContextAware;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration(classes = SessionContextTest.Config.class)
public class SessionContextTest extends BaseSJ4TestCase {

	@Configuration
	@EnableScheduling
	@Import(UserSessionManager.class)
	public static class Config {
		@Bean
		public DefaultApplicationContextAware contextAware() {
			return new DefaultApplicationContextAware();
		}

		@Bean
		public ThreadPoolTaskExecutor executor() {
			ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
			// With two core threads, the four tasks in testBaseHelpers queue until a thread frees
			// up.
			executor.setCorePoolSize(2);
			return executor;
		}
	}

	@Autowired
	private ApplicationContext context;

	@Before
	public void useThisContext() {
		// Setting the context on a fresh instance changes what the static getContext returns, so
		// this reset works in whatever order the tests run.
		new DefaultApplicationContextAware().setApplicationContext(context);
	}

	/** Job: the Spring context reached from plain code. */
	@Test
	public void contextFromPlainCode() throws Exception {
		assertSame(context, DefaultApplicationContextAware.getContext());
		assertSame(context.getBean(ThreadPoolTaskExecutor.class), ApplicationContextUtils.getThreadPoolTaskExecutor());
		// The refreshed empty context holds no ThreadPoolTaskExecutor bean, yet the helper still
		// returns an executor that runs the submitted task.
		GenericApplicationContext noPool = new GenericApplicationContext();
		noPool.refresh();
		new DefaultApplicationContextAware().setApplicationContext(noPool);
		ThreadPoolTaskExecutor fallback = ApplicationContextUtils.getThreadPoolTaskExecutor();
		assertEquals("ran", fallback.submit(() -> "ran").get());
		// Shutting the fallback down keeps its threads from outliving the test.
		fallback.shutdown();
	}

	/** Job: a Spring JUnit 4 test base used by a test (this class; the DAO test uses the transactional one). */
	@Test
	public void testBaseHelpers() {
		// getRandomString comes from BaseSJ4TestCase; the pattern pins its output to exactly 12
		// upper-case letters.
		assertTrue(getRandomString(12).matches("[A-Z]{12}"));
		ThreadPoolTaskExecutor executor = ApplicationContextUtils.getThreadPoolTaskExecutor();
		// The counter starts at 4, and each task's subtraction takes off one.
		final MultiThreadTestSyncObject done = new MultiThreadTestSyncObject(4);
		for (int i = 0; i < 4; i++) {
			executor.execute(new Runnable() {
				public void run() {
					done.subtraction();
				}
			});
		}
		// After the executor is drained, waitForComplete returns and completed reports true once
		// all four subtractions have landed.
		waitRunnableTaskCompleted(executor);
		done.waitForComplete();
		assertTrue(done.completed());
	}

	/** Job: user sessions registered, kept alive and expired. */
	@Test
	public void userSessions() throws Exception {
		UserSessionManager manager = UserSessionManager.getUserSessionManager();
		// A non-empty task list shows that scheduling registered at least one scheduled task in
		// this context.
		assertFalse(context.getBean(ScheduledAnnotationBeanPostProcessor.class).getScheduledTasks().isEmpty());
		String id = UserSessionManager.generateSessionId(new Object[] { "alice", 7 });
		// Two calls with the same parts give different ids, so an id cannot be rebuilt from the
		// user name and number.
		assertFalse(id.equals(UserSessionManager.generateSessionId(new Object[] { "alice", 7 })));
		SyncObject sync = new SyncObject("events");
		UserSession alice = manager.registerUserSession(id, "alice", 7, "127.0.0.1", "9000", sync);
		manager.registerUserSession("sid-bob", "bob", 8, "127.0.0.1", "9001", new SyncObject("events"));

		assertSame(alice, manager.getUserSession("alice"));
		assertSame(alice, manager.getSession(id));
		assertEquals(id, manager.getSessionID("alice"));
		assertSame(sync, alice.getSyncObject("events"));
		assertTrue(alice.isSameMachine("127.0.0.1", "9000"));
		assertTrue(manager.isLiving("alice"));
		manager.keepLiving("alice");
		// Both alice and bob are still living at this point.
		assertEquals(2, manager.getLivingSessions().size());

		// A zero-minute timeout plus 20 ms of sleep leaves bob expired; cancelTimeoutSession then
		// drops him while alice stays, so the count goes from 2 to 1.
		manager.getUserSession("bob").setTimeoutMins(0);
		Thread.sleep(20);
		assertFalse(manager.isLiving("bob"));
		manager.cancelTimeoutSession();
		assertNull(manager.getUserSession("bob"));
		assertEquals(1, manager.getLivingSessions().size());

		// Cancelling by user name also removes the lookup by session id.
		manager.cancelSession("alice");
		assertFalse(manager.isLiving("alice"));
		assertNull(manager.getSession(id));
	}
}
