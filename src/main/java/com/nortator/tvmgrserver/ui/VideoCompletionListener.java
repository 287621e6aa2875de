/*
 * Handles the end of a video by clearing resumeReady and prepared. If ready is false, the activity
 * just finishes. Otherwise pending control messages 4, 1 and 2 are removed and message 1 is sent
 * at once. Then either the next episode is requested on a new thread, or access$8200 runs and the
 * activity finishes.
 */
package com.nortator.tvmgrserver.ui;

import android.media.MediaPlayer;
import android.text.TextUtils;

final class VideoCompletionListener implements android.media.MediaPlayer.OnCompletionListener
	{
	 final SysVideoPlayerActivity activity;
		 VideoCompletionListener(SysVideoPlayerActivity paramSysVideoPlayerActivity)
		{
		  this.activity=paramSysVideoPlayerActivity;
		}
		  
		public void onCompletion(MediaPlayer paramMediaPlayer)
		{
		  activity.resumeReady=false;
		  activity.prepared=false;
		  if (!activity.ready)
		        activity.finish();
		  else {
		    activity.controlHandler.removeMessages(4);
		    activity.controlHandler.removeMessages(1);
		    activity.controlHandler.removeMessages(2);
		    activity.controlHandler.sendMessageDelayed(activity.controlHandler.obtainMessage(1), 0L);
		    // An empty episodeIndex or availableEpisodes ends playback instead of requesting
		    // another episode.
		    if (TextUtils.isEmpty(activity.episodeIndex) || TextUtils.isEmpty(activity.availableEpisodes))
		    {
		      SysVideoPlayerActivity.access$8200(activity);
		      activity.finish();
		    }
		    else {
		      int i = Integer.valueOf(activity.episodeIndex).intValue();
		      // The loop body always returns, so it acts as a single check. Index "3" with "5"
		      // available requests the next episode, while index "4" with "5" finishes. Both
		      // strings must be numeric, or Integer.valueOf throws NumberFormatException.
		      for (int j = Integer.valueOf(activity.availableEpisodes).intValue(); i + 1 < j; j = Integer.valueOf(activity.availableEpisodes).intValue())
		      {
		        new Thread(new VideoNextRunnable(this)).start();
		        return;
		      }
		      SysVideoPlayerActivity.access$8200(activity);
		      activity.finish();
		    }
		  }
		}
	  }
