/*
 * Holds a single PrivateConstructorTokenB, created when this class initializes.
 */
package com.AlvoNia;

final class PrivateConstructorTokenBHolder
{
  public static final PrivateConstructorTokenB token = new PrivateConstructorTokenB();
}
