/*
 * Holds one on-screen control's settings: the key code it sends, its normal and pressed images,
 * and its place, size, opacity, sensitivity and gyroscope flag. The layout reader and the
 * edit-mode listeners overwrite these settings.
 */
package com.tallelio.remotedesktoplib;

import android.widget.ImageButton;

final class ControlButton
{
  /**
   * Fraction of the larger view dimension, as ScaleSeekBarListener computes it, with 0.1 or 0.2
   * set at construction.
   */
  public float size;
  String label;
  public float left = 0.0F;
  String name;
  int normalDrawable;
  public float opacity = 0.7F;
  final ControlButtons owner;
  int pressedDrawable;
  public float sensitivity = 1.0F;
  public float top = 0.0F;
  public boolean visible = false;
  public boolean enableGyroscope = false;
  int keyCode;
  ImageButton imageButton;

  ControlButton(ControlButtons owner, String name, int keyCode, String label, int normalDrawable, int pressedDrawable, float size)
  {
    this.owner = owner;
    this.visible = false;
    this.name = name;
    this.keyCode = keyCode;
    this.label = label;
    this.normalDrawable = normalDrawable;
    this.pressedDrawable = pressedDrawable;
    this.size = size;
    this.visible = false;
  }
}
