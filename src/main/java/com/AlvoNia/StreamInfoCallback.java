/*
 * Handles a stream-info reply for one audio item: it closes dialog 3, ends the pending request,
 * fills the activity's info fields and shows dialog 2.
 */
package com.AlvoNia;

final class StreamInfoCallback
  implements StreamInfoListener
{
  final AudioItem audioItem;
  final Audio54960 audioActivity;
  
  StreamInfoCallback(Audio54960 activity, AudioItem item)
  {
    audioActivity = activity;
    audioItem = item;
  }
  
  @Override
  public final void onStreamInfoReceived(StreamInfo info)
  {
    audioActivity.removeDialog(3);
    audioActivity.finishStreamInfoRequest();
    // A null reply, or the very object StreamInfo.empty() returns, shows only the item title with
    // empty details.
    if ((info == null) || (info == StreamInfo.empty()))
    {
      audioActivity.infoTitle = audioItem.getTitle();
      audioActivity.infoDetails = "";
    }
    else
    {
      String lineSeparator = System.getProperty("line.separator");
      // Example: item title Radio and song Tune give Radio, a blank line, then Tune; an empty song
      // title leaves just Radio.
      if (info.getSongTitle().length() > 0) {
        audioActivity.infoTitle = (audioItem.getTitle() + lineSeparator + lineSeparator + info.getSongTitle());
      } else {
        audioActivity.infoTitle = audioItem.getTitle();
      }
      // Builds five lines: online when the status is nonzero and offline otherwise, then current
      // and unique listeners, peak, max, and bitrate.
      audioActivity.infoDetails = (((info.getStatus() != 0 ? audioActivity.getString(R.string.metadata_status_online) : audioActivity.getString(R.string.metadata_status_offline)) + lineSeparator + audioActivity.getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners()) })) + lineSeparator + audioActivity.getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(info.getPeakListeners()) })) + lineSeparator + audioActivity.getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(info.getMaxListeners()) }) + lineSeparator + audioActivity.getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(info.getBitrate()) });
    }
    // Cleared on every reply, before applyInfoFields runs and before infoReady is set for the
    // dialog.
    audioActivity.infoAlbum = "";
    audioActivity.infoArtist = "";
    audioActivity.infoYear = "";
    audioActivity.infoDescription = audioItem.getDescription();
    audioActivity.applyInfoFields();
    audioActivity.infoReady = true;
    audioActivity.prepareInfoDialog();
    audioActivity.showDialog(2);
  }
}
