/*
 * Empty type whose package-private constructor keeps its creation inside com.AlvoNia.
 */
package com.AlvoNia;

public final class PrivateConstructorToken
{
  PrivateConstructorToken() {}
}
