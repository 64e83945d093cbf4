/*
 * Hosts a rotating ad slot in a FrameLayout. Callers add ad units in priority order, give the slot
 * a name and call startScheduler(), which builds an AdScheduleController from the units and
 * attaches this view to it. The scheduler tries the units in turn and calls showView() with the
 * first view that loads. showView() replaces any shown child and, if refresh is on, posts a
 * reload. reload() and stop() cancel the current scheduler, and all posted work runs on the main
 * looper handler.
 */
package com.lantarix.meegasdk.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.Queue;

@SuppressWarnings("unused")
public final class AdController extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Queue<AdUnitWrapper> units = new LinkedList<>();
    private boolean displayed;
    /**
     * Refresh reposts are only scheduled once enableRefresh() is called, and only with a delay
     * that useLongRefreshDelay sets to 15 s; Long.MAX_VALUE means never.
     */
    private long refreshDelay = Long.MAX_VALUE;
    private boolean refreshEnabled = false;
    private String name;
    private AdScheduleController scheduler;
    private AdListener listener;
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    public AdController(Context context) {
        super(context);
    }

    public AdController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final boolean isDisplayed() {
        return displayed;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * The first unit starts at once and gets 6 s to load; each later one is preloaded 4 s after
     * the one before it begins and gets 4 s. Example: three units get delay/timeout 0/6000,
     * 4000/4000 and 4000/4000 ms.
     */
    public final void addUnit(AdUnit unit) {
        final boolean first = units.size() <= 0;
        final long showDelay = first ? 0 : 1000 * 4L;
        final long timeout = first ? 1000 * 6L : 1000 * 4L;
        units.add(new AdUnitWrapper(unit, showDelay, timeout));
    }

    final void showView(View view) {
        if (view != null) {
            displayed = true;
            // A view from a pooled or reused unit may still sit in another parent, and Android
            // throws if a child that already has a parent is added again.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            removeAllViewsInLayout();
            addViewInLayout(view, 0, generateDefaultLayoutParams());
            requestLayout();
            invalidate();
        }

        // The refresh is posted even when view is null.
        if (refreshEnabled && refreshDelay != Long.MAX_VALUE) handler.postDelayed(refreshRunnable, refreshDelay);
    }

    /**
     * Drops the old scheduler so startScheduler() rebuilds one from the units, replacing started
     * or cancelled units with copies.
     */
    public final void reload() {
        if (scheduler != null) {
            scheduler.cancelAll();
        }
        scheduler = null;
        startScheduler();
    }

    public final void useLongRefreshDelay() {
        refreshDelay = 15 * 1000L;
    }

    public final void enableRefresh() {
        refreshEnabled = true;
    }

    /**
     * Builds a scheduler only when none exists; otherwise it reattaches the existing one, which
     * does not start loading again once it has started. Throws IllegalArgumentException if no name
     * was set, which leaves scheduler null.
     */
    public final void startScheduler() {
        if (scheduler == null) {
            AdScheduleController controller = new AdScheduleController();
            for (AdUnitWrapper unit : units) {
                AdUnit adUnit = unit.unit;
                // Units that already started or were cancelled cannot reload, so copies are
                // scheduled in their place.
                if (adUnit instanceof AbsAdUnit && (((AbsAdUnit) adUnit).isStarted() || ((AbsAdUnit) adUnit).isCancelled())) {
                    adUnit = ((AbsAdUnit) adUnit).copy();
                }
                controller.addUnit(adUnit, unit.delayMillis, unit.timeoutMillis);
            }
            controller.setListener(listener);
            if (!TextUtils.isEmpty(name)) controller.setName(name);
            else throw new IllegalArgumentException("AdController must have a Name");
            scheduler = controller;
        }
        // Reset so isDisplayed() reports false until the next showView() call that has a view.
        displayed = false;
        scheduler.attachController(this);
    }

    public final void stop() {
        if (scheduler != null) {
            scheduler.cancelAll();
        }
        // Removes a pending refresh so a stopped slot does not reload itself.
        handler.removeCallbacks(refreshRunnable);
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Keeps each unit with the start delay and timeout chosen when it was added, since schedulers
     * are rebuilt from these on each reload.
     */
    private static final class AdUnitWrapper {
        final AdUnit unit;
        final long delayMillis;
        final long timeoutMillis;


        AdUnitWrapper(AdUnit unit, long delayMillis, long timeoutMillis) {
            this.unit = unit;
            this.delayMillis = delayMillis;
            this.timeoutMillis = timeoutMillis;
        }
    }

    public interface AdListener {
        void onAdLoadFailed();

        void onAdLoaded();

        void onAdClicked();
    }
}
