/*
 * The reply is a single Intent: its action switches to ERROR on failure, and FILENAME is added
 * after the try so both outcomes carry the requested name.
 */
package com.AlvoNia;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads the map saved under the app's private file FILENAME on the worker thread and broadcasts
 * LOADED with FILENAME and AUDIO_CACHE, or ERROR. A name never saved loads as an empty map.
 */
public class AudioCacheLoader
  extends IntentService
{
  public AudioCacheLoader()
  {
    super("AudioCacheLoader");
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    String fileName = intent.getStringExtra("com.example.player.extra.FILENAME");
    File file = getFileStreamPath(fileName);
    Intent reply = new Intent("com.example.player.AudioCacheLoader.broadcast.LOADED");
    try {
      AudioCacheMap cache = new AudioCacheMap();
      if (file.exists()) {
        byte[] data = Files.readAllBytes(file.toPath());
        Parcel parcel = Parcel.obtain();
        try {
          parcel.unmarshall(data, 0, data.length);
          // unmarshall leaves the position at the end, so it is rewound before the map is read.
          parcel.setDataPosition(0);
          cache = AudioCacheMap.CREATOR.createFromParcel(parcel);
        } finally {
          parcel.recycle();
        }
      }
      reply.putExtra("com.example.player.extra.AUDIO_CACHE", cache);
    } catch (IOException | RuntimeException e) {
      // Besides read failures, this covers bytes that do not parse as an AudioCacheMap, such as a
      // status name that is not in CacheStatus.
      reply.setAction("com.example.player.AudioCacheLoader.broadcast.ERROR");
    }
    reply.addCategory(Intent.CATEGORY_DEFAULT);
    reply.putExtra("com.example.player.extra.FILENAME", fileName);
    sendBroadcast(reply);
  }
}
