/*
 * Receives the parsed stream status when a fetch finishes.
 */
package com.AlvoNia;

public interface StreamInfoListener
{
  void onStreamInfoReceived(StreamInfo info);
}
