/*
 * Reads track tags from an audio asset on an AsyncTask background thread and hands the resulting
 * TrackMetadata to a callback when done. doInBackground passes its arguments to extractMetadata as
 * AssetFileDescriptors. onPostExecute delivers the result unless the task was cancelled or
 * onCancelled has dropped the callback.
 */
package com.AlvoNia;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataLoadTask
  extends AsyncTask
  implements BackgroundTask
{
  private MetadataCallback callback;
  /**
   * Uses only the first descriptor. A null descriptor, or either caught exception while reading,
   * yields TrackMetadata.empty() rather than a partial result.
   */
  private static TrackMetadata extractMetadata(AssetFileDescriptor... files) {
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
	if (files[0] != null) {
      try {
        AssetFileDescriptor af = files[0];
        // Reads only the descriptor's byte range, not the whole file. The built metadata takes the
        // artist from the artist tag, or from the album-artist tag when that is null.
        mediaMetadataRetriever.setDataSource(af.getFileDescriptor(), af.getStartOffset(), af.getLength());
		// Create builder with retrieved data
        return new TrackMetadataBuilder().title(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)).artist(((mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) ? mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))).album(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)).year(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).duration(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).genre(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
      } catch (IllegalArgumentException tex) {
		  tex.printStackTrace();
      } catch (RuntimeException ex) {
		  ex.printStackTrace();
      } finally {
        try {
          mediaMetadataRetriever.release();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }

    // Default metadata instance
    return TrackMetadata.empty();
  }
  
  public MetadataLoadTask(MetadataCallback callback) {
    this.callback = callback;
  }

  @Override
  protected final Object doInBackground(Object[] args) {
	  return extractMetadata((AssetFileDescriptor[])args);
  }

  @Override
  protected final void onCancelled() {
	  callback = null;
  }

  @Override
  protected final void onPostExecute(Object result) {
	  TrackMetadata metadata = (TrackMetadata)result;
	  if (!isCancelled() && callback != null)
		  callback.onMetadataLoaded(metadata);
  }
}
