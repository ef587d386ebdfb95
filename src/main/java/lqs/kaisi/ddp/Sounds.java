package lqs.kaisi.ddp;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The quiz's sounds, one SoundPool for the whole app. Each play method takes the switch its
 * caller passes and plays only when it is on.
 */
public class Sounds {
	private static Sounds instance;
	SoundPool soundPool;
	private int btn, win, lose, jinbi;

	private Sounds(Context context) {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		btn = soundPool.load(context, R.raw.touch, 1);
		win = soundPool.load(context, R.raw.applause, 1);
		lose = soundPool.load(context, R.raw.lose, 1);
		jinbi = soundPool.load(context, R.raw.recover, 1);
	}

	public static synchronized Sounds getInstance(Context context) {
		if (instance == null) {
			instance = new Sounds(context.getApplicationContext());
		}
		return instance;
	}

	private void play(int sound, boolean on) {
		if (on) {
			soundPool.play(sound, 1, 1, 1, 0, 1.0f);
		}
	}

	public void playBtn(boolean on) {
		play(btn, on);
	}

	public void playGame_Win(boolean on) {
		play(win, on);
	}

	public void playGame_Lose(boolean on) {
		play(lose, on);
	}

	public void playGame_jinbi(boolean on) {
		play(jinbi, on);
	}
}
