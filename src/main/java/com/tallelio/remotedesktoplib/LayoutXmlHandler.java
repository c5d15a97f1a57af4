package com.tallelio.remotedesktoplib;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies button settings from layout XML, but only inside the app element whose
 * name equals targetApp.
 */
final class LayoutXmlHandler extends DefaultHandler
{
  private float size = 0.1F;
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

  private LayoutXmlHandler(ControlButtons paramControlButtons)
  {
    this.owner = paramControlButtons;
  }

  LayoutXmlHandler(ControlButtons paramControlButtons, byte paramByte)
  {
    this(paramControlButtons);
  }

  @Override
  public final void endElement(String paramString1, String paramString2, String paramString3)
  {
    // Matching is on the qualified name, as in startElement.
    if ((paramString3.equalsIgnoreCase("button")) && (this.currentApp != null) && (this.currentApp.equals(this.targetApp)))
    {
      // Only the first button with a matching name is updated. An unknown or missing name changes
      // nothing.
      for (ControlButton localControlButton : this.owner.buttons)
      {
        if ((this.buttonName != null) && (this.buttonName.equals(localControlButton.name)))
        {
          localControlButton.visible = this.visible;
          localControlButton.enableGyroscope = this.enableGyroscope;
          localControlButton.left = this.left;
          localControlButton.top = this.top;
          localControlButton.size = this.size;
          localControlButton.opacity = this.opacity;
          localControlButton.sensitivity = this.joystickSensitivity;
          return;
        }
      }
      return;
    }
    // Closing an app element ends the current app scope, so later buttons are ignored until the
    // next app.
    if (paramString3.equalsIgnoreCase("app"))
      this.currentApp = null;
  }

  @Override
  public final void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
  {
    // Attributes that are not present fall back to defaults. Non-numeric values make Float.valueOf
    // throw NumberFormatException out of the parse.
    if (paramString3.equals("app"))
    {
      this.currentApp = paramAttributes.getValue("name");
    }
    else if (paramString3.equals("button"))
    {
      this.buttonName = paramAttributes.getValue("name");
      String str1 = paramAttributes.getValue("visible");
      // A missing visible attribute means visible. Any value other than "true" means hidden.
      this.visible = ((str1 == null) || (str1.equals("true")));
      String str2 = paramAttributes.getValue("size");
      this.size = str2 != null ? Float.valueOf(str2).floatValue() : 0.1F;
      // Size is clamped to [0.05, 0.5] before left and top are clamped, so those clamps use the
      // final size.
      if (this.size < 0.05F)
        this.size = 0.05F;
      if (this.size > 0.5F)
        this.size = 0.5F;
      String str3 = paramAttributes.getValue("left");
      this.left = str3 != null ? Float.valueOf(str3).floatValue() : 0.0F;
      if (this.left < 0.0F)
        this.left = 0.0F;
      // Keeps the button inside the screen. For example, left 0.95 with size 0.1 becomes 0.9.
      if (this.left + this.size > 1.0F)
        this.left = (1.0F - this.size);
      String str4 = paramAttributes.getValue("top");
      this.top = str4 != null ? Float.valueOf(str4).floatValue() : 0.0F;
      if (this.top < 0.0F)
        this.top = 0.0F;
      if (this.top + this.size > 1.0F)
        this.top = (1.0F - this.size);
      String str5 = paramAttributes.getValue("opacity");
      // Opacity and joystickSensitivity are taken exactly as given, with no clamping.
      this.opacity = str5 != null ? Float.valueOf(str5).floatValue() : 1.0F;
      String str6 = paramAttributes.getValue("enableGyroscope");
      this.enableGyroscope = ((str6 != null) && (str6.equals("true")));
      String str7 = paramAttributes.getValue("joystickSensitivity");
      this.joystickSensitivity = str7 != null ? Float.valueOf(str7).floatValue() : 1.0F;
    }
  }
}
