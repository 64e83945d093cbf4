package com.lantarix.meenight.ui.widget.pageindicator;

/**
 * Animation types.
 */
public enum AnimationType {

  /**
   * No animation.
   */
  NONE,

  /**
   * Color animation.
   */
  COLOR,

  /**
   * Scale animation.
   */
  SCALE,

  /**
   * Worm Animation.
   */
  WORM,

  /**
   * Slide animation.
   */
  SLIDE,

  /**
   * Fill animation.
   */
  FILL,

  /**
   * Thin worm animation.
   */
  THIN_WORM

}
