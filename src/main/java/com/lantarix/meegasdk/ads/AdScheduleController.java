/*
 * Runs one pass over a queue of ad units for an AdController. The first unit is started at once,
 * and while it loads the next is preloaded after its delay with its result held back. A timeout or
 * error moves on to the next queued unit, whose held result is then delivered. The first view
 * delivered is shown and everything else is cancelled. Views that load after their unit timed out
 * are kept in a pool as a last fallback. The controller is held weakly, and listener calls are
 * wrapped to log timing events.
 */
package com.lantarix.meegasdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lantarix.meegasdk.ads.log.AdLogUtil;
import com.lantarix.meegasdk.core.log.LogDog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

final class AdScheduleController {
    private final Queue<AdScheduleUnit> units = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdViewPool viewPool = new AdViewPool();
    private AdController.AdListener listener;
    private volatile WeakReference<AdController> controllerRef;
    private boolean started = false;
    private volatile boolean failed = false;
    private volatile boolean loaded = false;
    private volatile long loadStartTime;
    private String name;
    private AdScheduleUnit activeUnit;

    final String getName() {
        return name;
    }

    final void setName(String name) {
        this.name = name;
    }

    /**
     * Every call updates the target view, but loading begins only on the first call; with no units
     * the listener hears of failure at once.
     */
    final void attachController(AdController controller) {
        controllerRef = new WeakReference<>(controller);
        if (!started) {
            loadStartTime = AdLogUtil.getCurrentTimeMillis();
            started = true;
            LogDog.createEvent("ad_controller_load").addProperty("name", name).send();
            if (units.size() <= 0) {
                if (listener != null)
                    listener.onAdLoadFailed();
            } else {
                showNext();
            }
        }
    }

    final void addUnit(AdUnit unit, long startDelay, long timeout) {
        units.add(new AdScheduleUnit(startDelay, timeout, unit, handler).setCallback(new AdScheduleUnit.ScheduleCallback() {
            @Override
            public final void onTimeout() {
                // showNext() returns false only when the queue and the view pool are both empty.
                if (!showNext() && listener != null)
                    listener.onAdLoadFailed();
            }

            @Override
            public final void onError(int code, String description) {
                // An error is handled exactly like a timeout and moves on to the next unit.
                onTimeout();
            }

            @Override
            public final void onLoaded(AdUnit unit) {
                displayView(unit.getView());
            }

            @Override
            public final void onLoadedAfterTimeout(AdUnit unit) {
                // The unit was given up on, but its loaded view is kept for showPooledView().
                viewPool.release(unit.getView());
            }

            @Override
            public final void onClicked(AdUnit unit) {
                if (listener != null)
                    listener.onAdClicked();
            }
        }));
    }

    private void displayView(View view) {
        if (view != null) {
            // Cancelling first stops the other units, including preloaded ones, from delivering a
            // second view.
            cancelAll();
            if (controllerRef != null) {
                final AdController controller = controllerRef.get();
                if (controller != null) controller.showView(view);
            }

            if (listener != null)
                listener.onAdLoaded();
        }
    }

    private boolean showPooledView() {
        final View view = viewPool.acquire();
        if (view != null) {
            displayView(view);
            // Only one pooled view is shown, and the rest are dropped.
            viewPool.clear();
        }
        return view != null;
    }

    /**
     * Example with units A (0 s delay, 6 s timeout) and B (4 s, 4 s): A's start() returns false
     * and the pool is empty, so B is scheduled to load 4 s later while suspended. If A times out,
     * B is polled. If B's result is already held, its start() posts that result and returns true;
     * otherwise B's timeout restarts from that moment.
     */
    private boolean showNext() {
        if (units.size() <= 0) {
            return showPooledView();
        } else {
            activeUnit = units.poll();
            if (activeUnit.start() || showPooledView()) return true;
            // The polled unit is loading now, so something remains even when no unit follows it.
            else if (units.size() > 0)
                units.peek().scheduleStart();
            return true;
        }
    }

    final void cancelAll() {
        // The polled unit may still be loading, so it is cancelled along with the queued ones.
        if (activeUnit != null) activeUnit.cancel();
        while (units.size() > 0) {
            units.poll().cancel();
        }
        units.clear();
    }

    public final void setListener(final AdController.AdListener listener) {
        this.listener = new AdController.AdListener() {
            @Override
            public final void onAdLoadFailed() {
                // Failure is reported and logged at most once per scheduler, however many units
                // fail.
                if (!failed) {
                    failed = true;
                    if (listener != null) listener.onAdLoadFailed();

                    // Elapsed time is measured from the first attachController() call.
                    long current = AdLogUtil.getCurrentTimeMillis();
                    //cost时长
                    LogDog.createEvent("ad_controller_load_fail")
                            .addProperty("time", String.valueOf(current - loadStartTime))
                            .addProperty("name", getName())
                            .send();
                }
            }

            @Override
            public final void onAdLoaded() {
                loaded = true;
                if (listener != null)
                    listener.onAdLoaded();
                long current = AdLogUtil.getCurrentTimeMillis();
                //cost时长
                LogDog.createEvent("ad_controller_load_success")
                        .addProperty("time", String.valueOf(current - loadStartTime))
                        .addProperty("name", getName())
                        .send();
            }


            @Override
            public final void onAdClicked() {
                if (listener != null)
                    listener.onAdClicked();
                long current = AdLogUtil.getCurrentTimeMillis();
                //cost时长
                LogDog.createEvent("ad_controller_click")
                        .addProperty("time", String.valueOf(current - loadStartTime))
                        .addProperty("name", getName())
                        .send();
            }
        };
    }
}
