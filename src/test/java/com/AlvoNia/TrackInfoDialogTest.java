/*
 * Robolectric tests for the track info dialog of the Audio54960 screen. One test covers a long
 * press on a local asset track with faked tags, and two cover a stream URL whose host may serve a
 * status page at /7.html. setUp starts a local HTTP server that serves that page, then builds
 * AppHost and the screen. Each test opens the info, waits through host.runUntil until
 * screen.infoReady is set, and then reads the dialog's views or screen.infoTitle; tearDown stops
 * the server.
 */
package com.AlvoNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoDialogTest
{
  /**
   * The expected multi-line texts are built with the platform separator, so the screen's joined
   * lines must use the same one.
   */
  private static final String NL = System.getProperty("line.separator");

  private HttpServer server;
  private AppHost host;
  private Audio54960 screen;

  @Before
  public void setUp() throws Exception
  {
    // Port 0 lets the system pick a free port, which the stream tests read back through
    // getAddress().getPort().
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/7.html", exchange -> {
      // Traced against the status-page test: 3 gives the listeners, 7 the peak, 100 the max, 2 the
      // unique count and 128 the bitrate in kbps. Everything after the sixth comma, including its
      // own comma, stays whole as "Song, with comma".
      byte[] page = "<html><body>3,1,7,100,2,128,Song, with comma</body></html>".getBytes();
      // The length is given exactly, so the body is sent with a fixed Content-Length rather than
      // chunked.
      exchange.sendResponseHeaders(200, page.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(page);
      }
    });
    server.start();
    host = new AppHost();
    // setup() drives the activity through create, start and resume, so its list exists before any
    // test clicks it.
    screen = Robolectric.buildActivity(Audio54960.class).setup().get();
  }

  @After
  public void tearDown()
  {
    // A delay of 0 closes the server at once.
    server.stop(0);
  }

  /**
   * The id must name a TextView inside the dialog; otherwise the cast or the getText call fails.
   */
  private static String text(Dialog dialog, int id)
  {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  @Test
  public void longPressOnAssetTrackShowsItsTags() throws Exception
  {
    DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    try (AssetFileDescriptor file = host.app.getAssets().openFd("tone.ogg")) {
      DataSource source = DataSource.toDataSource("asset@" + file.getStartOffset());
      ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Tone");
      ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Album Artist");
      ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Samples");
      ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2026");
      // The 61000 ms duration is expected as "1:01" on the line after the genre.
      ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
      ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_GENRE, "Test");
    }
    ListView list = screen.getListView();
    // Row 0 must be the track backed by tone.ogg, or the tags registered above are not found.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    assertTrue(host.runUntil(() -> screen.infoReady));

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Tone", shadowOf(dialog).getTitle().toString());
    assertEquals("Album Artist", text(dialog, R.id.info_artist));
    assertEquals("Samples", text(dialog, R.id.info_album));
    assertEquals("2026", text(dialog, R.id.info_year));
    assertEquals("Test" + NL + "1:01", text(dialog, R.id.info_details));
    assertEquals("AlvoNia - Samples", text(dialog, R.id.info_description));
  }

  @Test
  public void streamShowsLoadingThenStatusPage() throws Exception
  {
    // The URL's /stream path is never served; the page checked is /7.html on the same host and
    // port.
    screen.showTrackInfo(new AudioItem("Radio", "Here", "", "http://127.0.0.1:" + server.getAddress().getPort() + "/stream"));
    Dialog loading = ShadowDialog.getLatestDialog();
    // The progress dialog must already be showing straight after the call, before the wait.
    assertTrue(loading instanceof ProgressDialog && loading.isShowing());
    assertTrue(host.runUntil(() -> screen.infoReady));

    assertNull(shadowOf(screen).getDialogById(3)); // Robolectric's removeDialog only forgets it
    // The stream name and the song title are separated by one blank line.
    assertEquals("Radio" + NL + NL + "Song, with comma", screen.infoTitle);
    assertEquals("Online" + NL + "Listeners: 3 (2 unique)" + NL + "Peak listeners: 7" + NL + "Max listeners: 100"
        + NL + "Bitrate: 128 kbps", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.info_details));
  }

  @Test
  public void streamServerWithoutStatusPageGivesTitleOnly() throws Exception
  {
    // With the context removed, the server answers /7.html with 404, so the screen falls back to
    // the stream name and empty details.
    server.removeContext("/7.html");
    screen.showTrackInfo(new AudioItem("Radio", "Here", "", "http://127.0.0.1:" + server.getAddress().getPort() + "/stream"));
    assertTrue(host.runUntil(() -> screen.infoReady));
    assertEquals("Radio", screen.infoTitle);
    assertEquals("", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.info_details));
  }
}
