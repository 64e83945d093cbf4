/*
 * Sizes the image view to the full screen width, with a height of 8/9 of that width, whatever the
 * parent allows.
 */
package com.lantarix.meenight.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.util.CommonUtils;

/**
 * Displays an image as wide as the screen with a 9:8 aspect ratio.
 */
public class FitScreenWidthImageView extends ImageView {

  public FitScreenWidthImageView(Context context) {
    super(context);
  }

  public FitScreenWidthImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FitScreenWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public FitScreenWidthImageView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The superclass measure still runs, but its result is replaced below.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int screenWidth = CommonUtils.getScreenWidth(GlobalConfig.getContext());
    // The integer math truncates: a width of 1080 gives 960, and 1000 gives 888.
    setMeasuredDimension(screenWidth, screenWidth * 8 / 9);
  }
}
