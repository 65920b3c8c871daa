/*
 * Listens for the downloader's broadcasts and turns each into a status change in the service's
 * cache map, then for most of them into a broadcast of the service's own. Each branch reads the
 * source uri from the intent and checks it against the map. It then updates the map, and only
 * after that calls the service's broadcast method, so a listener that reads the map sees the new
 * status.
 */
package com.AlvoNia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps FileDownloader broadcasts onto item status in the service's cache map. Broadcasts with an
 * empty uri, or for a uri the map does not know, are ignored.
 */
public class FileDownloaderReceiver extends BroadcastReceiver {
    /**
     * The receiver keeps no state of its own; it reads and updates this service's cacheMap and
     * calls the service's broadcast methods.
     */
    final AudioCacheService service;

    public FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.player.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            String uri = intent.getStringExtra("com.example.player.extra.FROM_URI");
            // The null and length checks come before the map lookup, so the map is never asked
            // about a null uri; for example, a uri of "" stops at the length check.
            if (!(uri == null || uri.length() <= 0 || !this.service.cacheMap.isItemKnown(uri))) {
                // The target path is read without a check and passed on as it is, so it may be
                // null.
                String path = intent.getStringExtra("com.example.player.extra.TO_PATH");
                this.service.cacheMap.setStatus(uri, CacheStatus.DOWNLOADING);
                this.service.broadcastDownloading(uri, path);
            }
        }
        if ("com.example.player.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            String uri = intent.getStringExtra("com.example.player.extra.FROM_URI");
            if (!(uri == null || uri.length() <= 0 || !this.service.cacheMap.isItemKnown(uri))) {
                String path = intent.getStringExtra("com.example.player.extra.TO_PATH");
                // This is the same flag deleteItem clears when the file is missing. It is set here
                // once a download finishes.
                this.service.cacheMap.setItemFlag(uri, true);
                // The flag is set before the status, so anything reacting to DOWNLOADED already
                // finds the flag set.
                this.service.cacheMap.setStatus(uri, CacheStatus.DOWNLOADED);
                // A missing AUTOPLAY extra counts as false.
                this.service.broadcastDownloaded(uri, path, intent.getBooleanExtra("com.example.player.extra.AUTOPLAY", false));
            }
        } else if ("com.example.player.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String uri = intent.getStringExtra("com.example.player.extra.FROM_URI");
            if (!(uri == null || uri.length() <= 0 || !this.service.cacheMap.isItemKnown(uri))) {
                // A cancelled download only changes status; no broadcast goes out to listeners.
                this.service.cacheMap.setStatus(uri, CacheStatus.CANCELLED);
            }
        } else if ("com.example.player.FileDownloader.broadcast.ERROR".equals(action)) {
            String uri = intent.getStringExtra("com.example.player.extra.FROM_URI");
            if (!(uri == null || uri.length() <= 0 || !this.service.cacheMap.isItemKnown(uri))) {
                // The ERROR status is recorded first, whichever of the two broadcasts follows.
                this.service.cacheMap.setStatus(uri, CacheStatus.ERROR);
                String errMsg = intent.getStringExtra("com.example.player.extra.ERROR_MESSAGE");
                // A null or empty message gives the plain error broadcast; any text goes out
                // through broadcastErrorFile unchanged.
                if (errMsg == null || errMsg.length() <= 0) {
                    this.service.broadcastError();
                } else {
                    this.service.broadcastErrorFile(errMsg);
                }
            }
        }
    }
}
