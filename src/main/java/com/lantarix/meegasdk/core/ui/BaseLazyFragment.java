/*
 * Fragment base that defers loadData until its view exists and it is visible, through the
 * user-visible hint or show/hide. Each of those events calls tryLoadData. needsLoad is reset
 * whenever a view is created, so data loads once per view. Subclasses supply createView and
 * loadData.
 */
package com.lantarix.meegasdk.core.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class
BaseLazyFragment
extends Fragment {
    private boolean needsLoad = true;
    private boolean loadPending = false;

    private boolean viewCreated;
    private boolean visibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A hint set before the view exists, as MoreActivity does, stays in visibleToUser, so the
        // load fires here once the view is built.
        needsLoad = true;

        View view = createView(inflater);

        viewCreated = true;
        tryLoadData();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            visibleToUser = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            visibleToUser = false;
        }
    }

    private void onVisible() {
        visibleToUser = true;
        tryLoadData();
    }

    private void tryLoadData() {
        // Example: hiding and then showing again with the same view does not reload, because the
        // first load cleared needsLoad.
        if (viewCreated && visibleToUser && (loadPending || needsLoad)) {
            loadPending = false;
            needsLoad = false;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    protected abstract View createView(LayoutInflater inflater);

    protected abstract void loadData();
}
