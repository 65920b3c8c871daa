package com.AlvoNia;

/**
 * Marks the app's AsyncTasks.
 */
public interface BackgroundTask
{
}
