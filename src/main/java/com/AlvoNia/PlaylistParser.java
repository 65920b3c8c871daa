/*
 * Walks the XML events once, remembering the name of the element last opened, so that each text
 * event lands in the matching field of the current track. The end of each track element appends an
 * AudioItem built from those fields.
 */
package com.AlvoNia;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads an XSPF playlist: each track's location, title, creator (the artist) and album.
 */
final class PlaylistParser
{
  final List<AudioItem> parse(InputStream in) throws XmlPullParserException, IOException
  {
    XmlPullParser xml = Xml.newPullParser();
    xml.setInput(in, "UTF-8");
    // A single TrackInfo is reused for every track, and its items list collects the results that
    // are returned.
    TrackInfo track = new TrackInfo(this);
    // An empty tag means no element is open, so whitespace between elements matches no field.
    String tag = "";
    for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
      if (event == XmlPullParser.START_TAG) {
        tag = xml.getName();
        // The fields are reset at each track start, so a track with no album gets "" rather than
        // the previous track's album. This also drops a title read from the playlist's own title
        // element before the first track.
        if ("track".equals(tag)) {
          track.title = "";
          track.artist = "";
          track.album = "";
          track.url = "";
        }
      } else if (event == XmlPullParser.TEXT) {
        // Surrounding whitespace is trimmed; text inside a known tag replaces that field.
        String text = xml.getText().trim();
        if ("title".equals(tag)) {
          track.title = text;
        } else if ("creator".equals(tag)) {
          track.artist = text;
        } else if ("album".equals(tag)) {
          track.album = text;
        } else if ("location".equals(tag)) {
          track.url = text;
        }
      } else if (event == XmlPullParser.END_TAG) {
        if ("track".equals(xml.getName())) {
          track.items.add(new AudioItem(track.title, track.artist, track.album, track.url));
        }
        // The tag is cleared at every end tag, so text following a closing title element is not
        // taken as a title.
        tag = "";
      }
    }
    return track.items;
  }
}
