/*
 * Contract for activities hosting the upgrade dialog. upgrade() runs when the dialog's upgrade
 * button is clicked.
 */
package com.tallelio.remotedesktoplib;

public abstract interface UpgradeListener
{
  public abstract void upgrade();
}
