/*
 * Application subclass that keeps a static reference to itself. At startup it sets up the image
 * cache, starts analytics, requests the IP-based location, creates the download controller and
 * binds the player service. On termination it clears the image cache, releases the player and
 * stops the music service.
 */
package com.calvoria.music.application;

import android.app.Application;
import android.content.Intent;

import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.service.MusicService;
import com.calvoria.music.stats.Analytics;

public class MusicFinderApplication extends Application {

	private static MusicFinderApplication instance = null;
	
	public MusicFinderApplication() {
		// Set in the constructor, so getInstance works even before onCreate runs.
		instance = this;
	}
	
	public static MusicFinderApplication getInstance(){
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if(instance == null){
			instance =  this;
		}
		ImageLoader.initCache(this, "musicfinder/imagecache");
		Analytics.init();
		Analytics.start();
		
		MusicApi.requestIpLocation(getApplicationContext());
		// The returned controller is not kept; the call only makes sure the instance exists.
		com.calvoria.music.controller.DownloadController.getInstance();
		MusicPlayer.getInstance().bindPlayerService();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		ImageLoader.getInstance().clearCache();
		// Failures while releasing the player or stopping the service are ignored.
		try {
			MusicPlayer.getInstance().release();
			stopService(new Intent(this, MusicService.class));
		} catch (Exception e) {
		}
	}
}
