/*
 * Holds a track's six tags, storing "" in place of any null passed in, so readers never need a
 * null check.
 */
package com.AlvoNia;

/**
 * A track's tags; a tag the file lacks is an empty string.
 */
public final class TrackMetadata
{
  /**
   * Built from nulls, so every field of the shared empty instance is "".
   */
  private static final TrackMetadata EMPTY = new TrackMetadata(null, null, null, null, null, null);

  public final String title;
  public final String artist;
  public final String album;
  public final String year;
  /** Length in milliseconds, as text. */
  public final String duration;
  public final String genre;

  TrackMetadata(String title, String artist, String album, String year, String duration, String genre)
  {
    this.title = text(title);
    this.artist = text(artist);
    this.album = text(album);
    this.year = text(year);
    this.duration = text(duration);
    this.genre = text(genre);
  }

  /**
   * Any non-null value, even "", is kept as it is.
   */
  private static String text(String value)
  {
    return (value != null) ? value : "";
  }

  public static TrackMetadata empty()
  {
    return EMPTY;
  }
}
