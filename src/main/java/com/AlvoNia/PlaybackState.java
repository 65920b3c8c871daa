/*
 * The four states a player moves through, stopped to playing or paused.
 */
package com.AlvoNia;

public enum PlaybackState
{
  Stopped, Preparing, Playing, Paused
}
