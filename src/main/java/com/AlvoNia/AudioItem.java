/*
 * Immutable: all four strings are set once in the constructor and must not be null, because
 * getDescription and isStream call methods on them.
 */
package com.AlvoNia;

/**
 * One track of the playlist: an asset path or an http(s) stream url, with its tags.
 */
public final class AudioItem
{
  private final String title;
  private final String artist;
  private final String album;
  private final String url;

  AudioItem(String title, String artist, String album, String url)
  {
    this.title = title;
    this.artist = artist;
    this.album = album;
    this.url = url;
  }

  public final String getTitle()
  {
    return title;
  }

  /**
   * Artist and album, whichever are set.
   */
  public final String getDescription()
  {
    // Example: artist A with album B gives A - B; artist A with an empty album gives just A; both
    // empty give an empty string.
    if (artist.length() > 0 && album.length() > 0) {
      return artist + " - " + album;
    }
    return artist + album;
  }

  public final String getUrl()
  {
    return url;
  }

  final boolean isStream()
  {
    return url.startsWith("http://") || url.startsWith("https://");
  }
}
