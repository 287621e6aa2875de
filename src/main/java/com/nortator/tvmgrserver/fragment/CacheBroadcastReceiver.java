/*
 * Broadcast receiver tied to one CleanFragment. It logs the action of every intent it receives and
 * passes control to CleanFragment.onStartClicked for that fragment only when the action equals the
 * fragment's own action string.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.tvmgrserver.utils.Logger;

/**
 * Starts a clean when the broadcast with the fragment's own action arrives.
 */
final class CacheBroadcastReceiver extends BroadcastReceiver
{
  final CleanFragment cleanFragment;

  CacheBroadcastReceiver(CleanFragment paramCleanFragment)
  {
    this.cleanFragment = paramCleanFragment;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Logger.eLog(CleanFragment.logTag, "mBackEventReceiver--action:" + intent.getAction());
    // Intents with any other action are only logged and otherwise ignored.
    if (intent.getAction().equals("com.nortator.tvmgrserver.CleanFragment"))
      CleanFragment.onStartClicked(this.cleanFragment);
  }
}
