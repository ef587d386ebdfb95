/*
 * Loads the game's twelve sound effects into a SoundPool once and plays them by the index
 * constants from GameMainView, scaled to the music stream's current volume. Playback is skipped
 * while the shared sound flag is off; cleanUp releases the pool and must be the last call.
 */
package lqs.kaisi.ppl;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import lqs.kaisi.ddp.R;

public class SoundManager {
	Context context;
	private SoundPool soundPool;
	/**
	 * Maps each sound index to the sample ID returned by load; the constructor fills all 12 slots.
	 */
	private int[] soundMap;

	public SoundManager(Context context) {
		this.context = context;
		// At most four sounds play at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundMap = new int[GameMainView.NUM_SOUNDS];
		
		soundMap[GameMainView.SOUND_Btn] = soundPool.load(context, R.raw.touch, 1);
		soundMap[GameMainView.SOUND_WON] = soundPool.load(context, R.raw.applause, 1);
		soundMap[GameMainView.SOUND_LOST] = soundPool.load(context, R.raw.lose, 1);
		soundMap[GameMainView.SOUND_LAUNCH] = soundPool.load(context, R.raw.launch, 1);
		
		soundMap[GameMainView.SOUND_RECOVER] = soundPool.load(context, R.raw.recover, 1);
		soundMap[GameMainView.SOUND_ERROR] = soundPool.load(context, R.raw.error, 1);
		
		soundMap[GameMainView.SOUND_DESTROY] = soundPool.load(context, R.raw.destroy_group, 1);
		soundMap[GameMainView.SOUND_REBOUND] = soundPool.load(context, R.raw.rebound, 1);
		soundMap[GameMainView.SOUND_STICK] = soundPool.load(context, R.raw.stick, 1);
		soundMap[GameMainView.SOUND_HURRY] = soundPool.load(context, R.raw.hurry, 1);
		soundMap[GameMainView.SOUND_NEWROOT] = soundPool.load(context, R.raw.newroot_solo, 1);
		soundMap[GameMainView.SOUND_NOH] = soundPool.load(context, R.raw.noh, 1);
	}

	public final void playSound(int sound) {
		if (GameMainView.getSoundOn()) {
			AudioManager mgr=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// Volume is the current level as a fraction of the maximum, e.g. 6 of 15 gives 0.4 on
			// both channels; playback uses priority 1, no loop and normal rate.
			float streamVolumeCurrent =mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax =mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume=streamVolumeCurrent/streamVolumeMax;
			soundPool.play(soundMap[sound],volume,volume,1,0,1.0f);
	} }
	
	public final void cleanUp() {
		// After this the manager cannot be used again, since playSound needs the cleared fields.
		soundMap = null;
		context = null;
		soundPool.release();
		soundPool = null;
	}
}
