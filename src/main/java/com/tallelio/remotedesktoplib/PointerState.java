package com.tallelio.remotedesktoplib;

/**
 * Mutable pair of flag and value tied to one activity.
 */
final class PointerState
{
  public boolean enabled;
  public int value;
  final VideoPlayerActivity activity;

  private PointerState(VideoPlayerActivity paramVideoPlayerActivity)
  {
    this.activity = paramVideoPlayerActivity;
  }

  /**
   * The byte argument is ignored.
   */
  PointerState(VideoPlayerActivity paramVideoPlayerActivity, byte paramByte)
  {
    this(paramVideoPlayerActivity);
  }
}
