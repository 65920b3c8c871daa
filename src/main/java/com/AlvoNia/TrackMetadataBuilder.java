/*
 * Collects tags one setter at a time, each returning the builder so calls can chain. build makes a
 * TrackMetadata from them; a tag never set stays null here and becomes "" there.
 */
package com.AlvoNia;

public final class TrackMetadataBuilder
{
  private String title;
  private String artist;
  private String album;
  private String year;
  private String duration;
  private String genre;

  public final TrackMetadataBuilder title(String title)
  {
    this.title = title;
    return this;
  }

  public final TrackMetadataBuilder artist(String artist)
  {
    this.artist = artist;
    return this;
  }

  public final TrackMetadataBuilder album(String album)
  {
    this.album = album;
    return this;
  }

  public final TrackMetadataBuilder year(String year)
  {
    this.year = year;
    return this;
  }

  public final TrackMetadataBuilder duration(String duration)
  {
    this.duration = duration;
    return this;
  }

  public final TrackMetadataBuilder genre(String genre)
  {
    this.genre = genre;
    return this;
  }

  /**
   * Each call makes a new object, so setters used afterwards leave earlier results unchanged.
   */
  public final TrackMetadata build()
  {
    return new TrackMetadata(title, artist, album, year, duration, genre);
  }
}
