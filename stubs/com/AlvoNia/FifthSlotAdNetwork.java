/*
 * Stand-in for an ad SDK's network adapter (the real SDK is not rebuilt here): a plain AdNetwork
 * that shows nothing.
 */
package com.AlvoNia;

public final class FifthSlotAdNetwork
  extends AdNetwork
{
}
