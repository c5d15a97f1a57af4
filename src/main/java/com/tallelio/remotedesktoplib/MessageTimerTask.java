/*
 * Timer task that sends empty message 1 to the given handler on each run, so the handler's thread,
 * not the timer's, does the work.
 */
package com.tallelio.remotedesktoplib;

import android.os.Handler;

import java.util.TimerTask;

public final class MessageTimerTask extends TimerTask
{
  private Handler handler;
  private int message;

  public MessageTimerTask(Handler paramHandler)
  {
    this.handler = paramHandler;
    this.message = 1;
  }

  @Override
  public final void run()
  {
    this.handler.sendEmptyMessage(this.message);
  }
}
