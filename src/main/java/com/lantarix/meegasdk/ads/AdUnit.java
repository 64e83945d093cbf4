/*
 * Contract for one ad source: start loading, report outcomes and clicks through a callback,
 * cancel, and give the view to show.
 */
package com.lantarix.meegasdk.ads;

import android.view.View;

@SuppressWarnings("unused")
public interface AdUnit {
    void start();
    void setCallback(Callback callback);
    void cancel();
    View getView();

    interface Callback {
        void onError(int code, String description);

        void onLoaded(AdUnit unit);

        void onClicked(AdUnit unit);
    }
}
