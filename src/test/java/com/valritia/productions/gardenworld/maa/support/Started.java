/*
 * Empties the application's queue of started activities or services on each poll inside
 * ServerTest.waitFor, keeping the last Intent whose action or component class name equals the
 * match. Intents that don't match are consumed along the way, so a later peek or get will not see
 * them.
 */
package com.valritia.productions.gardenworld.maa.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** Waits for the app to start an activity or service that matches, skipping the others started meanwhile. */
public final class Started {

    private Started() {
    }

    public static Intent activity(String classNameOrAction) throws Exception {
        return next(classNameOrAction, false);
    }

    public static Intent service(Class<?> service) throws Exception {
        return next(service.getName(), true);
    }

    private static Intent next(String match, boolean service) throws Exception {
        // One-slot array because the lambda may capture only effectively final locals; since each
        // poll drains the whole queue, the last match seen wins.
        final Intent[] found = new Intent[1];
        ServerTest.waitFor(() -> {
            Intent next;
            while ((next = service ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // An Intent without a component can still match by its action; the null check
                // keeps getClassName from being called on it.
                if (match.equals(next.getAction()) || (next.getComponent() != null && match.equals(next.getComponent().getClassName()))) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
