/*
 * Runs the main menu: a play button that opens FrozenBubble, a sound toggle, a share chooser, a
 * market link and a progress label. Sound state lives in the static soundOn flag, which
 * SoundManager reads through getSoundOn, so this toggle governs every sound played through that
 * class. Preferences under PREFS_NAME hold progress and the "adshow" and "adTime" entries that
 * onlineAd maintains on each pause and resume. Back closes the menu and reopens SplashActivity.
 */
package lqs.kaisi.ppl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import lqs.kaisi.ddp.BaseActivity;
import lqs.kaisi.ddp.R;
import lqs.kaisi.ddp.SplashActivity;

public class GameMainView extends BaseActivity implements OnClickListener {

	/**
	 * Preference file name, shared with the level grid so both read the same "level" progress.
	 */
	public static final String PREFS_NAME = "ppl";
	private Animation shrink;
	private Animation scale_updown;
	private Animation shake_updown;
	private Button gamePlay_btn,sound_btn,gameshare_btn,fankui_btn;
	private TextView level_text;
	private SharedPreferences prefs;
	
	private SharedPreferences.Editor editor;
	int clickCount=0;
	/**
	 * Counts presses of the sound button; only the eighth press triggers the extra reset, and
	 * later presses keep counting without repeating it.
	 */
	int superSwitch=0;
	/**
	 * Last value read from "adshow"; it stays null until onlineAd stores "on".
	 */
	String adshow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade,R.anim.hold);
		setContentView(R.layout.ppl_gamemainview);
		
		gamePlay_btn = (Button)findViewById(R.id.gamePlay_btn);
		sound_btn = (Button)findViewById(R.id.sound_btn);
		gameshare_btn = (Button)findViewById(R.id.gameshare_btn);
		fankui_btn = (Button)findViewById(R.id.fankui_btn);
		level_text = (TextView)findViewById(R.id.level_text);
		
		gamePlay_btn.setOnClickListener(this);
		sound_btn.setOnClickListener(this);
		gameshare_btn.setOnClickListener(this);
		fankui_btn.setOnClickListener(this);
		// soundOn is static, so the button shows the state left by any earlier menu instance.
		if (!soundOn) {
			sound_btn.setBackgroundResource(R.drawable.ppl_btn_sound_disabled);
		}
		soundManager = new SoundManager(this);
		animation();
		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = prefs.edit();
		
		
	}
	/**
	 * Does nothing once "adshow" holds a value. Until then it hides the feedback button and sets
	 * "adshow" to "on" when a network connection is active, or when more than 1800000 ms (30
	 * minutes) have passed since the first recorded call. Example: a first call with no network
	 * stores adTime T; a call at T plus 31 minutes sets "on", and every later call skips the
	 * block.
	 */
	public void onlineAd(){
		adshow = prefs.getString("adshow",null);
		if (adshow==null) {
			fankui_btn.setVisibility(View.GONE);	
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
		    NetworkInfo ni = cm.getActiveNetworkInfo();
		    if(ni != null){
		    	// Exceptions from the metadata lookup are swallowed, so the flag below is still
		    	// written.
		    	try{  
		    		PackageManager packageManager =getPackageManager();  
		    		ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);  
		    		appInfo.metaData.getString("UMENG_CHANNEL");
		    		
		    	}  catch(Exception e){}
		    	editor.putString("adshow", "on").commit();		    	
		    }
			long currentTimeMillis = System.currentTimeMillis();//ms,毫秒
			long adTimeMillis = prefs.getLong("adTime", 0);
                    // A stored 0 means no start time yet, so that call only records the current
                    // time.
                    if (adTimeMillis==0) {
                             prefs.edit().putLong("adTime", currentTimeMillis).commit();
                    }else {
                             if (currentTimeMillis-adTimeMillis>1800000) {
                                     editor.putString("adshow", "on").commit();
                             }
                    }
		}
	}

	/**
	 * Closes the activity when the installed package name is anything other than "lqs.kaisi.ppl";
	 * if the lookup fails, the trace is printed and the activity stays open.
	 */
	public void getPackagename(){
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String name = info.packageName;
			if (!name.equals("lqs.kaisi.ppl")) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gamePlay_btn:
			startActivity(new Intent().setClass(this, FrozenBubble.class));
			overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		// Every press toggles sound; the eighth press also removes "free" and sets "paopao_count"
		// to 100.
		case R.id.sound_btn:
			superSwitch++;
			if (superSwitch==8) {
				Toast.makeText(this, "你打开了超级开关！", Toast.LENGTH_LONG).show();
				editor.remove("free").commit();
				editor.putInt("paopao_count", 100).commit();
			}
			// The click sound plays before the toggle, so switching sound off still plays it once
			// and switching it on plays nothing.
			soundManager.playSound(SOUND_Btn);
			sound_btn.startAnimation(shrink);
			
			if (soundOn) {
				setSoundOn(false);
				sound_btn.setBackgroundResource(R.drawable.ppl_btn_sound_disabled);
				soundOn = false;
			}else {
				soundOn = true;
				setSoundOn(true);
				sound_btn.setBackgroundResource(R.drawable.ppl_btn_sound);
			}
			break;
		case R.id.gameshare_btn:
			soundManager.playSound(SOUND_Btn);
			gameshare_btn.startAnimation(shrink);

			Intent intent = new Intent(Intent.ACTION_SEND);  
	        intent.setType("text/plain");  
	        intent.putExtra(Intent.EXTRA_SUBJECT, "软件分享");  
	        intent.putExtra(Intent.EXTRA_TEXT, "#单机泡泡龙游戏# " + "这个游戏挺好玩的~1000多个关卡呢~重击下载→_→："); 
	              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      startActivity(Intent.createChooser(intent, "分享给朋友"));  
	      Toast.makeText(this, "分享游戏给好朋友一起玩~", Toast.LENGTH_LONG).show();
			break;
		case R.id.fankui_btn:
			soundManager.playSound(SOUND_Btn);
			fankui_btn.startAnimation(shrink);
			// Starting the market URI throws when no app handles it; the empty catch then skips
			// only the toast.
			try {
				Uri uri = Uri.parse("market://details?id=lqs.kaisi.ppl");  
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				Toast.makeText(this, "在评论区发表你的意见吧~", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
	private SoundManager soundManager;
	/**
	 * Static, so every instance shares it; SoundManager reads it through the synchronized
	 * accessors below.
	 */
	private static boolean soundOn = true;
	
	/**
	 * Sound indices 0–11 are positions in SoundManager's table, so NUM_SOUNDS must stay one more
	 * than the largest index.
	 */
	public final static int SOUND_WON    = 0;
	public final static int SOUND_LOST   = 1;
	public final static int SOUND_LAUNCH = 2;
	
	public final static int SOUND_DESTROY  = 3;
	public final static int SOUND_REBOUND  = 4;
	public final static int SOUND_STICK  = 5;
	public final static int SOUND_HURRY  = 6;
	public final static int SOUND_NEWROOT = 7;
	public final static int SOUND_NOH = 8;
	public final static int SOUND_Btn = 9;
	public final static int SOUND_RECOVER  = 10;
	public final static int SOUND_ERROR = 11;
	public final static int NUM_SOUNDS = 12;
	/**
	 * Loads three animations; only shake_updown starts here, on the play button, while shrink
	 * plays on each button press.
	 */
	public void animation(){
		shrink = AnimationUtils.loadAnimation(this, R.anim.scale_anim_quick);
		scale_updown=AnimationUtils.loadAnimation(this, R.anim.scale_updown);
		shake_updown=AnimationUtils.loadAnimation(this, R.anim.shake_updown);
		gamePlay_btn.startAnimation(shake_updown);
	}
	@Override
	protected void onDestroy() {
		// Releases the sound pool before teardown; no playSound call may follow.
		soundManager.cleanUp();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// The ad check runs on pause as well as on resume.
		onlineAd();
		super.onPause();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		onlineAd();
		// "level" is zero-based, so a stored 0 shows "关卡: 1/1064"; the total is fixed text rather
		// than the grid's "levelall".
		int level = prefs.getInt("level", 0)+1;
		level_text.setText("关卡: "+level+"/1064");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.flip_vertical_in,R.anim.flip_vertical_out);
			// The "flag" extra set to "yes" goes to SplashActivity, which starts after this menu
			// finishes.
			Intent intent = new Intent(this, SplashActivity.class);
			intent.putExtra("flag", "yes");
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public static synchronized boolean getSoundOn() {
	return soundOn;
	}
	public static synchronized void setSoundOn(boolean on) {
	soundOn = on;
	}
}
