/*
 * Parses the comma-separated status page into six numbers and a title, returning one shared empty
 * instance whenever the text does not fit. The getters read the numbers array by fixed index.
 */
package com.AlvoNia;

/**
 * A stream server's status, as its page /7.html gives it:
 * current,status,peak,max,unique,bitrate,song title.
 */
public final class StreamInfo
{
  /**
   * The shared empty instance has six zeros and an empty title.
   */
  private static final StreamInfo EMPTY = new StreamInfo(new int[6], "");

  private final int[] numbers;
  private final String songTitle;

  private StreamInfo(int[] numbers, String songTitle)
  {
    this.numbers = numbers;
    this.songTitle = songTitle;
  }

  public static StreamInfo empty()
  {
    return EMPTY;
  }

  /**
   * Reads the page body, tags and all; anything but the seven fields gives empty().
   */
  static StreamInfo parse(String page)
  {
    // Tags are stripped first, and the split stops at seven pieces so that commas stay inside the
    // title. For example, "<body>12,1,40,100,9,128,Artist, Song</body>" gives the title "Artist,
    // Song".
    String[] fields = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
    // An empty page splits to one empty field, so it ends here.
    if (fields.length < 7) {
      return EMPTY;
    }
    int[] numbers = new int[6];
    try {
      for (int i = 0; i < 6; i++) {
        // Each number is trimmed; a single non-numeric field makes the whole result empty.
        numbers[i] = Integer.parseInt(fields[i].trim());
      }
    } catch (NumberFormatException e) {
      return EMPTY;
    }
    return new StreamInfo(numbers, fields[6].trim());
  }

  /**
   * The getters read indexes 0 to 5, in the order the page lists them.
   */
  public final int getCurrentListeners()
  {
    return numbers[0];
  }

  public final int getStatus()
  {
    return numbers[1];
  }

  public final int getPeakListeners()
  {
    return numbers[2];
  }

  public final int getMaxListeners()
  {
    return numbers[3];
  }

  public final int getUniqueListeners()
  {
    return numbers[4];
  }

  public final int getBitrate()
  {
    return numbers[5];
  }

  public final String getSongTitle()
  {
    return songTitle;
  }
}
