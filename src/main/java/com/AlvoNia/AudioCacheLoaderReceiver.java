/*
 * Holds the AudioCacheService it is given and writes the results straight into its fields. loading
 * and loadingFile mark the load in flight, cacheFileName and cacheMap mark the cache in use, and
 * pendingLoad marks a load waiting behind a save. Every accepted outcome broadcasts through the
 * service and then clears loading and loadingFile, which frees the service for the next load.
 */
package com.AlvoNia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the loader service's replies. Only a reply whose FILENAME equals loadingFile is acted
 * on, so replies to an earlier request are dropped.
 */
public class AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.player.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String fileName = intent.getStringExtra("com.example.player.extra.FILENAME");
            // The null check comes first because fileName is the receiver of equals; a reply
            // without FILENAME is ignored.
            if (fileName != null && fileName.equals(this.service.loadingFile)) {
                this.service.cacheFileName = fileName;
                // The loaded map replaces the service's map outright, so the listener has to be
                // attached again below.
                this.service.cacheMap = (AudioCacheMap) intent.getParcelableExtra("com.example.player.extra.AUDIO_CACHE");
                // A load that was also queued behind a save is satisfied now, so the saver's
                // receiver will not start it again.
                if (fileName.equals(this.service.pendingLoad)) {
                    this.service.pendingLoad = "";
                }
                this.service.cacheMap.setListener(new ReceiverCacheListener(this));
                this.service.broadcastLoaded(this.service.cacheFileName);
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        } else if ("com.example.player.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            String fileName = intent.getStringExtra("com.example.player.extra.FILENAME");
            if (fileName != null && fileName.equals(this.service.loadingFile)) {
                this.service.broadcastCancelled(fileName);
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        } else if ("com.example.player.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            String fileName = intent.getStringExtra("com.example.player.extra.FILENAME");
            // A failed load is dropped like a cancelled one: only the request marker is cleared.
            if (fileName != null && fileName.equals(this.service.loadingFile)) {
                // Error and cancel leave cacheFileName and cacheMap untouched, so the previously
                // held cache stays active.
                this.service.broadcastError();
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        }
    }
}
