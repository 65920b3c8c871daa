/*
 * Empty type; only classes in com.AlvoNia can call its package-private constructor.
 */
package com.AlvoNia;

public final class PrivateConstructorTokenB
{
  PrivateConstructorTokenB() {}
}
