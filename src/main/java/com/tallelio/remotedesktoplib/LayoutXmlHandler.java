/*
 * SAX handler that applies saved control layouts to the buttons of a ControlButtons. A button
 * start tag parses and clamps its attributes into fields. Its end tag copies them onto the button
 * of the same name, but only inside an app element whose name equals targetApp. The fields carry
 * state from the start tag to the end tag, so the values applied are those of the most recent
 * button start tag.
 */
package com.tallelio.remotedesktoplib;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class LayoutXmlHandler extends DefaultHandler
{
  /**
   * These fields only hold the latest button's attributes until endElement applies them.
   */
  private float size = 0.1F;
  /**
   * Set by the caller before parsing. Buttons under any other app element are ignored.
   */
  public String targetApp;
  final ControlButtons owner;
  private String currentApp = null;
  private String buttonName = null;
  private boolean visible = true;
  private float left = 0.0F;
  private float top = 0.0F;
  private boolean enableGyroscope = false;
  private float opacity = 1.0F;
  private float joystickSensitivity = 1.0F;

  private LayoutXmlHandler(ControlButtons owner)
  {
    this.owner = owner;
  }

  /**
   * The byte argument is ignored. This only forwards to the private constructor.
   */
  LayoutXmlHandler(ControlButtons owner, byte unused)
  {
    this(owner);
  }

  @Override
  public final void endElement(String uri, String localName, String qName)
  {
    // Matching is on the qualified name, as in startElement.
    if ((qName.equalsIgnoreCase("button")) && (this.currentApp != null) && (this.currentApp.equals(this.targetApp)))
    {
      // Only the first button whose name matches is updated. An unknown or missing name changes
      // nothing.
      for (ControlButton button : this.owner.buttons)
      {
        if ((this.buttonName != null) && (this.buttonName.equals(button.name)))
        {
          button.visible = this.visible;
          button.enableGyroscope = this.enableGyroscope;
          button.left = this.left;
          button.top = this.top;
          button.size = this.size;
          button.opacity = this.opacity;
          button.sensitivity = this.joystickSensitivity;
          return;
        }
      }
      return;
    }
    // Clearing currentApp on the app's end tag makes later buttons outside any app element be
    // ignored.
    if (qName.equalsIgnoreCase("app"))
      this.currentApp = null;
  }

  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    if (qName.equals("app"))
    {
      // A missing name attribute gives null, so buttons in that app are never applied.
      this.currentApp = attributes.getValue("name");
    }
    else if (qName.equals("button"))
    {
      this.buttonName = attributes.getValue("name");
      String visibleValue = attributes.getValue("visible");
      // A missing visible attribute means shown. Any value other than exactly "true" hides the
      // button.
      this.visible = ((visibleValue == null) || (visibleValue.equals("true")));
      String sizeValue = attributes.getValue("size");
      // Float.valueOf throws NumberFormatException on text that is not a number. The result is
      // clamped to 0.05 to 0.5.
      this.size = sizeValue != null ? Float.valueOf(sizeValue).floatValue() : 0.1F;
      if (this.size < 0.05F)
        this.size = 0.05F;
      if (this.size > 0.5F)
        this.size = 0.5F;
      String leftValue = attributes.getValue("left");
      this.left = leftValue != null ? Float.valueOf(leftValue).floatValue() : 0.0F;
      if (this.left < 0.0F)
        this.left = 0.0F;
      // Keeps left plus size within 1: left 0.95 with size 0.1 becomes 0.9. Top is handled the
      // same way below.
      if (this.left + this.size > 1.0F)
        this.left = (1.0F - this.size);
      String topValue = attributes.getValue("top");
      this.top = topValue != null ? Float.valueOf(topValue).floatValue() : 0.0F;
      if (this.top < 0.0F)
        this.top = 0.0F;
      if (this.top + this.size > 1.0F)
        this.top = (1.0F - this.size);
      String opacityValue = attributes.getValue("opacity");
      // Opacity and joystickSensitivity default to 1.0 and, unlike size, left and top, are not
      // clamped.
      this.opacity = opacityValue != null ? Float.valueOf(opacityValue).floatValue() : 1.0F;
      String gyroscopeValue = attributes.getValue("enableGyroscope");
      // The gyroscope is enabled only by the exact value "true".
      this.enableGyroscope = ((gyroscopeValue != null) && (gyroscopeValue.equals("true")));
      String sensitivityValue = attributes.getValue("joystickSensitivity");
      this.joystickSensitivity = sensitivityValue != null ? Float.valueOf(sensitivityValue).floatValue() : 1.0F;
    }
  }
}
