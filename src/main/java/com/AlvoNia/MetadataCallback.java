/*
 * Receives a track's tags once they have been read.
 */
package com.AlvoNia;

public interface MetadataCallback
{
  void onMetadataLoaded(TrackMetadata metadata);
}
