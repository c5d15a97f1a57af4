/*
 * Builds the fixed set of nineteen on-screen controls (keyboard keys, gamepad buttons and
 * triggers, a d-pad and two joysticks) and creates an image button for each. The array is the
 * shared store that the layout reader, the edit-mode listeners and the touch listeners read and
 * change by index. Each view is registered for a context menu on the given activity.
 */
package com.tallelio.remotedesktoplib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;

public final class ControlButtons
{
  /**
   * Other code depends on this order: indexes 16 to 18 are the d-pad and the two joysticks, which
   * the opacity listener and the i < 16 test below check by number.
   */
  ControlButton[] buttons = new ControlButton[19];

  ControlButtons(Activity activity, Context context)
  {
    // These four codes are the ASCII values of lowercase a, d, s and w.
    this.buttons[0] = new ControlButton(this, "buttonKeyA", 97, "A", DrawableId.keya, DrawableId.keyapressed, 0.1F);
    this.buttons[1] = new ControlButton(this, "buttonKeyD", 100, "D", DrawableId.keyd, DrawableId.keydpressed, 0.1F);
    this.buttons[2] = new ControlButton(this, "buttonKeyS", 115, "S", DrawableId.keys, DrawableId.keyspressed, 0.1F);
    this.buttons[3] = new ControlButton(this, "buttonKeyW", 119, "W", DrawableId.keyw, DrawableId.keywpressed, 0.1F);
    // Gamepad buttons use codes from 57344 upward. The run skips 57352 to 57355, which
    // DpadTouchListener sends for the four d-pad directions.
    this.buttons[4] = new ControlButton(this, "buttonA", 57344, "Xbox A", DrawableId.buttona, DrawableId.buttonapressed, 0.1F);
    this.buttons[5] = new ControlButton(this, "buttonB", 57345, "Xbox B", DrawableId.buttonb, DrawableId.buttonbpressed, 0.1F);
    this.buttons[6] = new ControlButton(this, "buttonX", 57346, "Xbox X", DrawableId.buttonx, DrawableId.buttonxpressed, 0.1F);
    this.buttons[7] = new ControlButton(this, "buttonY", 57347, "Xbox Y", DrawableId.buttony, DrawableId.buttonypressed, 0.1F);
    this.buttons[8] = new ControlButton(this, "buttonLB", 57348, "Xbox LB", DrawableId.buttonlb, DrawableId.buttonlbpressed, 0.1F);
    this.buttons[9] = new ControlButton(this, "buttonRB", 57349, "Xbox RB", DrawableId.buttonrb, DrawableId.buttonrbpressed, 0.1F);
    this.buttons[10] = new ControlButton(this, "buttonStart", 57350, "Xbox start", DrawableId.buttonstart, DrawableId.buttonstartpressed, 0.1F);
    this.buttons[11] = new ControlButton(this, "buttonBack", 57351, "Xbox back", DrawableId.buttonback, DrawableId.buttonbackpressed, 0.1F);
    // L3 and R3 pass the same image for both states, so they do not change look when pressed.
    this.buttons[12] = new ControlButton(this, "buttonL3", 57357, "Xbox L3", DrawableId.buttonl3, DrawableId.buttonl3, 0.1F);
    this.buttons[13] = new ControlButton(this, "buttonR3", 57358, "Xbox R3", DrawableId.buttonr3, DrawableId.buttonr3, 0.1F);
    // Triggers, d-pad and joysticks take key code 0. Their input goes through their own touch
    // listeners, not a single key.
    this.buttons[14] = new ControlButton(this, "buttonLT", 0, "Xbox left trigger", DrawableId.buttonlt, DrawableId.buttonltpressed, 0.1F);
    this.buttons[15] = new ControlButton(this, "buttonRT", 0, "Xbox right trigger", DrawableId.buttonrt, DrawableId.buttonrtpressed, 0.1F);
    // The d-pad and joysticks start at twice the size of the other controls.
    this.buttons[16] = new ControlButton(this, "buttonDpad", 0, "Xbox d-pad", DrawableId.buttondpad, DrawableId.buttondpad, 0.2F);
    this.buttons[17] = new ControlButton(this, "buttonJoystick", 0, "Xbox left joystick", DrawableId.buttonjoystick, DrawableId.buttonjoystick, 0.2F);
    this.buttons[18] = new ControlButton(this, "buttonJoystick2", 0, "Xbox right joystick", DrawableId.buttonjoystick, DrawableId.buttonjoystick, 0.2F);
    for (int i = 0; i < this.buttons.length; i++)
    {
      this.buttons[i].imageButton = new ImageButton(context);
      this.buttons[i].imageButton.setPadding(0, 0, 0, 0);
      this.buttons[i].imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
      this.buttons[i].imageButton.setAdjustViewBounds(true);
      // The view id equals the array index, so a view can be mapped back to its ControlButton.
      this.buttons[i].imageButton.setId(i);
      this.buttons[i].imageButton.setBackgroundResource(0);
      // The 16 plain buttons get a two-state image here. The d-pad and joysticks get theirs when
      // they are added to the screen.
      if (i < 16)
      {
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: a StateListDrawable uses the first state that matches, so the empty state
        // set must come last or it would hide the pressed image.
        drawable.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(this.buttons[i].pressedDrawable));
        drawable.addState(new int[0], context.getResources().getDrawable(this.buttons[i].normalDrawable));
        this.buttons[i].imageButton.setImageDrawable(drawable);
      }
      // The activity, not this class, then builds and handles the menu for each control.
      activity.registerForContextMenu(this.buttons[i].imageButton);
    }
  }
}
