/*
 * Mutable holder for one parsed entry; its text fields start as empty strings, items starts as an
 * empty list, and it keeps its parser.
 */
package com.AlvoNia;

import java.util.ArrayList;
import java.util.List;

final class TrackInfo
{
  final PlaylistParser parser;
  List items;
  String title;
  String artist;
  String album;
  String url;
  
  TrackInfo(PlaylistParser parser)
  {
    this.parser = parser;
    title = "";
    artist = "";
    album = "";
    url = "";
    items = new ArrayList();
  }
}
