/*
 * Holds one shared PrivateConstructorToken, built during this class's static initialization.
 */
package com.AlvoNia;

final class PrivateConstructorTokenHolder
{
  public static final PrivateConstructorToken token = new PrivateConstructorToken();
}
