/*
 * The counterpart of AudioCacheLoader: the bytes come from Parcel.marshall and are read back there
 * with unmarshall, so both sides rely on the same AudioCacheMap layout.
 */
package com.AlvoNia;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the app's private file FILENAME on the worker thread, then
 * broadcasts SAVED or ERROR with FILENAME.
 */
public class AudioCacheSaver
  extends IntentService
{
  public AudioCacheSaver()
  {
    super("AudioCacheSaver");
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    String fileName = intent.getStringExtra("com.example.player.extra.FILENAME");
    AudioCacheMap cache = intent.getParcelableExtra("com.example.player.extra.AUDIO_CACHE");
    String result = "SAVED";
    Parcel parcel = Parcel.obtain();
    // MODE_PRIVATE replaces any earlier contents of the file.
    try (FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE)) {
      cache.writeToParcel(parcel, 0);
      out.write(parcel.marshall());
    } catch (IOException e) {
      // Only write failures give ERROR; the reply's action is built from this name.
      result = "ERROR";
    } finally {
      parcel.recycle();
    }
    Intent reply = new Intent("com.example.player.AudioCacheSaver.broadcast." + result);
    reply.addCategory(Intent.CATEGORY_DEFAULT);
    reply.putExtra("com.example.player.extra.FILENAME", fileName);
    sendBroadcast(reply);
  }
}
