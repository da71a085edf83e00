package board;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.AsyncTask;

import com.ralrozo.jewelmagic.AppContext;
import com.ralrozo.jewelmagic.GameActivity;

import java.util.concurrent.ConcurrentHashMap;

public class SoundManager {
    private static SoundPool soundPool;
    public static ConcurrentHashMap<Integer, Integer> loadedSounds = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, Integer> loadingSounds = new ConcurrentHashMap<>();

    /**
     * Must run before playSound, which uses soundPool. At most 20 streams play at once.
     */
    public static void init() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(20)
                .setAudioAttributes(audioAttributes)
                .build();
    }

    /**
     * Plays a raw sound resource, loading it first if it has not been loaded yet.
     *
     * @param soundResId raw resource id of the sound to play
     */
    public static void playSound(final int soundResId) {
        // Nothing loads or plays while music is disabled.
        if (!GameActivity.isMusicEnabled()) return;
        if (loadedSounds.get(soundResId) == null) {
            // SoundPool keeps one load listener, so each new load replaces the earlier one; the
            // listener finds the sound by its sample id in loadingSounds. A failed load (nonzero
            // status) stores nothing, and the next call retries.
            loadingSounds.put(soundPool.load(AppContext.getContext(), soundResId, 1), soundResId);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    Integer resId = loadingSounds.remove(sampleId);
                    if (status == 0 && resId != null) {
                        loadedSounds.put(resId, sampleId);
                        playLoaded(resId, false);
                    }
                }
            });

        } else {
            playLoaded(soundResId, false);
        }
    }


    /**
     * soundResId must already be in loadedSounds; a missing entry makes the unboxing at the get
     * throw. Plays at full volume on both channels, once, at normal rate.
     */
    public static void playLoaded(final int soundResId, boolean continuesMusic) {
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                int sampleId = loadedSounds.get(soundResId);
                // Zero is never a valid sample id, so it is skipped.
                if (sampleId != 0) {
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                }
                return true;
            }
        }.execute();
    }

}
