/*
 * Runs AudioCacheService against a local HTTP server with three paths: a small audio reply, an
 * HTML page and a slow audio reply. Requests reach the service as started intents through AppHost.
 * The tests then check statuses, broadcasts, files in the cache directory and how often /track.ogg
 * was fetched. Each test gets a new server and AppHost, and tearDown empties the cache directory.
 */
package com.AlvoNia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest
{
  /**
   * This body is served as audio/ogg, and downloaded files are compared with it byte for byte.
   */
  private static final byte[] AUDIO = "not really ogg".getBytes();

  private HttpServer server;
  /**
   * The hit count shows whether the service fetched again or answered from cache, and that a
   * cancelled queued download never started.
   */
  private final AtomicInteger trackHits = new AtomicInteger();
  private String base;
  private AppHost host;
  private AudioCacheService service;

  @Before
  public void setUp() throws IOException
  {
    // Port 0 lets the system choose a free port, which is read back for the base url.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/track.ogg", exchange -> {
      trackHits.incrementAndGet();
      reply(exchange, "audio/ogg", AUDIO);
    });
    // This path answers with text/html, which the downloader ends in ERROR.
    server.createContext("/page", exchange -> reply(exchange, "text/html", "<html></html>".getBytes()));
    // sends a little every 100 ms for five seconds at most
    server.createContext("/slow", exchange -> {
      exchange.getResponseHeaders().set("Content-Type", "audio/ogg");
      exchange.sendResponseHeaders(200, 0);
      try (OutputStream out = exchange.getResponseBody()) {
        // Fifty writes 100 ms apart keep the download running for about five seconds, long enough
        // to be cancelled.
        for (int i = 0; i < 50; i++) {
          out.write(AUDIO);
          out.flush();
          Thread.sleep(100);
        }
      } catch (IOException | InterruptedException e) {
        // the downloader hung up
      }
    });
    // A thread pool lets the slow reply run without holding up the other paths.
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    // AppHost is made after the server, so base is ready for every test.
    host = new AppHost();
    service = host.service(AudioCacheService.class);
  }

  @After
  public void tearDown()
  {
    server.stop(0);
    // Cached files are deleted so they cannot make a later test answer from cache; the directory
    // path comes from a new AudioCacheMap.
    File[] files = new File(new AudioCacheMap().getCacheDirPath()).listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      files[i].delete();
    }
  }

  private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException
  {
    exchange.getResponseHeaders().set("Content-Type", type);
    // Giving the length lets the client see where the body ends.
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  /**
   * The intent is explicit, and the service only gets it at the next runUntil; AUTOPLAY is always
   * true, so it can be checked on DOWNLOADED.
   */
  private void send(String action, String uri, boolean overwrite)
  {
    host.app.startService(new Intent("com.example.player.AudioCache.action." + action, null, host.app, AudioCacheService.class)
        .putExtra("com.example.player.extra.FROM_URI", uri)
        .putExtra("com.example.player.extra.OVERWRITE", overwrite)
        .putExtra("com.example.player.extra.AUTOPLAY", true));
  }

  private void offline()
  {
    // With no active network NetworkUtils.isConnected returns false.
    shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
  }

  /**
   * Returns the status names broadcast for this uri, in the order they were sent.
   */
  private List<String> statusChanges(String uri)
  {
    List<String> statuses = new ArrayList<>();
    for (Intent intent : host.broadcasts("com.example.player.AudioCache.broadcast.STATUS_CHANGE")) {
      if (uri.equals(intent.getStringExtra("com.example.player.extra.FILE"))) {
        statuses.add(intent.getStringExtra("com.example.player.extra.STATUS"));
      }
    }
    return statuses;
  }

  @Test
  public void downloadPutsFileInCacheThenAnswersFromItUnlessOverwritten() throws Exception
  {
    String uri = base + "/track.ogg";
    send("DOWNLOAD", uri, false);
    // The status reaches DOWNLOADED once the downloader's broadcast has passed through
    // FileDownloaderReceiver.
    assertTrue(host.runUntil(() -> service.getStatus(uri) == CacheStatus.DOWNLOADED));
    File file = new File(service.getFilePath(uri));
    assertEquals(new File(service.getCacheDirPath()), file.getParentFile());
    assertArrayEquals(AUDIO, Files.readAllBytes(file.toPath()));
    // A fresh download goes through QUEUED, then DOWNLOADING, then DOWNLOADED.
    assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADED"), statusChanges(uri));
    assertEquals(1, host.broadcasts("com.example.player.AudioCache.broadcast.DOWNLOADING").size());
    // AUTOPLAY from the request comes back on the DOWNLOADED broadcast.
    assertTrue(host.broadcasts("com.example.player.AudioCache.broadcast.DOWNLOADED").get(0)
        .getBooleanExtra("com.example.player.extra.AUTOPLAY", false));

    send("DOWNLOAD", uri, false);
    // Without overwrite a cached uri becomes READY, with no new fetch.
    assertTrue(host.runUntil(() -> service.getStatus(uri) == CacheStatus.READY));
    assertEquals(1, host.broadcasts("com.example.player.AudioCache.broadcast.ALREADY_IN_CACHE").size());
    assertEquals(1, trackHits.get());

    // With overwrite the file is fetched again, so the hit count rises to 2.
    send("DOWNLOAD", uri, true);
    assertTrue(host.runUntil(() -> service.getStatus(uri) == CacheStatus.DOWNLOADED));
    assertEquals(2, trackHits.get());
  }

  @Test
  public void htmlReplyEndsInErrorAndNoNetworkRefuses() throws Exception
  {
    String uri = base + "/page";
    send("DOWNLOAD", uri, false);
    assertTrue(host.runUntil(() -> service.getStatus(uri) == CacheStatus.ERROR));
    assertEquals(1, host.broadcasts("com.example.player.AudioCache.broadcast.ERROR").size());
    // A failed download leaves no file at the item's path.
    assertFalse(new File(service.getFilePath(uri)).exists());

    offline();
    // With no network, download refuses at once and returns false.
    assertFalse(service.download(base + "/track.ogg", false, false));
  }

  @Test
  public void cancelEndsRunningAndWaitingDownloadsWithNoFile() throws Exception
  {
    String running = base + "/slow";
    String waiting = base + "/track.ogg";
    send("DOWNLOAD", running, false);
    send("DOWNLOAD", waiting, false);
    // The waiting download stays QUEUED while the slow one runs, so downloads here run one at a
    // time.
    assertTrue(host.runUntil(() -> service.getStatus(running) == CacheStatus.DOWNLOADING));
    assertEquals(CacheStatus.QUEUED, service.getStatus(waiting));

    // The queued download is cancelled before the running one.
    service.cancelDownload(waiting);
    service.cancelDownload(running);
    assertTrue(host.runUntil(() -> service.getStatus(running) == CacheStatus.CANCELLED
        && service.getStatus(waiting) == CacheStatus.CANCELLED));
    assertEquals(0, trackHits.get());
    // Neither download leaves a file, partial or whole, in the cache directory.
    assertEquals(0, new File(service.getCacheDirPath()).list().length);
  }

  @Test
  public void deleteRemovesFileAndMarksItemReady() throws Exception
  {
    String uri = base + "/track.ogg";
    send("DOWNLOAD", uri, false);
    assertTrue(host.runUntil(() -> service.getStatus(uri) == CacheStatus.DOWNLOADED));
    File file = new File(service.getFilePath(uri));

    // The delete runs offline to show that it needs no network.
    offline(); // deleting needs no network
    send("DELETE", uri, false);
    assertTrue(host.runUntil(() -> !host.broadcasts("com.example.player.AudioCache.broadcast.DELETED").isEmpty()));
    assertFalse(file.exists());
    assertFalse(service.hasItem(uri));
    // After a delete the uri is no longer held, though its status is READY; deleting an unknown
    // uri returns false.
    assertEquals(CacheStatus.READY, service.getStatus(uri));
    assertFalse(service.deleteItem(base + "/unknown"));
  }

  @Test
  public void savedCacheLoadsBackInFreshServiceAndRequestLoadSavesFirst() throws Exception
  {
    String uri = base + "/track.ogg";
    // The item is made known without any download, by setting its path and flag directly.
    service.setItemPath(uri, "/somewhere/track.ogg");
    service.setItemFlag(uri, true);
    host.app.startService(new Intent("com.example.player.AudioCache.action.SAVE_CACHE", null, host.app, AudioCacheService.class)
        .putExtra("com.example.player.extra.FILENAME", "first.dat"));
    assertTrue(host.runUntil(() -> !host.broadcasts("com.example.player.AudioCache.broadcast.SAVED").isEmpty()));

    // This second instance is built outside AppHost, so intents are handed to it by calling
    // onStartCommand directly.
    AudioCacheService fresh = Robolectric.buildService(AudioCacheService.class).create().get();
    fresh.onStartCommand(new Intent("com.example.player.AudioCache.action.LOAD_CACHE")
        .putExtra("com.example.player.extra.FILENAME", "first.dat"), 0, 1);
    // Loading is finished once the service reports the new cache name.
    assertTrue(host.runUntil(() -> "first.dat".equals(fresh.cacheFileName)));
    assertTrue(fresh.hasItem(uri));
    assertEquals("/somewhere/track.ogg", fresh.getFilePath(uri));
    assertEquals(1, host.broadcasts("com.example.player.AudioCache.broadcast.LOADED").size());

    // another name: the current cache is saved first, then the other, never saved, loads empty
    fresh.setItemFlag(uri, false);
    // requestLoad first saves the current cache, so SAVED has now been broadcast twice.
    fresh.requestLoad("second.dat");
    assertTrue(host.runUntil(() -> "second.dat".equals(fresh.cacheFileName)));
    assertFalse(fresh.isItemKnown(uri));
    assertEquals(2, host.broadcasts("com.example.player.AudioCache.broadcast.SAVED").size());
    fresh.requestLoad("first.dat");
    assertTrue(host.runUntil(() -> "first.dat".equals(fresh.cacheFileName)));
    // The cleared flag was saved into first.dat before the switch, so reloading first.dat gives no
    // item.
    assertFalse(fresh.hasItem(uri));
  }
}
