/*
 * Wraps one ad unit with its start delay and timeout on a shared main-looper handler, and turns
 * the unit's callbacks into one outcome for the scheduler. Each outcome is stored as a pending
 * runnable. While the unit is suspended (preloading via scheduleStart) that outcome is only kept,
 * and start() later delivers it. A timeout marks the unit expired, after which errors are dropped
 * and a late load is reported as onLoadedAfterTimeout.
 */
package com.lantarix.meegasdk.ads;

import android.os.Handler;

import com.lantarix.meegasdk.ads.log.AdLogUtil;

final class AdScheduleUnit {
    private final Handler handler;
    private final AdUnit unit;
    private final long startDelay, timeout;
    private volatile boolean cancelled = false;
    private boolean loaded = false, scheduled = false;
    private volatile long startTime;
    private ScheduleCallback callback;
    private boolean expired = false, suspended = true;
    private Runnable pendingRunnable = null;
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // loaded is set by onLoaded, so a unit that loaded in time never expires.
            if (!loaded) {
                expired = true;
                postPending(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onTimeout();
                    }
                });
            }
        }
    };
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (!cancelled) {
                unit.start();
                // The timeout counts from when loading starts, not from scheduling, so a preloaded
                // unit's clock begins only after its start delay.
                handler.postDelayed(timeoutRunnable, timeout);
                startTime = AdLogUtil.getCurrentTimeMillis();
            }
        }
    };

    AdScheduleUnit(long startDelay, long timeout, AdUnit unit, Handler handler) {
        this.startDelay = startDelay;
        this.timeout = timeout;
        this.unit = unit;
        this.handler = handler;
        this.unit.setCallback(new AdUnit.Callback() {
            @Override
            public final void onError(final int code, final String description) {
                if (!expired) {
                    postPending(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onError(code, description);
                        }
                    });
                }
            }

            @Override
            public final void onLoaded(AdUnit unit) {
                if (!expired) {
                    loaded = true;
                    postPending(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onLoaded(AdScheduleUnit.this.unit);
                        }
                    });
                } else {
                    // Posted directly rather than stored as pending, so a start() on an expired
                    // unit replays the timeout instead.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onLoadedAfterTimeout(AdScheduleUnit.this.unit);
                        }
                    });
                }
            }

            @Override
            public final void onClicked(final AdUnit unit) {
                // Clicks are passed on at once, whether or not the unit is suspended, cancelled or
                // expired.
                if (callback != null)
                    callback.onClicked(unit);
            }
        });
    }

    final boolean start() {
        cancelled = false;
        suspended = false;
        // A result held from preloading is delivered now, and true tells the scheduler that an
        // outcome is on its way.
        if (pendingRunnable != null) {
            postPending(pendingRunnable);
            return true;
        } else {
            // No result yet: pending reposts are cleared and loading is started again at once. For
            // AbsAdUnit subclasses a second start() does not load again, so only the timeout
            // restarts.
            clearCallbacks();
            scheduled = true;
            handler.post(showRunnable);
            return false;
        }
    }

    final void scheduleStart() {
        if (!scheduled) {
            scheduled = true;
            cancelled = false;
            // suspended keeps results from preloading as pending until start() is called.
            suspended = true;
            handler.postDelayed(showRunnable, startDelay);
        }
    }

    final void cancel() {
        cancelled = true;
        unit.cancel();
        clearCallbacks();
    }

    private void clearCallbacks() {
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(pendingRunnable);
        scheduled = false;
    }

    /**
     * Always keeps the latest result. It is posted right away only when the unit is neither
     * suspended nor cancelled.
     */
    private void postPending(Runnable runnable) {
        pendingRunnable = runnable;
        if (!suspended && !cancelled && pendingRunnable != null)
            handler.post(pendingRunnable);
    }

    final AdScheduleUnit setCallback(ScheduleCallback callback) {
        this.callback = callback;
        return this;
    }

    interface ScheduleCallback extends AdUnit.Callback {
        void onTimeout();

        void onLoadedAfterTimeout(AdUnit unit);
    }
}
