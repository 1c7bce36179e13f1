/*
 * Keeps one process-wide player that drives a bound music service through the player reference,
 * which is null until set. getInstance creates the player lazily and bindPlayerService connects to
 * the service. startPlaying plays a local copy of the entity's audio when one exists, and
 * otherwise resolves a source through prepareEntity and playSource. Each playback event updates
 * the entity's play state, notifies the single playerListener and then the notifier list, and most
 * also refresh the remote-control media session. onTrackFinished and advance choose the next
 * entity from the playlist according to playMode, and release tears everything down and clears the
 * singleton.
 */
package com.calvoria.music.player;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.entity.DownloadInfo;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.PlayState;
import com.calvoria.music.media.MediaSessionHelper;
import com.calvoria.music.media.RemoteControlHelper;
import com.calvoria.music.media.RemoteMetadataEditor;
import com.calvoria.music.reciver.MediaButtonIntentReceiver;
import com.calvoria.music.service.IMusicService;
import com.calvoria.music.service.MusicCallBackStub;
import com.calvoria.music.service.MusicService;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MusicPlayer {
	
    private final int modeNone;
	private final int modeSingle;
	private final int modeOrder;
	private final int modeShuffleStep;
	private final int modeFive;
	private final int modeSix;
	private final int modeSeven;
	private final int modeEight;
	private final int modeNine;
	private final int modeTen;
	private final int modeLoop;
	private final int modeShuffle;
	private final int modeThree;
	private final int seekStepMillis;
	private ServiceConnection serviceConnection;
	/**
	 * Raw list whose entries are cast to MusicEntity when read. It may be null, which the methods
	 * treat as "no playlist" rather than as an empty one.
	 */
	private List playlist;
	private Intent playlistIntent;
	/**
	 * Position of the current entity in the playlist, -1 until one is found. advance derives its
	 * next pick from this value, while playPrevious searches the list instead.
	 */
	private int currentIndex;
	/**
	 * Playlist position of the last entity passed to startPlaying. Mode 4 in advance redraws until
	 * its random pick differs from it.
	 */
	private int lastRandomIndex;
	/**
	 * When true, advance uses currentIndex - 1 as its base. startPlaying resets it to false.
	 */
	private boolean playingBackward;
	/**
	 * Listener list notified after the single playerListener on each playback event.
	 * addPlayerListener and removePlayerListener manage it.
	 */
	PlaybackListenerList notifier;
	/**
	 * Selects the branch of advance: 1 and 2 wrap around, 3 stops at the end, 4 picks at random,
	 * and other values pick nothing. The constructor sets it to 2. In mode 1, onTrackFinished
	 * replays the same entity instead of calling advance.
	 */
	private int playMode;
	private boolean loaded;
	/**
	 * Index into the entity's labels of the source that playSource plays. startPlaying resets it
	 * to 0.
	 */
	int sourceIndex;
	private boolean playingLocal;
	private Context context;
	private ComponentName mediaButtonComponent;
	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
	private MediaSessionHelper mediaSession;
	/**
	 * Set by bindPlayerService once binding has been attempted; isBound reports it.
	 */
	boolean bound;
	/**
	 * Service interface used for the playback commands. Most methods check it and do nothing while
	 * it is null.
	 */
	IMusicService player;
	String currentUrl;
	long lastPosition;
	/**
	 * Single listener set through setPlayerListener. It is notified before the notifier list on
	 * each event.
	 */
	PlaybackListener playerListener;

	MusicCallBackStub playerCallback;
	/**
	 * Main-looper handler that runs progressUpdater. Pausing, stopping and finishing remove the
	 * runnable, while startPlayback and resume post it.
	 */
	PlayerHandler handler;
	Runnable progressUpdater;
	/**
	 * Entity currently loaded; null means idle, which is what isIdle checks.
	 */
	MusicEntity currentEntity;
	/**
	 * Declared volatile so the double-checked locking in getInstance publishes a fully built
	 * player. release sets it to null so the next getInstance builds a new player.
	 */
	private static volatile MusicPlayer instance;
	/**
	 * Set when the current entity has no local file and must be fetched. resume and a failing
	 * startPlaying clear it.
	 */
	boolean downloading;
	
     /**
      * Builds the helper objects that receive this player and binds the handler to the main
      * looper. It requests audio focus for the music stream at once, before anything plays. The
      * context is the application instance, not an activity.
      */
     private MusicPlayer() {
		this.modeNone = 0;
		this.modeSingle = 1;
		this.modeOrder = 2;
		this.modeShuffleStep = 4;
		this.modeFive = 5;
		this.modeSix = 6;
		this.modeSeven = 7;
		this.modeEight = 8;
		this.modeNine = 9;
		this.modeTen = 10;
		this.modeLoop = 1;
		this.modeShuffle = 2;
		this.modeThree = 3;
		this.seekStepMillis = 1000;
		this.bound = false;
		this.notifier = new PlaybackListenerList();
		this.playMode = 2;
		this.audioFocusListener = new AudioFocusListener(this);
		this.sourceIndex = 0;
		this.playingLocal = false;
		this.loaded = false;
		this.serviceConnection = new PlayerServiceConnection(this);
		this.playerCallback = new PlayerServiceCallback(this);
		this.currentIndex = -1;
		this.progressUpdater = new ProgressTickRunnable(this);
		this.context = MusicFinderApplication.getInstance();
		this.currentEntity = null;
		this.handler = new PlayerHandler(this, this.context.getMainLooper());
		this.audioManager = (AudioManager)this.context.getSystemService("audio");
		this.audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	public final int getPlayMode() {
        return this.playMode;
     }
	
	public final void setPlayMode(int current) {
        this.playMode = current;
     }
	
	/**
	 * Does nothing below API level 14 or for a null entity. The first call creates the session: it
	 * registers the media button receiver, wraps a broadcast intent for that receiver in a
	 * PendingIntent, and registers the session as a remote control client. Every call then pushes
	 * the state chosen by isPlaying and the entity's title, album, artist and duration.
	 */
	private final void updateMediaSession(MusicEntity entity) {
        if (Build.VERSION.SDK_INT < 14) {
           return;
        }
        else {
           if (entity != null) {
              if (this.mediaSession == null) {
                 this.audioManager.registerMediaButtonEventReceiver(new ComponentName(this.context.getPackageName(), MediaButtonIntentReceiver.class.getName()));
                 this.mediaButtonComponent = new ComponentName(this.context.getPackageName(), MediaButtonIntentReceiver.class.getName());
                 this.audioManager.registerMediaButtonEventReceiver(this.mediaButtonComponent);
                 Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                 intent.setComponent(this.mediaButtonComponent);
                 PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
                 this.mediaSession = new MediaSessionHelper(pendingIntent);
                 RemoteControlHelper.registerClient(this.audioManager, this.mediaSession);
              }

              this.mediaSession.setPlaybackState(3);
              this.mediaSession.updateTransportControls();
              MediaSessionHelper session = this.mediaSession;
              int playState;
              if (!this.isPlaying()) {
                 playState = 2;
              } 
              else {
                 playState = 3;
              }
              session.setPlaybackState(playState);
              RemoteMetadataEditor metadata = this.mediaSession.editMetadata();
              metadata.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, entity.getName());
              metadata.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, entity.getLyricContent());
              metadata.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, entity.getDisplayName());
              metadata.putDuration(entity.getDurationOrDefault());
              metadata.apply();
           }
 
        }
     }

    /**
     * Binds with the action intent first. Only if that call throws does it retry with an explicit
     * intent for MusicService through the application. bound becomes true after these attempts,
     * whatever their outcome.
     */
    public final void bindPlayerService() {
        boolean result = false;
        try {
           Intent intent = new Intent("com.calvoria.music.MUSIC_ACTION");
           this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
           result = true;
        } 
        catch (Exception e) {
           result = false;
        }

        if (!result) {
           try {
              Intent intent = new Intent(MusicFinderApplication.getInstance(), MusicService.class);
              MusicFinderApplication.getInstance().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
           } 
           catch (Exception e) {
              result = false;
           }
        }

        this.bound = true;
     }

     /**
      * Stops playback and unbinds before clearing the playlist. On API 14 and above it also gives
      * up audio focus and unregisters the media button receiver and the remote control client. The
      * playlist is the very list given to setPlaylist, so clearing it empties the caller's list
      * too. A later getInstance builds a new player, which requests focus again.
      */
     public final void release() {
        this.stopPlayback();
        this.context.unbindService(this.serviceConnection);
        if (this.playlist != null) {
           this.playlist.clear();
        }

        if (this.audioManager != null && Build.VERSION.SDK_INT >= 14) {
           this.audioManager.abandonAudioFocus(this.audioFocusListener);
           this.audioManager.unregisterMediaButtonEventReceiver(this.mediaButtonComponent);
           RemoteControlHelper.unregisterClient(this.audioManager, this.mediaSession);
        }
        instance = null;
     }
     
     public static MusicPlayer getInstance() {
    	if (instance==null) {
    		synchronized(MusicPlayer.class) {
    			if (instance == null) {
    		        instance = new MusicPlayer();
    		    }
    		}
    	}
     	return instance;
     }

     public final void setPlayerListener(PlaybackListener listener) {
        this.playerListener = listener;
     }

     public final MusicEntity getCurrentEntity() {
        return this.currentEntity;
     }

     public final boolean isIdle() {
        return this.currentEntity == null;
     }
     
     /**
      * Acts only when the entity is non-null, is downloaded or the network is up, and the service
      * reference exists; otherwise the call is ignored. It stops any current entity first. It then
      * checks two local files under the entity's path: one named by its filename, one named from
      * its download URL. The first that exists is played. With neither present, it sets
      * downloading and passes the entity to prepareEntity to resolve a remote source.
      */
     private void startPlaying(MusicEntity entity) {
        boolean canPlay = entity != null && (entity.isDownloaded() || AppUtils.isNetworkAvailable(MusicFinderApplication.getInstance()));
        if (canPlay && this.player != null && entity != null) {
           this.lastRandomIndex = entity.indexOfEntity(this.playlist);
           this.loaded = true;
           // A new entity starts from its first source with no chosen URL.
           this.sourceIndex = 0;
           this.currentUrl = null;
           try {
              if (!this.isIdle()) {
                 this.stopPlayback();
              }
              if (this.playlist != null) {
                 this.playingBackward = false;
                 this.currentIndex = this.playlist.indexOf(entity);
              }
              this.currentEntity = entity;
              File localFile = new File(new StringBuilder(String.valueOf(this.currentEntity.getPath())).append(this.currentEntity.getFilename()).toString());
              File f = new File(new StringBuilder(String.valueOf(this.currentEntity.getPath())).append(AppUtils.getFileNameFromUrl(this.currentEntity.getDownloadUrl())).toString());
              if (localFile.exists()) {
                 this.playingLocal = true;
                 this.player.play(localFile.getAbsolutePath(), false);
                 this.currentEntity.setPlayState(PlayState.LOADING_STATE);
                 // Listeners receive onTrackStart in all three branches, while the entity is still
                 // in LOADING state.
                 if (this.playerListener != null) {
                    this.playerListener.onTrackStart(entity);
                 }
                 this.notifier.onTrackStart(entity);
              } 
              else if (f.exists()) {
                 this.playingLocal = true;
                 this.player.play(f.getAbsolutePath(), false);
                 this.currentEntity.setPlayState(PlayState.LOADING_STATE);
                 if (this.playerListener != null) {
                    this.playerListener.onTrackStart(entity);
                 }
                 this.notifier.onTrackStart(entity);
              } 
              else {
                 this.downloading = true;
                 this.playingLocal = false;
                 this.currentEntity.setPlayState(PlayState.LOADING_STATE);
                 if (this.playerListener != null) {
                    this.playerListener.onTrackStart(entity);
                 }

                 this.notifier.onTrackStart(entity);
                 this.prepareEntity(entity);
              }
           } 
           catch (Exception e) {
              // On failure downloading is cleared. Listeners receive onDisplayStateChanged with -1
              // only when an entity is current. When none is, the method returns without updating
              // the media session.
              e.printStackTrace();
              this.downloading = false;
              ErrorLogger.logError();
              if (this.isIdle()) {
                 return;
              }

              if (this.playerListener != null) {
                 this.playerListener.onDisplayStateChanged(this.context, -1, entity);
              }

              this.notifier.onDisplayStateChanged(this.context, -1, entity);
           }
           // This also runs after the fetch branch, while the entity is still loading.
           this.updateMediaSession(this.currentEntity);
        }
     }

     /**
      * Entities that already carry source labels go straight to playSource. Otherwise MusicApi is
      * asked for the play URL, with a TrackChangeHandler for this player and entity as the
      * callback.
      */
     final void prepareEntity(MusicEntity musicEntity) {
        if (musicEntity.getLabels() != null && !musicEntity.getLabels().isEmpty()) {
           this.playSource(musicEntity);
        } 
        else {
           MusicApi.requestPlayUrl(this.context, musicEntity, new TrackChangeHandler(this, musicEntity));
        }
     }

     /**
      * Plays the download URL when the entity has one. Otherwise it plays the label at
      * sourceIndex, passing true as the second argument only when the entity has more than one
      * label. When sourceIndex has run past the labels, or the service call throws, the current
      * entity goes back to INIT state and listeners receive onTrackEnded. For example, with 2
      * labels, sourceIndex 0 and 1 play a URL and 2 ends the track.
      */
     final void playSource(MusicEntity musicEntity) {
        try {
           if (!TextUtils.isEmpty(musicEntity.getDownloadUrl())) {
              this.player.play(musicEntity.getDownloadUrl(), false);
           }
           else if(this.sourceIndex < musicEntity.getLabels().size()) {
              this.currentUrl = ((DownloadInfo)musicEntity.getLabels().get(this.sourceIndex)).getUrl();
              if(musicEntity.getLabels().size() <= 1) {
                 this.player.play(this.currentUrl, false);
              } 
              else {
                 this.player.play(this.currentUrl, true);
              }
           } 
           else {
              this.currentEntity.setPlayState(PlayState.INIT_STATE);
              if(this.playerListener != null) {
                 this.playerListener.onTrackEnded(musicEntity);
              }
              this.notifier.onTrackEnded(musicEntity);
           }
        } 
        catch (Exception e) {
           this.currentEntity.setPlayState(PlayState.INIT_STATE);
           if(this.playerListener != null) {
              this.playerListener.onTrackEnded(musicEntity);
           }
           this.notifier.onTrackEnded(musicEntity);
        }

     }

     /**
      * Resumes a paused entity where it stopped; any other entity starts from the beginning.
      */
     public final void startEntity(MusicEntity musicEntity) {
        if (musicEntity != null && musicEntity.getPlayState() == PlayState.PAUSE_STATE) {
           this.startPlayback(musicEntity);
        }
        else {
           this.startPlaying(musicEntity);
        }
     }

     /**
      * Starts the entity before storing the new list, so startPlaying computes its indices against
      * the previous playlist. setPlaylist then recomputes currentIndex against the new one. A null
      * list keeps the previous playlist.
      */
     public final void playEntityInList(MusicEntity entity, List list, Intent intent) {
        this.startPlaying(entity);
        if (list != null) {
           this.setPlaylist(list, intent);
        }
        
     }

     /**
      * Pauses in the service, marks the current entity paused and, when isNotify is true, asks the
      * service to refresh. Removing progressUpdater stops the progress ticks until startPlayback
      * or resume posts it again. Any exception is logged, not rethrown.
      */
     private void pausePlayback(boolean isNotify) {
    	if (player != null) {
    		try {
    			player.pause();
    			currentEntity.setPlayState(PlayState.PAUSE_STATE);
    			if (isNotify) {
    		        player.refresh();
    		    }
    		    if (playerListener != null) {
    		        playerListener.onTrackPaused(currentEntity);
    		    }
    			notifier.onTrackPaused(currentEntity);
    			updateMediaSession(currentEntity);
    			handler.removeCallbacks(progressUpdater);
    		} catch (Exception e) {
    		    ErrorLogger.logError();
    		}
    	}
     }

     /**
      * Always asks the service to refresh; pause(false) skips the refresh.
      */
     public final void pause() {
        this.pausePlayback(true);
     }

     /**
      * Sets currentEntity without stopping the previous one and reports the start through
      * onTrackUnpaused. Does nothing while the service is unbound or the entity is null.
      */
     public final void startPlayback(MusicEntity entity) {
    	if (player != null && entity != null) {
    		try {
    			currentEntity = entity;
    			currentEntity.setPlayState(PlayState.PLAY_STATE);
    			player.start();
    			if (playerListener != null) {
    		        playerListener.onTrackUnpaused(entity);
    		    }
    			notifier.onTrackUnpaused(entity);
    			updateMediaSession(currentEntity);
    			handler.postDelayedOnce(progressUpdater);
    		} catch (Exception e) {
    		    ErrorLogger.logError();
    		}
    	}
     }

     /**
      * Does nothing while unbound or idle. After the service stops, the played position is reset
      * to 0, listeners receive onTrackStop, progress ticks are removed and currentEntity becomes
      * null, so isIdle is true afterwards.
      */
     private void stopPlayback() {
        if(this.player != null) {
           try {
              if(!this.isIdle()) {
                 // The state is marked first: the service rebuilds the notification from it on stop.
                 this.currentEntity.setPlayState(PlayState.INIT_STATE);
                 this.player.stop();
                 this.currentEntity.playedPosition = 0L;
                 if(this.playerListener != null) {
                    this.playerListener.onTrackStop(this.currentEntity);
                 }

                 this.notifier.onTrackStop(this.currentEntity);
                 this.updateMediaSession(this.currentEntity);
                 this.handler.removeCallbacks(this.progressUpdater);
                 this.currentEntity = null;
              }
           } 
           catch (Exception e) {
              ErrorLogger.logError();
           }
        }
     }
     
     public final void stop() {
         this.stopPlayback();
      }

     /**
      * Returns the position sought to, or -1 when nothing could be sought.
      */
     public final int seekTo(int position) {
        // When the service reports a duration of 0 or less, the seek is refused with -1; for
        // example, seekTo(5000) on such a track returns -1. The played position is stored before
        // the remote seek. If the service throws a RemoteException, it is logged and the requested
        // position is returned unchanged.
        if (this.player != null && !this.isIdle()) {
           try {
              if (this.player.getDuration() <= 0L) {
                 position = -1;
              }
              else {
                 this.currentEntity.playedPosition = position;
                 this.player.seekTo(position);
              }
           } 
           catch (RemoteException e) {
              ErrorLogger.logWarning();
           }
        }
        else {
           position = -1;
        }

        return position;
     }

     /**
      * Builds a fresh list from the beans whose file type is 113, converting each with
      * entityFromBean. It installs that list with setPlaylist but does not start playback. A null
      * or empty array leaves the playlist as it is, and if no bean matches, the playlist becomes
      * an empty list.
      */
     public final void playDownloadBeans(MulitDownloadBean[] beans, Intent intent) {
        if (beans != null && beans.length > 0) {
           int length = beans.length;
           List list = createList();

           for(int i = 0; i < length; ++i) {
              if (beans[i].getFileType() == 113) {
                 MusicEntity entity = entityFromBean(beans[i]);
                 list.add(entity);
              }
           }

           this.setPlaylist(list, intent);
        }

     }
    
     /**
      * The list is stored by reference, not copied. currentIndex is recomputed only while an
      * entity is current; when idle it keeps its old value.
      */
     public final void setPlaylist(List listOfMusic, Intent intent) {
        if (!this.isIdle() && listOfMusic != null) {
           this.currentIndex = this.currentEntity.indexOfEntity(listOfMusic);
        }

        this.playlist = listOfMusic;
        this.playlistIntent = intent;
     }
    
     public final List getPlaylist() {
        return this.playlist;
     }
     
     public final Intent getPlaylistIntent() {
        return this.playlistIntent;
     }
     
     public final void playNext() {
        this.advance();
     }

     /**
      * Picks the next entity according to the play mode; without a network only
      * downloaded entities are played.
      */
     private void advance() {
        switch (this.playMode) {
        case 1: 
        case 2:
           if (this.playlist != null && this.playlist.size() > 0) {
              int index;
              // With playingBackward set, the base is one lower, so in modes 1 and 2 the pick
              // becomes currentIndex itself rather than currentIndex + 1.
              if (this.playingBackward) {
                 index = this.currentIndex - 1;
              }
              else {
                 index = this.currentIndex;
              }

              MusicEntity next;
              // An index of -1 means the current entity was not found or nothing is current, so
              // the list starts over at entry 0.
              if (index != -1) {
                 // wraps around to the first entity at the end of the list
                 int nextIndex = -1;
                 // Wraps to index 0 at the end of the list: nextIndex stays -1 and becomes 0. For
                 // example, with size 3 and index 2, the next pick is entry 0.
                 if (index + 1 < this.playlist.size()) {
                    nextIndex = index;
                 }
                 nextIndex++;
                 next = (MusicEntity)this.playlist.get(nextIndex);
              }
              else {
                 next = (MusicEntity)this.playlist.get(0);
              }
              File localFile = new File(new StringBuilder(String.valueOf(next.getPath())).append(next.getFilename()).toString());
              File urlFile = new File(new StringBuilder(String.valueOf(next.getPath())).append(AppUtils.getFileNameFromUrl(next.getDownloadUrl())).toString());
              // When offline with no local copy of the pick, the loop searches onward and wraps
              // with the modulo to find the first downloaded entity whose file exists. With size 4
              // and the pick at 2, it checks 3, 0, 1, then 2. If none qualifies, nothing is
              // started.
              boolean online = AppUtils.isNetworkAvailable(this.context);
              if (!online && !localFile.exists() && !urlFile.exists()) {
                 int candidateIndex = this.playlist.indexOf(next);

                 for(int i = 0; i < this.playlist.size(); ++i) {
                    ++candidateIndex;
                    candidateIndex %= this.playlist.size();
                    MusicEntity candidate = (MusicEntity)this.playlist.get(candidateIndex);
                    File candidateFile = new File(new StringBuilder(String.valueOf(candidate.getPath())).append(candidate.getFilename()).toString());
                    File candidateUrlFile = new File(new StringBuilder(String.valueOf(candidate.getPath())).append(AppUtils.getFileNameFromUrl(candidate.getDownloadUrl())).toString());
                    if (online) {
                       this.startPlaying(candidate);
                       break;
                    }

                    if (candidate.isDownloaded() && (candidateFile.exists() || candidateUrlFile.exists())) {
                       this.startPlaying(candidate);
                       break;
                    }
                 }
              }
              else {
                 this.startPlaying(next);
              }
           }
           else if (this.playlist != null) {
              this.stopPlayback();
           }
           break;
        case 3:
           if (this.playlist != null && this.playlist.size() > 0) {
              int index;
              if (this.playingBackward) {
                 index = this.currentIndex - 1;
              }
              else {
                 index = this.currentIndex;
              }

              MusicEntity next;
              if (index != -1) {
                 // At the last entry, mode 3 does not wrap. It refreshes the service and stops
                 // only when playingBackward is set; otherwise it starts nothing. With size 3 and
                 // index 2, index + 1 is 3, so this branch is taken.
                 if (index + 1 >= this.playlist.size()) {
                    try {
                       if (this.player != null) {
                          this.player.refresh();
                       }
                    } 
                    catch (RemoteException e) {
                       ErrorLogger.logError();
                    }

                    if (this.playingBackward) {
                       this.stopPlayback();
                    }

                    break;
                 }
                 next = (MusicEntity)this.playlist.get(index + 1);
              }
              else {
                 next = (MusicEntity)this.playlist.get(0);
              }
              File localFile = new File(new StringBuilder(String.valueOf(next.getPath())).append(next.getFilename()).toString());
              File urlFile = new File(new StringBuilder(String.valueOf(next.getPath())).append(AppUtils.getFileNameFromUrl(next.getDownloadUrl())).toString());
              boolean online = AppUtils.isNetworkAvailable(this.context);
              // The offline search works as in modes 1 and 2.
              if (!online && !localFile.exists() && !urlFile.exists()) {
                 int candidateIndex = this.playlist.indexOf(next);

                 for(int i = 0; i < this.playlist.size(); ++i) {
                    ++candidateIndex;
                    candidateIndex %= this.playlist.size();
                    MusicEntity candidate = (MusicEntity)this.playlist.get(candidateIndex);
                    File candidateFile = new File(new StringBuilder(String.valueOf(candidate.getPath())).append(candidate.getFilename()).toString());
                    File candidateUrlFile = new File(new StringBuilder(String.valueOf(candidate.getPath())).append(AppUtils.getFileNameFromUrl(candidate.getDownloadUrl())).toString());
                    if (online) {
                       this.startPlaying(candidate);
                       break;
                    }

                    if (candidate.isDownloaded() && (candidateFile.exists() || candidateUrlFile.exists())) {
                       this.startPlaying(candidate);
                       break;
                    }
                 }
              }
              else {
                 this.startPlaying(next);
              }
           }
           else if (this.playlist != null) {
              this.stopPlayback();
           }
           break;
        case 4: 
           if (this.playlist != null && this.playlist.size() > 0) {
              Random random = new Random();
              // For lists of more than one entry, the draw repeats until it differs from
              // lastRandomIndex, so the entity just started is not picked again at once. A
              // one-entry list replays its only entity.
              int randomIndex = random.nextInt(this.playlist.size());
              if (this.playlist.size() > 1) {
                 while(this.lastRandomIndex == randomIndex) {
                    randomIndex = random.nextInt(this.playlist.size());
                 }
              }

              MusicEntity next = null;
              if (randomIndex >= 0 && randomIndex < this.playlist.size()) {
                 next = (MusicEntity)this.playlist.get(randomIndex);
              }

              File localFile = new File(new StringBuilder(String.valueOf(next.getPath())).append(next.getFilename()).toString());
              File urlFile = new File(new StringBuilder(String.valueOf(next.getPath())).append(AppUtils.getFileNameFromUrl(next.getDownloadUrl())).toString());
              boolean online = AppUtils.isNetworkAvailable(this.context);
              if (!online && !localFile.exists() && !urlFile.exists()) {
                 int candidateIndex = this.playlist.indexOf(next);

                 for(int i = 0; i < this.playlist.size(); ++i) {
                    ++candidateIndex;
                    candidateIndex %= this.playlist.size();
                    MusicEntity candidate = (MusicEntity)this.playlist.get(candidateIndex);
                    File candidateFile = new File(new StringBuilder(String.valueOf(candidate.getPath())).append(candidate.getFilename()).toString());
                    File candidateUrlFile = new File(new StringBuilder(String.valueOf(candidate.getPath())).append(AppUtils.getFileNameFromUrl(candidate.getDownloadUrl())).toString());
                    if (online) {
                       this.startPlaying(candidate);
                       break;
                    }

                    if (candidate.isDownloaded() && (candidateFile.exists() || candidateUrlFile.exists())) {
                       this.startPlaying(candidate);
                       break;
                    }
                 }
              }
              else {
                 this.startPlaying(next);
              }
           }
           else if (this.playlist != null) {
              this.stopPlayback();
           }
           break;
        // Any other playMode value selects nothing.
        default:
           break;
        }

     }
    
     /**
      * Steps back from the current entity's position as reported by indexOf, not from
      * currentIndex. Position 0 wraps to the last entry, for example entry 4 of a five-entry list.
      * An entity that is not in the list starts entry 0.
      */
     public final void playPrevious() {
        if (this.playlist != null && this.playlist.size() > 0) {
           int index = this.playlist.indexOf(this.currentEntity);
           if (index > 0) {
              index--;
              this.startPlaying((MusicEntity)this.playlist.get(index));
           }
           else if (index == 0) {
              int lastIndex = this.playlist.size() - 1;
              this.startPlaying((MusicEntity)this.playlist.get(lastIndex));
           }
           else if (index == -1) {
              this.startPlaying((MusicEntity)this.playlist.get(0));
           }
        }

     }

     /**
      * Reports false while the service reference is null or when the remote call throws.
      */
     public final boolean isPlaying() {
        boolean playing = false;
        if (this.player != null) {
           try {
              playing = this.player.isPlaying();
           } 
           catch (RemoteException e) {
              ErrorLogger.logWarning();
           }
        }
        return playing;
     }
     
     /**
      * Asks the service to refresh; a RemoteException is logged.
      */
     public final void refreshNotification() {
    	    try {
    	        player.refresh();
    	    } catch (RemoteException e) {
    	        ErrorLogger.logError();
    	    }
    	 }
    
     public final boolean isBound() {
        return this.bound;
     }
     
     /**
      * Returns a new PlaylistList typed as ArrayList; playDownloadBeans builds its lists through
      * it.
      */
     public static ArrayList createList() {
        return new PlaylistList();
     }
     
     /**
      * Returns the flag set while a track has to be fetched. It is cleared once the track plays or
      * when startPlaying fails.
      */
     public final boolean isLoading() {
        return this.downloading;
     }
     
     /**
      * Swaps in another object for the current entity and carries over its played position,
      * checked flag and play state. Code reading the new object therefore sees the same progress.
      * The playlist and the service are left untouched, and nothing happens when idle.
      */
     public final void replaceCurrentEntity(MusicEntity entity) {
        if (!this.isIdle()) {
           entity.playedPosition = this.currentEntity.playedPosition;
           entity.isChecked = this.currentEntity.isChecked;
           entity.setPlayState(this.currentEntity.getPlayState());
           this.currentEntity = entity;
        }

     }
     
     /**
      * Restarts the service on the current entity and clears downloading. It needs a bound service
      * and a current entity; otherwise nothing happens. The service duration is cast from long to
      * int before being stored.
      */
     public final void resume() {
    	 if (player != null) {
    		    try {
    		        if (!isIdle()) {
    		            downloading = false;
    		            player.start();
    		            currentEntity.setPlayState(PlayState.PLAY_STATE);
    		            // If the service reports a duration different from the stored one, it is
    		            // saved as the song's duration.
    		            if (currentEntity.getDurationOrDefault() != player.getDuration()) {
    		                currentEntity.setExtraInt1((int) player.getDuration());
    		            }

    		            if (playerListener != null) {
    		                playerListener.onTrackResume(currentEntity);
    		            }

    		            notifier.onTrackResume(currentEntity);
    		            updateMediaSession(currentEntity);
    		            handler.postDelayedOnce(progressUpdater);
    		        }
    		    } catch (Exception e) {
    		        ErrorLogger.logError();
    		    }

    		}
     }
     
     /**
      * Resets the finished entity to INIT, stops the progress ticks and reports onTrackEnded
      * before the next entity is chosen, so listeners see the end before the next onTrackStart.
      * Mode 1 restarts the same entity through startPlaying. Every other mode calls advance, which
      * starts nothing for modes outside 1 to 4. The entity is kept in a local because startPlaying
      * and advance may replace currentEntity.
      */
     public final void onTrackFinished() {
    	 try {
    		if (!isIdle()) {
    		    MusicEntity entity = currentEntity;
    		    currentEntity.setPlayState(PlayState.INIT_STATE);
    		    handler.removeCallbacks(progressUpdater);
    		    if (playerListener != null) {
    		        playerListener.onTrackEnded(entity);
    		    }
    		    notifier.onTrackEnded(entity);
    		    updateMediaSession(currentEntity);
    		    if (playMode != 1) {
    		        advance();
    		    }
    		    else {
    		        startPlaying(entity);
    		    }
    		}
    	 } catch (Exception e) {
    	    ErrorLogger.logError();
    	 }

    	}
     
     public final void nextTrack() {
        this.playNext();
     }
     
     public final void previousTrack() {
  	    playPrevious();
  	  }
     
     public final void pause(boolean notify) {
    	 pausePlayback(notify);
    	}
     
     /**
      * Restarts the current entity through startPlayback; when idle, the null entity makes it do
      * nothing.
      */
     public final void playCurrent() {
    	    startPlayback(currentEntity);
    	}
     public final String getCurrentTitle() {
        return this.currentEntity != null?this.currentEntity.getName():null;
     }
     
     public final String getCurrentArtist() {
        return this.currentEntity != null?this.currentEntity.getSingerName():null;
     }
     
     /**
      * Nothing to prepare while the service runs in this process; declared for the handler's
      * remote calls.
      */
     final void prepareForCommand() throws RemoteException {
     }

     public final void clearCurrent() {
        this.stopPlayback();
     }
     
     /**
      * Picks AddedTimeComparator for 0, TitleComparator for 1 and DurationComparator for 2. Any
      * other value leaves the comparator null, so Collections.sort uses the elements' natural
      * ordering. The sort holds the list's own monitor, so other code synchronizing on the same
      * list waits for it.
      */
     public static void sortPlaylist(List list, int sortType) {
    	 Comparator comparator = null;
    	 if (sortType == 1) {
    	        comparator = new TitleComparator();
    	    }
    	 if (sortType == 0) {
    	        comparator = new AddedTimeComparator();
    	    }
    	 if (sortType == 2) {
    	        comparator = new DurationComparator();
    	    }
    	 synchronized(list) {
    	        Collections.sort(list, comparator);
    	    }
     }
     
     public final void addPlayerListener(PlaybackListener listener) {
    	 notifier.addListener(listener);
    	}
     
     public final void removePlayerListener(PlaybackListener listener) {
    	 notifier.removeListener(listener);
    	}
     
     public final int getPlaylistSize() {
    	 return playlist != null ? playlist.size() : 0;
    	}
     
     /**
      * Returns null for a null bean. Otherwise it returns a new entity filled by the bean's
      * copyTo, with its file source set to 2.
      */
     public static MusicEntity entityFromBean(MulitDownloadBean bean) {
    	 MusicEntity entity = null;
    	 if (bean == null) {
    	        entity = null;
    	    } else {
    	        entity = new MusicEntity();
    	        bean.copyTo(entity);
    	        entity.setFileFrom(2);
    	    }
    	 return entity;
    	}
}
