/*
 * One step of the delete chain: the caller builds a DeleteCallback, passes it in here, and
 * executes the task with the path.
 */
package com.AlvoNia;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the path given to execute off the main thread and hands the outcome to the callback.
 */
final class FileDeleteTask
  extends AsyncTask<String, Void, Boolean>
  implements BackgroundTask
{
  private final DeleteCallback callback;

  FileDeleteTask(DeleteCallback callback)
  {
    this.callback = callback;
  }

  @Override
  protected final Boolean doInBackground(String... paths)
  {
    // Only the first path is used; a file that does not exist also gives false.
    return new File(paths[0]).delete();
  }

  @Override
  protected final void onPostExecute(Boolean deleted)
  {
    callback.onDeleted(deleted);
  }
}
