/*
 * Fills a centered circle of settable radius with the eye-care color and then the dim color over
 * it; setRadius and update both trigger a redraw.
 */
package com.lantarix.meenight.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

public class MaskView extends View {

  private Path mPath;
  private float mRadius;
  private int mDimColor;
  private int mEyecareColor;

  public MaskView(Context context) {
    super(context);
    mPath = new Path();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    mPath.reset();
    mPath.addCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mRadius, Path.Direction.CW);
    // Only the circle is painted, and the radius starts at 0, so nothing shows until setRadius is
    // called.
    canvas.clipPath(mPath);
    canvas.drawColor(mEyecareColor);
    // Drawn second, so the dim color sits on top of the eye-care color.
    canvas.drawColor(mDimColor);
  }

  public void setRadius(float radius) {
    mRadius = radius;
    invalidate();
  }

  public float getRadius() {
    return mRadius;
  }

  public void update(int dimColor, int eyecareColor) {
    mDimColor = dimColor;
    mEyecareColor = eyecareColor;
    invalidate();
  }
}
