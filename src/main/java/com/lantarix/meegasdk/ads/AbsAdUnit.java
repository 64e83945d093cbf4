/*
 * Base for ad units that load at most once. start() calls the subclass load() only on its first
 * call, and cancel() only sets a flag that subclasses read. copy() must return a fresh, unstarted
 * unit of the same kind, which AdController schedules in place of a used one, and clone() returns
 * that copy.
 */
package com.lantarix.meegasdk.ads;

import android.content.Context;

@SuppressWarnings("unused")
public abstract class AbsAdUnit<T extends AbsAdUnit> implements AdUnit {
    private Context context;
    private boolean started;
    private boolean cancelled;

    protected AdUnit.Callback callback;
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    AbsAdUnit(Context context) {
        this.context = context;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public final Context getContext() {
        return context;
    }

    protected final boolean isStarted() {
        return started;
    }

    @Override
    public final void start() {
        // started is set after load(), so a load() that throws leaves the unit startable again.
        if (!started) {
            load();
            started = true;
        }
    }

    @Override
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final void cancel() {
        cancelled = true;
    }

    protected abstract void load();

    protected abstract T copy();
}
