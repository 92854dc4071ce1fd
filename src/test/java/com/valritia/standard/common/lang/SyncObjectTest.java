/*
 * Exercises SyncObject across threads: a producer's three pushes are polled back in push order, a
 * UserSession wakes a thread waiting on an object it holds, and a lock-step pusher checks that a
 * push landing during a poll leaves the object ready. The shared counter round paces that pusher
 * one push per round, and 0 stops it.
 */
package com.valritia.standard.common.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valritia.standard.common.session.UserSession;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SyncObjectTest {

	/** Job: data handed between threads with SyncObject. */
	@Test(timeout = 10000)
	public void handsDataBetweenThreads() throws Exception {
		final SyncObject queue = new SyncObject("q");
		Thread producer = new Thread() {
			public void run() {
				for (int i = 0; i < 3; i++) {
					SyncObjectAdditionData data = new SyncObjectAdditionData();
					data.setId("d" + i);
					queue.pushAdditionDataAndNotifyAll(data);
				}
			}
		};
		producer.start();
		queue.waitFor();
		// waitFor can return after the first push; the join makes sure all three items are queued
		// before polling.
		producer.join();
		List got = queue.pollAllAdditionData();
		assertEquals(3, got.size());
		assertEquals("d0", ((SyncObjectAdditionData) got.get(0)).getId());
		assertEquals("d2", ((SyncObjectAdditionData) got.get(2)).getId());
		assertFalse(queue.areReady());

		// a session wakes every thread waiting on its sync objects
		final SyncObject wake = new SyncObject();
		final SyncCounter woken = new SyncCounter(0);
		UserSession session = new UserSession("s1");
		// The getName assertion below shows that the key given here becomes the object's name.
		session.putSyncObject("alarm", wake);
		Thread waiter = new Thread() {
			public void run() {
				wake.waitFor();
				woken.plus();
			}
		};
		waiter.start();
		session.notifyAllSyncObjects();
		waiter.join(5000);
		assertEquals(1, woken.getValue());
		assertEquals("alarm", wake.getName());
		assertTrue(wake.areReady());
		wake.reset();
		assertFalse(wake.areReady());

		// a push landing while the queue is polled leaves it ready, so a waitFor would not block
		final SyncObject busy = new SyncObject();
		// round is the number of the push the pusher may make next; pushed is the last round whose
		// push has returned.
		final AtomicInteger round = new AtomicInteger(1), pushed = new AtomicInteger();
		Thread pusher = new Thread() {
			public void run() {
				// Pass r spins until the main thread raises round to r, so the second push, for
				// example, waits for round 2.
				for (int r = 1; round.get() > 0; r++) {
					while (round.get() > 0 && round.get() < r) Thread.onSpinWait();
					busy.pushAdditionDataAndNotifyAll(new SyncObjectAdditionData());
					pushed.set(r);
				}
			}
		};
		pusher.start();
		long end = System.currentTimeMillis() + 2000;
		try {
			for (int n = 0; System.currentTimeMillis() < end;) {
				n += busy.pollAllAdditionData().size();
				// A polled total equal to round means every push so far is drained, so the next
				// push is released; if this round's push returned but is not yet polled, the
				// object must still report ready.
				if (n == round.get()) round.incrementAndGet();
				else if (pushed.get() == round.get()) assertTrue("queued but not ready after " + n, busy.areReady());
			}
		} finally {
			// Zero ends both pusher loops even after a failed assertion, so the join returns.
			round.set(0);
		}
		pusher.join();
	}
}
