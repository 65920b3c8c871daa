package com.AlvoNia;

/**
 * Told about an ad shown within a container; no network here shows one.
 */
public interface AdDisplayListener
{
}
