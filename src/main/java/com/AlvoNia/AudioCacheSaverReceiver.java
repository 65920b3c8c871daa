/*
 * Mirrors AudioCacheLoaderReceiver for saves: it holds the AudioCacheService and edits its saving,
 * savingFile and pendingLoad fields directly. For each of SAVED, CANCELLED and ERROR it sends the
 * matching broadcast through the service, clears the save slot, then starts the queued load.
 */
package com.AlvoNia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the saver service's replies for savingFile. Whether the save succeeds, is cancelled or
 * fails, the save slot is freed. Any pendingLoad queued by requestLoad is then started, so a
 * failed save still moves on to the requested cache.
 */
public class AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.player.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            String fileName = intent.getStringExtra("com.example.player.extra.FILENAME");
            // Only the save the service is waiting for counts; a reply for any other file changes
            // nothing.
            if (fileName != null && fileName.equals(this.service.savingFile)) {
                this.service.broadcastSaved(fileName);
                // The slot is cleared before startLoad, so no save is marked as in flight when the
                // load begins.
                this.service.saving = false;
                this.service.savingFile = "";
                // Both null and empty mean nothing is queued.
                if (this.service.pendingLoad != null && this.service.pendingLoad.length() > 0) {
                    this.service.startLoad(this.service.pendingLoad);
                    // startLoad clears pendingLoad only when it actually starts a load. This line
                    // also drops the request when that file is already loading.
                    this.service.pendingLoad = "";
                }
            }
        } else if ("com.example.player.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            String fileName = intent.getStringExtra("com.example.player.extra.FILENAME");
            if (fileName != null && fileName.equals(this.service.savingFile)) {
                this.service.broadcastCancelled(fileName);
                this.service.saving = false;
                this.service.savingFile = "";
                // The same hand-off as after SAVED.
                if (this.service.pendingLoad != null && this.service.pendingLoad.length() > 0) {
                    this.service.startLoad(this.service.pendingLoad);
                    this.service.pendingLoad = "";
                }
            }
        } else if ("com.example.player.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            String fileName = intent.getStringExtra("com.example.player.extra.FILENAME");
            if (fileName != null && fileName.equals(this.service.savingFile)) {
                this.service.broadcastError();
                this.service.saving = false;
                this.service.savingFile = "";
                // The same hand-off as after SAVED, so an error does not hold back the queued
                // load.
                if (this.service.pendingLoad != null && this.service.pendingLoad.length() > 0) {
                    this.service.startLoad(this.service.pendingLoad);
                    this.service.pendingLoad = "";
                }
            }
        }
    }
}
