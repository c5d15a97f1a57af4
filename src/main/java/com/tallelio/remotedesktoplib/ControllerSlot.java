package com.tallelio.remotedesktoplib;

/**
 * One game controller slot: the input device id it holds (-1 when free), and whether the
 * controller sends the Sony wireless controller's button mapping.
 */
final class ControllerSlot
{
  public boolean sonyMapping;
  public int deviceId;
  final VideoPlayerActivity activity;

  private ControllerSlot(VideoPlayerActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The byte argument is ignored.
   */
  ControllerSlot(VideoPlayerActivity activity, byte unused)
  {
    this(activity);
  }
}
