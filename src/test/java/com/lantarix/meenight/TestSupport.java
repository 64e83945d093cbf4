package com.lantarix.meenight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantarix.meenight.service.MaskService;
import com.lantarix.meenight.ui.widget.MaskView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the system's part where Robolectric only records: runs the services that were started and
 * waits for work that other threads hand back to the main looper.
 */
public final class TestSupport {
    /**
     * Runs what is already due on the main looper, without moving the clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves Robolectric's clock ahead, running the posts that fall due on the way.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 20,000,000,000 ns is 20 s. nanoTime is real time, because other threads run in real
        // time, not on Robolectric's clock.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) throw new AssertionError("condition not met in 20 s");
            idle();
            // Gives other threads time to finish before the next check.
            Thread.sleep(50);
        }
    }

    /** Hands the next intent the app started to MaskService, creating it if it is not running. */
    public static ServiceController<MaskService> runMaskService(ServiceController<MaskService> service) {
        Intent intent = nextMaskServiceIntent();
        // An existing controller is reused, so the same instance receives every later intent.
        if (service == null) service = Robolectric.buildService(MaskService.class, intent).create();
        service.withIntent(intent).startCommand(0, 1);
        idle();
        return service;
    }

    /** The next intent started for MaskService, skipping the libraries' services; null if none. */
    public static Intent nextMaskServiceIntent() {
        // Idles first, so starts posted to the main looper are already recorded.
        idle();
        Intent intent;
        // Each call removes the intent it returns. Skipped intents, including those with no
        // component, are gone for later calls.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !MaskService.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }

    public static List<View> windows() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Only the views added through this WindowManager, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    public static MaskView mask() {
        for (View view : windows()) {
            // The first MaskView found is returned. Null means no mask is on screen.
            if (view instanceof MaskView) return (MaskView) view;
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) throws Exception {
        // Only fields declared on the target's own class are found, not inherited ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }
}
