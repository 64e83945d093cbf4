/*
 * A ViewAnimator that shows one child at a time, chosen by one of four view ids, cross-fading with
 * the fade-in and fade-out animations. setCurrentView looks up the child whose id matches and
 * displays its index.
 */
package com.lantarix.meegasdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

import com.lantarix.meegasdk.core.R;

public class StateView extends ViewAnimator
{
    public static final int NORMAL_VIEW_ID = R.id.normalView;
    public static final int PROGRESS_VIEW_ID = R.id.progressView;
    public static final int ERROR_VIEW_ID = R.id.errorView;
    public static final int EMPTY_VIEW_ID = R.id.emptyView;

    private View normalView;
    private View progressView;
    private View errorView;
    private View emptyView;

    private int currentViewId = NORMAL_VIEW_ID;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setInAnimation(context, R.anim.activity_fadein);
        setOutAnimation(context, R.anim.activity_fadeout);
        // The first displayed child appears without a fade.
        setAnimateFirstView(false);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        normalView = findViewById(NORMAL_VIEW_ID);
        errorView = findViewById(ERROR_VIEW_ID);
        progressView = findViewById(PROGRESS_VIEW_ID);
        emptyView = findViewById(EMPTY_VIEW_ID);

        // currentViewId starts as NORMAL_VIEW_ID, so this call returns at the first check and
        // leaves the ViewAnimator's default child, index 0, shown.
        setCurrentView(NORMAL_VIEW_ID);
    }

    public final void setCurrentView(int viewId)
    {
        if(currentViewId == viewId) return;

        // Stored before the search, so an id with no matching child is still recorded and a repeat
        // call with it returns early.
        currentViewId = viewId;

        int childCount = getChildCount();

        int childIndex = -1;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getId() == viewId) {
                childIndex = i;
                break;
            }
        }

        // An id matching no child leaves the displayed child unchanged.
        if (childIndex != -1) {
            setDisplayedChild(childIndex);
        }
    }
}
