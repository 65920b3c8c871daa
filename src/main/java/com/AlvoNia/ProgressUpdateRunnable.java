/*
 * Updates the progress bar and elapsed-time text from the audio service position, and posts
 * activity.progressUpdater again after 1000 ms only while the service is playing.
 */
package com.AlvoNia;

final class ProgressUpdateRunnable
  implements Runnable
{
  final Audio54960 activity;
  
  ProgressUpdateRunnable(Audio54960 activity)
  {
    this.activity = activity;
  }
  
  public final void run()
  {
    if (activity.audioService != null) {
      if (activity.progressBar != null)
      {
        int pos = activity.audioService.getPosition();
        // A position of -1 is still passed to the bar, but the text shows 0:00.
        if (pos != -1)
        {
          activity.progressBar.setProgress(pos);
          activity.setElapsedTimeText(Audio54960.formatTime(pos));
        }
        else
        {
          activity.progressBar.setProgress(pos);
          activity.setElapsedTimeText("0:00");
        }
        if (activity.audioService.isPlaying()) {
          activity.progressBar.postDelayed(activity.progressUpdater, 1000L);
        }
      }
      else
      {
        Audio54960.checkState();
      }
    }
  }
}
