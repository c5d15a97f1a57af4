package com.tallelio.remotedesktoplib;

import android.widget.ImageButton;

/**
 * Layout and input data for one on-screen control. left, top and size are fractions of the screen,
 * and size is relative to the longer side.
 */
final class ControlButton
{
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

  ControlButton(ControlButtons paramControlButtons, String paramString1, int paramInt1, String paramString2, int paramInt2, int paramInt3, float paramFloat)
  {
    this.owner = paramControlButtons;
    // Controls start hidden until a layout marks them visible.
    this.visible = false;
    this.name = paramString1;
    this.keyCode = paramInt1;
    this.label = paramString2;
    this.normalDrawable = paramInt2;
    this.pressedDrawable = paramInt3;
    this.size = paramFloat;
    this.visible = false;
  }
}
