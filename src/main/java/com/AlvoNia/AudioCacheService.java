/*
 * Runs the audio cache as an Android service and owns one AudioCacheStore map, passing each store
 * call through to it. Downloads, cache saves and cache loads are handed to the FileDownloader,
 * AudioCacheSaver and AudioCacheLoader services through startService intents. Their result
 * broadcasts come back to three receivers that onCreate registers and onDestroy unregisters, and
 * the service sends its own AudioCache broadcasts for clients. The saving and loading flags and
 * file names stop a repeat save or load of the same file. pendingLoad holds a cache that must wait
 * until the current one is saved. onDestroy saves the held cache before dropping the map, and from
 * then on every store method returns its default.
 */
package com.AlvoNia;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCacheStore {

	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;

	final private Handler handler = new Handler();
	
	
	/**
	 * Name of the cache file now held. requestLoad treats empty as no cache held and loads at
	 * once, and onDestroy's final save is skipped while it is empty.
	 */
	String cacheFileName = "";
	
	String pendingLoad = ""; // next cache to load once done saving 
	 
	/**
	 * Replaced in onCreate when it is the shared default and set to null in onDestroy, so every
	 * user below checks it for null first.
	 */
	AudioCacheStore cacheMap = new AudioCacheMap();
	
	/**
	 * setListener stores the client's listener here instead of passing it to cacheMap, so the
	 * ServiceCacheListener set on the map in onCreate stays in place.
	 */
	CacheListener listener;
	
	/**
	 * onCreate and onDestroy reset this pair to false and "". startSave compares savingFile so a
	 * save of the same name is not started twice.
	 */
	boolean saving;
	String savingFile;
	
	/**
	 * Same pattern as the saving pair: startLoad sets it, and a load of the same name is ignored
	 * until loadingFile changes.
	 */
	boolean loading;
	String loadingFile;
	
	/**
	 * Each broadcast below is an implicit intent in CATEGORY_DEFAULT, so a receiver's filter must
	 * include that category as well as the action.
	 */
	final void broadcastDownloaded(final String uri, final String path, final boolean autoPlay) {
		Intent intent = new Intent();
		intent.setAction("com.example.player.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.player.extra.FROM_URI", uri);
		intent.putExtra("com.example.player.extra.TO_PATH", path);
		intent.putExtra("com.example.player.extra.AUTOPLAY", autoPlay);
		sendBroadcast(intent);
	}
	
	final void broadcastDownloading(final String uri, final String path) {
		Intent intent = new Intent();
		intent.setAction("com.example.player.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.player.extra.FROM_URI", uri);
		intent.putExtra("com.example.player.extra.TO_PATH", path);
		sendBroadcast(intent);
	}
	
	/**
	 * FILE is sent as "" rather than left out, so a receiver reading that extra gets an empty
	 * string, not null.
	 */
	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction("com.example.player.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.player.extra.FILE", "");
		sendBroadcast(intent);
	}
	
	final void broadcastErrorFile(final String file) {
		Intent intent = new Intent();
		intent.setAction("com.example.player.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.player.extra.FILE", file);
		sendBroadcast(intent);
	}
	
	
	/**
	 * The only error broadcast that carries ERROR_MESSAGE as well as FILE.
	 */
	final void broadcastErrorMessage(final String file, final String message) {
		Intent intent = new Intent();
		intent.setAction("com.example.player.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.player.extra.ERROR_MESSAGE", message);
		intent.putExtra("com.example.player.extra.FILE", file);
		sendBroadcast(intent);
	}
	
	final void broadcastLoaded(final String file) {
		Intent intent = new Intent();
		intent.setAction("com.example.player.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.player.extra.FILENAME", file);
		sendBroadcast(intent);
	}

	final void broadcastSaved(final String file) {
		Intent intent = new Intent();
		intent.setAction("com.example.player.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.player.extra.FILENAME", file);
		sendBroadcast(intent);
	}
	
	/**
	 * The status travels as its enum name, a String, so a receiver can turn it back with
	 * CacheStatus.valueOf.
	 */
	final void broadcastStatusChange(final String file, CacheStatus status) {
		Intent intent = new Intent();
		intent.setAction("com.example.player.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.player.extra.STATUS", status.name());
		intent.putExtra("com.example.player.extra.FILE", file);
		sendBroadcast(intent);
	}
	
	final void broadcastCancelled(final String file) {
		Intent intent = new Intent();
		intent.setAction("com.example.player.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.player.extra.FILENAME", file);
		sendBroadcast(intent);
	}

	final void broadcastDeleted(final String uri, final String path) {
		Intent intent = new Intent();
		intent.setAction("com.example.player.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.player.extra.FROM_URI", uri);
		intent.putExtra("com.example.player.extra.TO_PATH", path);
		sendBroadcast(intent);
	}
	
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so it only gets
		// broadcasts from this app; older versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Starts the loader service for fileName. It skips a null or empty name and a repeat request for
	 * the file already loading, so a duplicate request never starts a second load.
	 */
	final void startLoad(String fileName) {

		// The cacheMap check makes this a no-op after onDestroy has cleared the map.
		if (fileName != null && fileName.length() > 0 && cacheMap != null 
			&& !(fileName.equals(loadingFile))) {

			final Intent intent = new Intent(this, AudioCacheLoader.class);
			intent.putExtra("com.example.player.extra.FILENAME", fileName);
			// The flags are set before startService, so a second call for the same name while the
			// load runs is caught by the loadingFile check.
			loading = true;
			loadingFile = fileName;
			startService(intent);
			
			// if this was the pending load, reset pending
			if (fileName.equals(pendingLoad)) {
				pendingLoad = "";
			}
		}
	}
	
	/**
	 * Hands the cache map to the saver service under the name fileName. It skips empty names and the
	 * file already being saved. The cast relies on cacheMap being an AudioCacheMap, which is what
	 * onCreate and the loader receiver assign.
	 */
	private void startSave(String fileName) {
		
		if (fileName != null && fileName.length() > 0 && cacheMap != null && !(fileName.equals(savingFile))) {
			
			final Intent intent = new Intent(this, AudioCacheSaver.class);
			intent.putExtra("com.example.player.extra.AUDIO_CACHE", (AudioCacheMap)cacheMap);
			intent.putExtra("com.example.player.extra.FILENAME", fileName);
			// As in startLoad, savingFile is recorded before the service starts, so a repeat
			// request for the same name is dropped.
			saving = true;
			savingFile = fileName;
			startService(intent);
			
		}
	}
			
	/**
	 * Returns true when the item is already on disk, which sends ALREADY_IN_CACHE, or when a
	 * download was queued. It returns false for a null map, an empty uri, or no network. Example:
	 * forceDownload false, the uri is known and its file exists, so the item becomes READY and no
	 * network check happens.
	 */
	public final boolean download(final String uri, boolean forceDownload, boolean autoPlayNow) {
		if (cacheMap != null && uri != null && uri.length() > 0 ) {
			
			if (!forceDownload && cacheMap.hasItem(uri)) {

				String path = cacheMap.getFilePath(uri);
				
				// A known item whose file was removed falls through and is downloaded again, the
				// same as forceDownload.
				if (new File(path).exists()) {
					// already exists in our cache
					cacheMap.setStatus(uri, CacheStatus.READY);
					
					Intent intent = new Intent();
					intent.setAction("com.example.player.AudioCache.broadcast.ALREADY_IN_CACHE");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.example.player.extra.FROM_URI", uri);
					intent.putExtra("com.example.player.extra.TO_PATH", path);
					intent.putExtra("com.example.player.extra.AUTOPLAY", autoPlayNow);
					sendBroadcast(intent);
					return true;
				}
			}

			// When offline nothing changes: the status stays as it was and false is returned.
			if (NetworkUtils.isConnected()) {
				// set item status as queued
				cacheMap.setStatus(uri, CacheStatus.QUEUED);
				
				// first make sure destination directory exists yet
				File file = new File(cacheMap.getCacheDirPath());
				// The result of mkdirs is not checked; it returns false when the directory already
				// exists, which is the usual case.
				file.mkdirs();

				// The item is pointed at the temp path first; TO_PATH below is read through
				// getFilePath only after this call.
				final String tempPath = cacheMap.getTempPath(uri);
				cacheMap.setItemPath(uri, tempPath);

				final Intent intent = new Intent(this, FileDownloader.class);
				intent.putExtra("com.example.player.extra.FROM_URI", uri);
				intent.putExtra("com.example.player.extra.TO_PATH", cacheMap.getFilePath(uri));
				intent.putExtra("com.example.player.extra.ACCEPT_HEADER", "audio/*");
				intent.putExtra("com.example.player.extra.AUTOPLAY", autoPlayNow);
				// forceDownload is passed on as OVERWRITE, so a forced request also asks the
				// downloader to replace an existing file.
				intent.putExtra("com.example.player.extra.OVERWRITE", forceDownload);
				ArrayList<String> bannedMimeTypes = new ArrayList<String>();
				
				// A text/html reply is listed as unacceptable, so an HTML page sent in place of
				// audio is not accepted as the file.
				bannedMimeTypes.add("text/html"); 
				
				intent.putStringArrayListExtra("com.example.player.extra.UNACCEPTABLE_MIME_TYPES", bannedMimeTypes);
				
				startService(intent);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Makes fileName the active cache. With no cache held it loads at once. If another cache is held,
	 * that one is saved first. The saver receiver then starts the pending load on SAVED, CANCELLED
	 * or ERROR.
	 */
	public final void requestLoad(String fileName) {
		if (fileName != null && fileName.length() > 0 ) {
			if (cacheFileName != null && cacheFileName.length() != 0) {
				// we already have a cache
				if (fileName.equals(cacheFileName)) {
					// its our cache already, so nothing to do except reset pending flag
					pendingLoad = "";
				}
				else {
					// requested cache did not match what we already had:
					// save the current one first, then load the requested one
					pendingLoad = fileName;
					startSave(cacheFileName);
				}
			}
			else {
				// we dont have a cache yet
				startLoad(fileName);
			}
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets a new ServiceBinder wrapping this service.
		return new ServiceBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Returning true asks Android to call onRebind, not onBind, when clients bind again after
		// all have unbound.
		return true;
	}

	@Override
	public void onCreate() {

		// Must run before download, which calls NetworkUtils.isConnected.
		NetworkUtils.init(this);

		// The shared DEFAULT_CACHE is swapped for a fresh AudioCacheMap, so the listener set next
		// goes onto this service's own map. startSave's cast also relies on this map's type.
		if (cacheMap == null || cacheMap == AudioCacheMap.DEFAULT_CACHE) {
			cacheMap = new AudioCacheMap();
		}
		cacheMap.setListener(new ServiceCacheListener(this));
		
		// Each receiver is created and registered only when its field is null, so a receiver is
		// never registered twice.
		if (downloaderReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.example.player.FileDownloader.broadcast.DOWNLOADED");
			intentFilter.addAction("com.example.player.FileDownloader.broadcast.DOWNLOADING");
			intentFilter.addAction("com.example.player.FileDownloader.broadcast.CANCELLED");
			intentFilter.addAction("com.example.player.FileDownloader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(this);
			if (downloaderReceiver != null) {
				registerAppReceiver(downloaderReceiver, intentFilter);
			}
		}
		
		if (saverReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.example.player.AudioCacheSaver.broadcast.SAVED");
			intentFilter.addAction("com.example.player.AudioCacheSaver.broadcast.CANCELLED");
			intentFilter.addAction("com.example.player.AudioCacheSaver.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerAppReceiver(saverReceiver, intentFilter);
				
				// The saving state is reset only when the saver receiver is newly registered here.
				saving = false; // start off as not saving
				savingFile = "";
			}
		}
		
		if (loaderReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.example.player.AudioCacheLoader.broadcast.LOADED");
			intentFilter.addAction("com.example.player.AudioCacheLoader.broadcast.CANCELLED");
			intentFilter.addAction("com.example.player.AudioCacheLoader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerAppReceiver(loaderReceiver, intentFilter);
				
				loading = false; // start off as not loading
				loadingFile = "";
			}
		}

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The action picks the branch; an action that matches none falls through to the return.
		final String action = intent.getAction();
		if (action.equals("com.example.player.AudioCache.action.START")) {
			// nothing to do
		}
		else if (action.equals("com.example.player.AudioCache.action.SAVE_CACHE")) {
			String fileName = intent.getStringExtra("com.example.player.extra.FILENAME");
			if (fileName == null || fileName.length() == 0) {
				// A missing or empty FILENAME falls back to the fixed default cache name;
				// LOAD_CACHE below does the same.
				fileName = "com.example.player_cache.dat";
			}
			
			startSave(fileName);

		}
		else if (action.equals("com.example.player.AudioCache.action.LOAD_CACHE")) {
			String fileName = intent.getStringExtra("com.example.player.extra.FILENAME");
			if (fileName == null || fileName.length() == 0) {
				fileName = "com.example.player_cache.dat";
			}
			
			startLoad(fileName);
		}
		else if (action.equals("com.example.player.AudioCache.action.SET_ITEM")) {
			; // nothing to do
		}
		else if (action.equals("com.example.player.AudioCache.action.DOWNLOAD")) {
			

			final String uri = intent.getStringExtra("com.example.player.extra.FROM_URI");
			final boolean forceDownload = intent.getBooleanExtra("com.example.player.extra.OVERWRITE", false);
			final boolean autoPlayNow = intent.getBooleanExtra("com.example.player.extra.AUTOPLAY", false);
			
			// The boolean result is dropped here. An offline or empty-uri request sends no
			// broadcast from this path.
			download(uri, forceDownload, autoPlayNow);

		}
		else if (action.equals("com.example.player.AudioCache.action.DELETE")) {
			
			final String uri = intent.getStringExtra("com.example.player.extra.FROM_URI");

			deleteItem(uri);

		}
		

		// START_NOT_STICKY: if the process is killed, Android does not recreate the service unless
		// new start intents are pending.
		return START_NOT_STICKY;

	}
	
	@Override
	public void onDestroy() {
		
		// Each receiver is unregistered and its field set to null, which matches the null checks
		// in onCreate.
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			
			saving = false;
			savingFile = "";
		}
		
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			
			loading = false;
			loadingFile = "";
		}

		// save the current cache
		startSave(cacheFileName);
		
		if (cacheMap != null) {
			// Detaches the ServiceCacheListener so the map keeps no link back to this destroyed
			// service.
			cacheMap.setListener(null);
		}
		
		// From here on, each store method below returns its default and download, startLoad and
		// startSave do nothing.
		cacheMap = null;
		
	}

	// AudioCacheStore methods

	@Override
	public final void setListener(final CacheListener receiver) {
		listener = receiver;
	}

	@Override
	public final boolean hasItem(final String uri) {
		// A null map answers false, so after onDestroy every uri looks uncached.
		if (cacheMap != null) return cacheMap.hasItem(uri);
		else return false;
	}

	@Override
	public final boolean isItemKnown(final String uri) {
		if (cacheMap != null) return cacheMap.isItemKnown(uri);
		else return false;
	}

	@Override
	public final String getFilePath(final String uri) {
		// With no map, the path getters here and below return "" rather than null.
		if (cacheMap != null) return cacheMap.getFilePath(uri);
		else return "";
	}
	
	@Override 
	public final String getTempPath(final String uri) {
		if (cacheMap != null) return cacheMap.getTempPath(uri);
		else return "";
	}
	
	@Override 
	public final String getPartialPath(final String uri) {
		if (cacheMap != null) return cacheMap.getPartialPath(uri);
		else return "";
	}
	
	@Override
	public final String getCacheDirPath() {
		if (cacheMap != null) return cacheMap.getCacheDirPath();
		else return "";
	}

	@Override
	public final CacheStatus getStatus(final String uri) {
		// With no map the status is NONE; the setters that follow silently do nothing.
		if (cacheMap != null) return cacheMap.getStatus(uri);
		else return CacheStatus.NONE;
	}

	@Override
	public final void setStatus(final String uri, CacheStatus status) {
		if (cacheMap != null) cacheMap.setStatus(uri, status);
	}
	
	@Override
	public final void setItemValue(final String uri, int bps) {
		if (cacheMap != null) cacheMap.setItemValue(uri, bps);
	}

	@Override
	public final void setItemValueWithStatus(final String uri, int bps, CacheStatus status) {
		if (cacheMap != null) cacheMap.setItemValueWithStatus(uri, bps, status);
	}

	@Override
	public final void setItemFlag(String uri, boolean flag) {
		if (cacheMap != null) cacheMap.setItemFlag(uri, flag);
	}

	@Override
	public final void setItemPath(String uri, String path) {
		if (cacheMap != null) cacheMap.setItemPath(uri, path);
	}
	
	@Override
	public final CacheItem getItem(String uri) {
		// CacheItem.empty() is returned instead of null, so callers need no null check after the
		// service is destroyed.
		if (cacheMap != null) return cacheMap.getItem(uri);
		else return CacheItem.empty();
	}

	public final void cancelDownload(final String uri) {
		
		if (cacheMap != null && uri != null && uri.length() > 0 ) {
			// Only QUEUED and DOWNLOADING are cancelled; any other status is a no-op. The status
			// is not changed here.
			CacheStatus status = cacheMap.getStatus(uri);
			
			// a queued or a running download is cancelled
			if (status == CacheStatus.QUEUED || status == CacheStatus.DOWNLOADING) {
				
				// The cancel request goes to FileDownloader as a service intent with the CANCEL
				// action, and the uri is the only key sent.
				Intent serviceIntent = new Intent("com.example.player.FileDownloader.action.CANCEL", 
						null, getApplicationContext(), FileDownloader.class);
				serviceIntent.putExtra("com.example.player.extra.FROM_URI", uri);

				startService(serviceIntent);
			}
		}
	}

	/**
	 * Returns false without changes when there is no map, the uri is empty, or the item is
	 * unknown. Otherwise returns true. An existing file is deleted in the
	 * background with the outcome going to DeleteCallback. A file already gone just clears the
	 * flag and marks the item READY.
	 */
	public final boolean deleteItem(final String uri) {
		boolean result = true;
		
		if (cacheMap == null || uri == null || uri.length() <= 0
			|| !cacheMap.hasItem(uri) 
		  ) 
		{
			result = false;
		}
		else {
			final String filePath = cacheMap.getFilePath(uri);
			// A null or empty stored path leaves the item untouched, yet result stays true.
			if (filePath != null && filePath.length() > 0) {
				// If the file exists... 
				if (new File(filePath).exists()) {
					// Deletion runs on FileDeleteTask. DeleteCallback gets both the uri and the
					// path so it can update the item when the task ends.
					FileDeleteTask task = new FileDeleteTask(
							new DeleteCallback(this, uri, filePath));
					task.execute(filePath);
				}
				else {
					// file does not exist
					cacheMap.setItemFlag(uri, false);
					cacheMap.setStatus(uri, CacheStatus.READY);
				}
			}
		}
		
		return result;
	}

}
