/*
 * Bound service that hands out a LocalBinder and, on a MediaPlayer error, stops and releases the
 * shared static player.
 */
package com.ralrozo.an.gllibrary.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

public class MusicService extends Service implements MediaPlayer.OnErrorListener {
	private static MediaPlayer mediaPlayer;
	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// Acts on the static field, not the player argument; finally clears it even when stop or
		// release throws, and returning false lets MediaPlayer also call its completion listener.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} finally {
				mediaPlayer = null;
			}
		}
		return false;
	}

}
