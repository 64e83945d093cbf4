/*
 * A Dialog subclass that hands all of its content to a DialogController and is assembled through
 * its nested Builder. The private constructor creates the controller and inflates the layout at
 * once, so the setters work before show(). build() creates the dialog with the Meega dialog theme,
 * pins its window to the bottom at full width with wrapped height, lifts it by the bottom system
 * inset where insets are supported, and fills each slot whose key value is set. Callers receive
 * the dialog from build() and call show() themselves.
 */
package com.lantarix.meegasdk.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.util.CommonUtils;

public class MeegaDialog extends Dialog {

    private DialogController controller;

    private MeegaDialog(Context context, int style) {
        super(context, style);

        // getWindow() already returns the window here because Dialog creates it in its
        // constructor, so the controller can look up views immediately.
        controller = new DialogController(this, getWindow());
        controller.initViews();
    }

    public MeegaDialog(Context context) {
        // The public constructor always applies the Meega dialog theme; the styled constructor
        // stays private.
        this(context, R.style.Theme_Meega_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setCustomView(View view) {
        controller.setCustomView(view);
    }

    /**
     * Named setHeader but fills the controller's title panel.
     */
    public final void setHeader(Drawable icon, String text) {
        controller.setTitle(icon, text);
    }

    public final void setPositiveButton(Drawable icon, String text, OnClickListener listener) {
        controller.setPositiveButton(icon, text, listener);
    }

    public final void setNeutralButton(Drawable icon, String text, OnClickListener listener) {
        controller.setNeutralButton(icon, text, listener);
    }

    public final void setNegativeButton(Drawable icon, String text, OnClickListener listener) {
        controller.setNegativeButton(icon, text, listener);
    }

    /**
     * Receives the dialog instead of a view; inside this class it hides the OnClickListener
     * inherited from DialogInterface.
     */
    public interface OnClickListener {
        public void onClick(MeegaDialog dialog);
    }

    /**
     * Collects title, custom view and button values and applies them all in build(). Custom view,
     * positive and neutral values can be set through this builder; the title and negative fields
     * have no setter here.
     */
    public static class Builder {

        /**
         * Used only when build() constructs the dialog.
         */
        private Context context;
        private View customView;
        private Drawable titleIcon;
        private String titleText;
        private OnClickListener positiveListener;
        private Drawable positiveIcon;
        private String positiveText;
        private OnClickListener neutralListener;
        private Drawable neutralIcon;
        private String neutralText;
        private OnClickListener negativeListener;
        private Drawable negativeIcon;
        private String negativeText;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * Values are only stored; no view is touched until build(), and a second call overwrites
         * the first.
         */
        public final Builder setPositiveButton(Drawable icon, String text, OnClickListener listener) {
            this.positiveIcon = icon;
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public final Builder setNeutralButton(Drawable icon, String text, OnClickListener listener) {
            this.neutralIcon = icon;
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public final MeegaDialog build() {
            final MeegaDialog dialog = new MeegaDialog(context);
            final Window window = dialog.getWindow();

            // The listener is installed only on a non-null window and when CommonUtils reports
            // inset support.
            if (window != null && CommonUtils.supportsWindowInsets()) {
                // Shift the dialog up by the bottom system inset once
                window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        // params.y doubles as the guard: a 48 px bottom inset sets y to 48 on the
                        // first pass and later passes leave it alone. If the reported inset is 0,
                        // y stays 0 and the check repeats on the next pass.
                        if (params.y == 0) {
                            params.y = insets.getSystemWindowInsetBottom();
                            window.setAttributes(params);
                        }
                        // Insets are returned unconsumed so the decor view's children still
                        // receive them.
                        return insets;
                    }
                });
            }

            // Bottom gravity makes params.y an offset from the bottom edge, which the inset
            // listener above relies on.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Each slot is applied only when its key value is non-null: the view for the custom
            // panel, the icon for the title and buttons. A button given text and a listener but a
            // null icon is therefore never shown.
            if (customView != null) {
                dialog.setCustomView(customView);
            }

            if (titleIcon != null) {
                dialog.setHeader(titleIcon, titleText);
            }

            if (positiveIcon != null) {
                dialog.setPositiveButton(positiveIcon, positiveText, positiveListener);
            }

            if (neutralIcon != null) {
                dialog.setNeutralButton(neutralIcon, neutralText, neutralListener);
            }

            if (negativeIcon != null) {
                dialog.setNegativeButton(negativeIcon, negativeText, negativeListener);
            }

            // The dialog is returned unshown.
            return dialog;
        }
    }
}
