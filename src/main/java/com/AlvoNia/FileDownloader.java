/*
 * onStartCommand runs on the main thread for every request. A CANCEL only marks the uri in jobs
 * and is never queued, while a download request gets an entry in jobs and goes into
 * IntentService's queue. onHandleIntent then takes requests one at a time on the worker, checks
 * the mark before starting, and fetch checks it again after each read. Every outcome is broadcast
 * with the request's FROM_URI, TO_PATH and AUTOPLAY copied into it, and the jobs entry is removed
 * when the request ends.
 */
package com.AlvoNia;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads FROM_URI into TO_PATH over HTTP(S), one download at a time on the service's worker
 * thread. The body goes to TO_PATH.part first and is moved in place when complete. The CANCEL
 * action is handled at once, on the main thread, and stops a running or waiting download.
 */
public class FileDownloader
  extends IntentService
{
  private static final String FROM_URI = "com.example.player.extra.FROM_URI";
  private static final String TO_PATH = "com.example.player.extra.TO_PATH";

  /** Downloads waiting or running, by uri; true once a cancel is asked for. */
  private final ConcurrentHashMap<String, Boolean> jobs = new ConcurrentHashMap<String, Boolean>();

  public FileDownloader()
  {
    super("FileDownloader");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    String uri = intent.getStringExtra(FROM_URI);
    if ("com.example.player.FileDownloader.action.CANCEL".equals(intent.getAction())) {
      if (uri != null) {
        // replace only marks a uri that is already in jobs, so a cancel for a uri that is neither
        // waiting nor running does nothing.
        jobs.replace(uri, Boolean.TRUE);
      }
      // Not passed to super, so the cancel skips the worker queue and takes effect while a
      // download runs.
      return START_NOT_STICKY;
    }
    if (uri != null) {
      // A new request sets the mark to false, which clears any earlier cancel for the same uri.
      jobs.put(uri, Boolean.FALSE);
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    final String uri = intent.getStringExtra(FROM_URI);
    final File to = new File(intent.getStringExtra(TO_PATH));
    final File part = new File(to.getPath() + ".part");
    try {
      // A download cancelled while it waited is reported without touching the network.
      if (isCancelled(uri)) {
        broadcast(intent, "CANCELLED", null);
        return;
      }
      broadcast(intent, "DOWNLOADING", null);
      // An existing file is kept unless OVERWRITE asks for a fresh copy.
      if (!to.exists() || intent.getBooleanExtra("com.example.player.extra.OVERWRITE", false)) {
        // false means it was cancelled partway through the body; the partial file is removed so a
        // later attempt starts clean.
        if (!fetch(intent, uri, part)) {
          part.delete();
          broadcast(intent, "CANCELLED", null);
          return;
        }
        // The body reaches TO_PATH only through this rename, so a cancelled or failed fetch leaves
        // TO_PATH as it was.
        if (!part.renameTo(to)) {
          throw new IOException("Cannot write " + to);
        }
      }
      broadcast(intent, "DOWNLOADED", null);
    } catch (IOException e) {
      // Any failure, including a malformed url, an HTTP error or a refused type, removes the
      // partial file; a null exception message is sent as the text null.
      part.delete();
      broadcast(intent, "ERROR", String.valueOf(e.getMessage()));
    } finally {
      // Runs for every outcome, so a finished uri no longer responds to cancels.
      jobs.remove(uri);
    }
  }

  private boolean isCancelled(String uri)
  {
    return Boolean.TRUE.equals(jobs.get(uri));
  }

  /**
   * Writes the body to part; false when the download was cancelled on the way.
   */
  private boolean fetch(Intent intent, String uri, File part) throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
    try {
      String accept = intent.getStringExtra("com.example.player.extra.ACCEPT_HEADER");
      if (accept != null) {
        connection.setRequestProperty("Accept", accept);
      }
      int code = connection.getResponseCode();
      // Any 2xx passes: 200 and 206 divide to 2, while 301 gives 3 and 404 gives 4, and those
      // fail.
      if (code / 100 != 2) {
        throw new IOException("HTTP " + code + " for " + uri);
      }
      String type = connection.getContentType();
      ArrayList<String> banned = intent.getStringArrayListExtra("com.example.player.extra.UNACCEPTABLE_MIME_TYPES");
      if (type != null && banned != null
          && banned.contains(type.split(";")[0].trim().toLowerCase(Locale.US))) {
        throw new IOException("Unacceptable type " + type + " for " + uri);
      }
      try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
        byte[] buffer = new byte[8192];
        for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
          // Checked after each read and before the write, so a cancel drops the chunk just read;
          // the caller then deletes part.
          if (isCancelled(uri)) {
            return false;
          }
          out.write(buffer, 0, count);
        }
      }
      return true;
    } finally {
      // Disconnects on every path, including cancel and errors.
      connection.disconnect();
    }
  }

  private void broadcast(Intent request, String name, String errorMessage)
  {
    Intent intent = new Intent("com.example.player.FileDownloader.broadcast." + name);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(FROM_URI, request.getStringExtra(FROM_URI));
    intent.putExtra(TO_PATH, request.getStringExtra(TO_PATH));
    // AUTOPLAY is echoed from the request and defaults to false.
    intent.putExtra("com.example.player.extra.AUTOPLAY", request.getBooleanExtra("com.example.player.extra.AUTOPLAY", false));
    if (errorMessage != null) {
      intent.putExtra("com.example.player.extra.ERROR_MESSAGE", errorMessage);
    }
    sendBroadcast(intent);
  }
}
