/*
 * Fetches a server's status page on a worker thread, and onPostExecute then hands the result to
 * the listener on the main thread. Only the first url passed to execute is used.
 */
package com.AlvoNia;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the status page /7.html from the host of the stream url given to execute, off the main
 * thread, and hands the result to the listener; any failure gives StreamInfo.empty().
 */
final class StreamInfoTask
  extends AsyncTask<String, Void, StreamInfo>
  implements BackgroundTask
{
  private final StreamInfoListener listener;

  StreamInfoTask(StreamInfoListener listener)
  {
    this.listener = listener;
  }

  @Override
  protected final StreamInfo doInBackground(String... urls)
  {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(new URL(urls[0]), "/7.html").openConnection();
      // Connecting and reading each wait at most five seconds; a timeout raises an IOException,
      // which yields the empty result.
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      // An error status makes getInputStream throw an IOException, which also yields the empty
      // result.
      try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
        // The "\A" delimiter makes the whole body one token; an empty body has no token, so "" is
        // parsed, which gives the empty result.
        return StreamInfo.parse(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
      } finally {
        // The connection is disconnected after the streams close, whether parsing returned or
        // threw.
        connection.disconnect();
      }
    } catch (IOException e) {
      return StreamInfo.empty();
    }
  }

  @Override
  protected final void onPostExecute(StreamInfo info)
  {
    listener.onStreamInfoReceived(info);
  }
}
