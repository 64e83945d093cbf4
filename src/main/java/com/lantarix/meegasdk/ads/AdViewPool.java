/*
 * Holds ad views that loaded too late, through soft references so the garbage collector may
 * reclaim them. acquire() returns the oldest view still alive and discards cleared ones, or
 * returns null.
 */
package com.lantarix.meegasdk.ads;

import android.view.View;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.Queue;

final class AdViewPool {
    private final Queue<SoftReference<View>> views = new LinkedList<>();

    final void release(View view) {
        if (view != null) {
            views.add(new SoftReference<>(view));
        }
    }

    final View acquire() {
        View result = null;
        while (views.size() > 0 && result == null) {
            result = views.poll().get();
        }
        return result;
    }

    final void clear() {
        views.clear();
    }

}
