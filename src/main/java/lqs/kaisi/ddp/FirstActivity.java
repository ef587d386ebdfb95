/*
 * Main menu of a quiz game that routes each button to a game mode and gates every click behind a
 * real-name login. onCreate opens the "level" preferences into static fields that other screens
 * share, then starts a network time check, a package listener, a package-name check, the daily
 * coin reward and the entry animations. Last it starts the YSDKApi anti-addiction login. isysdk
 * stays false until a login succeeds. Until then onClick answers every button with a prompt, so
 * menu actions depend on that login. Coins, reward flags and the reset option all live in the same
 * preferences file.
 */
package lqs.kaisi.ddp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;

import lqs.kaisi.ppl.GameMainView;

/**
 * Each click on the menu views comes to this activity's onClick, and so does the back key through
 * onKeyDown.
 */
public class FirstActivity extends BaseActivity implements OnClickListener{
private LinearLayout startGame_btn,out_btn,ppl_btn;
private ImageView name_view;
/**
 * These are static, so other classes can read and write the same "level" file through them once
 * onCreate has assigned them.
 */
public static SharedPreferences gamePreferences;
public static SharedPreferences.Editor editor;
private Button language_btn,qiangda_btn,gushi_btn,naojinjizhuanwan_btn;
private Button btn_sound_switch,btn_music_switch;
private TextView qiangda_tishi,ppl_btn_;
private Animation scale_quick;
public static boolean guanbi=true;//繁简体切换
public static boolean paopaol=true;//广告
public static boolean sharead=false;
public static boolean isSound=true;//按键音效
public static boolean isMusic=false;//答题音效
public static boolean game_timeMode=false;//抢答模式
public static boolean game_temporary=false;
public static boolean game_brainMode=false;//脑筋急转弯模式
public static int temporary_level=0;
public static boolean isysdk=false; 
/**
 * This holds the coin count read when the timed-mode popup opened. The popup's button charges the
 * player from this value rather than reading it again.
 */
private int money_count;
private String gameover;
/**
 * This is reloaded in each onResume from the other game's preferences. While it is null, the
 * recommend button only shows a toast.
 */
private String adshow;
private MyInstalledReceiver installedReceiver;
/**
 * Both fields are filled on the background thread of asyncGetTime and read in its onPostExecute.
 */
long serverTime = 0;
int hour = 250;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_first);	
		startGame_btn=(LinearLayout) findViewById(R.id.startGame_btn);
		language_btn=(Button) findViewById(R.id.language_btn);//繁体简体转换
		qiangda_btn=(Button) findViewById(R.id.qiangda_btn);
		gushi_btn=(Button) findViewById(R.id.gushi_btn);
		ppl_btn=(LinearLayout) findViewById(R.id.ppl_btn);
		ppl_btn_=(TextView) findViewById(R.id.ppl_btn_);
		qiangda_tishi=(TextView) findViewById(R.id.qiangda_tishi);
		btn_sound_switch=(Button) findViewById(R.id.btn_sound_switch);
		btn_music_switch=(Button) findViewById(R.id.btn_music_switch);
		
		naojinjizhuanwan_btn=(Button) findViewById(R.id.naojinjizhuanwan_btn);
		out_btn=(LinearLayout) findViewById(R.id.out_btn);
		
		name_view=(ImageView) findViewById(R.id.game_title_image);
		scale_quick = AnimationUtils.loadAnimation(this,R.anim.scale_anim_quick);
		// This must run before everyday_money_count and the click handlers, because they all use
		// gamePreferences and editor.
		gamePreferences = getSharedPreferences("level", MODE_PRIVATE);
		editor=gamePreferences.edit();
		startGame_btn.setOnClickListener(this);
		language_btn.setOnClickListener(this);
		qiangda_btn.setOnClickListener(this);
		gushi_btn.setOnClickListener(this);
		ppl_btn.setOnClickListener(this);
		out_btn.setOnClickListener(this);
		btn_sound_switch.setOnClickListener(this);
		btn_music_switch.setOnClickListener(this);
		naojinjizhuanwan_btn.setOnClickListener(this);
				
		TextView yhxy = (TextView) this.findViewById(R.id.yhxy);
		TextView yszc = (TextView) this.findViewById(R.id.yszc);
		yhxy.setOnClickListener(this);
		yszc.setOnClickListener(this);
		yhxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		yhxy.getPaint().setAntiAlias(true);
		yszc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		yszc.getPaint().setAntiAlias(true);
	    // Each of these startup steps can show its own dialog or toast. getPackagename can also
	    // call finish before the later steps have run.
	    new asyncGetTime().execute();
	    ad_installed();
		getPackagename();
	    everyday_money_count();
	    animation();
	    isysdk();
	}
/**
 * The login flow needs a network. With no network, a dialog that cannot be cancelled closes the
 * activity instead, so the menu cannot be used offline.
 */
public void isysdk(){
	ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo info=connectivityManager.getActiveNetworkInfo();
	if(info!=null){
	YSDKApi.init(); //初始化SDK
	// Setting the listener and calling login are delayed 2000 ms after init. The login result
	// therefore arrives asynchronously, some time after onCreate has returned.
	new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
	    //设置用户状态监听
	    YSDKApi.setUserListener(new UserListener(){ 
			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				// A nonzero flag means the login failed. The user is logged out and isysdk stays
				// false, so every button keeps showing the real-name prompt.
				if(ret.flag != 0){
					YSDKApi.logout();
                    // 登陆失败
                    return;
                }
				// The stored login record is checked again after the notify callback. A nonzero
				// ret also logs out and leaves the menu locked.
				UserLoginRet userLoginRet = new UserLoginRet();
				YSDKApi.getLoginRecord(userLoginRet);
				if(userLoginRet.ret != 0){
					YSDKApi.logout();
                    return;
                }
                // Anti-addiction play time is started for every login type except 2.
                if(ret.getLoginType() != 2){
                	YSDKApi.setAntiAddictGameStart();
                }
				// isysdk is static, so once it is set it stays true for any later instance of this
				// activity in the same process.
				isysdk=true;
				Toast.makeText(FirstActivity.this, "该账号已完成实名认证", Toast.LENGTH_LONG).show();
                }

			@Override
			public void OnWakeupNotify(WakeupRet ret) {				
			}

			@Override
			public void OnRelationNotify(UserRelationRet ret) {
				
			}});
	    // This logs in as a guest. The real-name step is handled by the SDK, and closing its
	    // window triggers the listener registered below.
	    YSDKApi.login(ePlatform.Guest);
		}
	}, 2000);//防沉迷延迟启动
	// If the user closes the registration window, they must choose between retrying the guest
	// login and quitting. The dialog cannot be dismissed any other way.
	YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener(){
		@Override
		public void onWindowClose() {
			new AlertDialog.Builder(FirstActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
			.setCancelable(false)
	        .setTitle("游戏温馨提示")
	        .setMessage("根据国家防沉迷通知的相关要求和最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。")
	        .setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	YSDKApi.login(ePlatform.Guest);
	                dialog.dismiss();
	            }
	        })
	        .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                 FirstActivity.this.finish();
	                 dialog.dismiss();
	            }
	        })
	        .create().show();
		}});
	}else{
		// Without an active network, the only button on this dialog finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("温馨提示");
		builder.setMessage("网络不可用，无法进入防沉迷系统，请打开网络，重新进入游戏");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FirstActivity.this.finish();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
}
/**
 * Activity results are forwarded to YSDKApi so the SDK can finish the login screens it started.
 */
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    YSDKApi.onActivityResult(requestCode, resultCode, data);
}
/**
 * animation2 and animation3 are each shared by several views, so those views move together.
 * setFillAfter keeps each view where its animation ends.
 */
public void animation(){
	scale_quick = AnimationUtils.loadAnimation(this,R.anim.scale_anim_quick);
	Animation animation1= AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
	animation1.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.anticipate_overshoot_interpolator));
	name_view.startAnimation(animation1);
    Animation animation2= AnimationUtils.loadAnimation(this,R.anim.push_left_out);	
    Animation animation3= AnimationUtils.loadAnimation(this,R.anim.push_left_in);
    startGame_btn.startAnimation(animation3);
 	qiangda_btn.startAnimation(animation2);
 	out_btn.startAnimation(animation3);
    gushi_btn.startAnimation(animation2);
    ppl_btn.startAnimation(animation3);
    animation3.setFillAfter(true);
	animation2.setFillAfter(true);
}
	@Override
	public void onClick(View v) {
		// Every view in this handler, the agreement and privacy links included, is blocked until
		// the login callback has set isysdk.
		if(isysdk==false){
			Toast.makeText(this, "请先完成实名认证", Toast.LENGTH_LONG).show();
			return;
		}
		switch (v.getId()) {
		case R.id.language_btn:
			Sounds.getInstance(FirstActivity.this).playBtn(isSound);
			language_btn.startAnimation(scale_quick);
			// guanbi true means simplified text is showing. A tap stores the "fanti" key and flips
			// to traditional, and the next tap removes the key. Other code can check whether the
			// key is present.
			if(guanbi){
			language_btn.setBackgroundResource(R.drawable.btn_language_disabled);
			editor.putString("fanti", "开").commit();
			Toast.makeText(FirstActivity.this, "繁体字", Toast.LENGTH_LONG).show();
			guanbi=false;
			}else{
			language_btn.setBackgroundResource(R.drawable.btn_language);
			editor.remove("fanti").commit();
			Toast.makeText(FirstActivity.this, "简体字", Toast.LENGTH_LONG).show();
			guanbi=true;
			}
			break;
		case R.id.naojinjizhuanwan_btn:
			Sounds.getInstance(FirstActivity.this).playBtn(isSound);
			// The button alternates between two store listings, tracked by paopaol. If no app can
			// open the market URI, startActivity throws and the method returns before paopaol
			// flips, so the next tap tries the same listing again.
			if(adshow!=null){
			if(paopaol){
			MobclickAgent.onEvent(this, "paopaol");
			naojinjizhuanwan_btn.setBackgroundResource(R.drawable.njjzw);
			Toast.makeText(FirstActivity.this, "最新作品：一千多个关卡的泡泡龙游戏", Toast.LENGTH_LONG).show();
			try {			
			Uri uri = Uri.parse("market://details?id=lqs.kaisi.ppl");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(intent);
			} catch (Exception e) {
			return;
			}
			paopaol=false;
			}else if(paopaol==false){
			MobclickAgent.onEvent(this, "nao");
			naojinjizhuanwan_btn.setBackgroundResource(R.drawable.ppl);
			Toast.makeText(FirstActivity.this, "有趣推荐：趣味脑筋急转弯app", Toast.LENGTH_LONG).show();
			try {			
			Uri uri = Uri.parse("market://details?id=com.ajian.kanjjzw");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(intent);
			} catch (Exception e) {	
			return;
			}
			paopaol=true;
			}
			}else{
		    Toast.makeText(this, "干嘛戳我！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.out_btn:
			// Brain-teaser mode clears timed mode and sets brain mode. Unlike startGame_btn, it
			// leaves game_temporary as it was.
			MobclickAgent.onEvent(this, "btn_njjzw");
			Sounds.getInstance(FirstActivity.this).playBtn(FirstActivity.isSound);
			game_timeMode=false;
			game_brainMode=true;
			startActivity(new Intent().setClass(FirstActivity.this, GameActivity.class));
			overridePendingTransition(R.anim.flip_vertical_in,R.anim.flip_vertical_out);
			break;
		case R.id.startGame_btn:
			Sounds.getInstance(FirstActivity.this).playBtn(isSound);
			MobclickAgent.onEvent(this, "btn_one");
			// Normal mode clears all three static mode flags before GameActivity starts, so
			// GameActivity sees none of them set.
			game_timeMode=false;
			game_brainMode=false;
			game_temporary=false;
			startActivity(new Intent().setClass(FirstActivity.this, GameActivity.class));
			overridePendingTransition(R.anim.flip_vertical_in,R.anim.flip_vertical_out);
			break;
		case R.id.ppl_btn:
			MobclickAgent.onEvent(this, "btn_ppl");
			Sounds.getInstance(FirstActivity.this).playBtn(isSound);
			startActivity(new Intent().setClass(FirstActivity.this, GameMainView.class));
			overridePendingTransition(R.anim.flip_vertical_in,R.anim.flip_vertical_out);
			break;
		case R.id.qiangda_btn:
			Sounds.getInstance(FirstActivity.this).playBtn(isSound);
			MobclickAgent.onEvent(this, "btn_two");
			// Timed mode does not start the game here. It opens a popup that checks coins and
			// charges the entry fee.
			game_timeMode=true;
			game_brainMode=false;
			qd_explain_view();
			break;
		case R.id.gushi_btn:
			MobclickAgent.onEvent(this, "btn_gushi");
			Sounds.getInstance(FirstActivity.this).playBtn(isSound);
			startActivity(new Intent().setClass(FirstActivity.this, GushiLevelActivity.class));
			overridePendingTransition(R.anim.flip_vertical_in,R.anim.flip_vertical_out);
			break;
		case R.id.btn_music_switch:
			btn_music_switch.startAnimation(scale_quick);
			// Turning answer sounds on plays the win sound once as a preview. The flag is held
			// only in a static field and is not written to preferences here.
			if(isMusic){
			btn_music_switch.setBackgroundResource(R.drawable.btn_music_disabled);
			isMusic=false;
			Toast.makeText(FirstActivity.this, "答题音效：关闭", Toast.LENGTH_LONG).show();
			}else{
			isMusic=true;
			btn_music_switch.setBackgroundResource(R.drawable.btn_music);
			Sounds.getInstance(FirstActivity.this).playGame_Win(isMusic);
			Toast.makeText(FirstActivity.this, "答题音效：开启", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_sound_switch:
			btn_sound_switch.startAnimation(scale_quick);
			// Turning button sounds on plays a click using the new value. Turning them off plays
			// nothing.
			if(isSound){
			btn_sound_switch.setBackgroundResource(R.drawable.btn_sound_disabled);
			isSound=false;
			}else{
			isSound=true;
			btn_sound_switch.setBackgroundResource(R.drawable.btn_sound);
			Sounds.getInstance(FirstActivity.this).playBtn(isSound);
			}
			break;
		case R.id.yhxy://用户协议
			Intent intent1 = new Intent();
			// The agreement and privacy pages are both shown by YhyszcActivity, which receives a
			// local asset path under "url" and a title under "label".
			intent1.putExtra("url", "file:///android_asset/yhxyContent.htm");
			intent1.putExtra("label", "用户协议");
			intent1.setClass(this, YhyszcActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.yszc://隐私政策
			Intent intent2 = new Intent();
			intent2.putExtra("url", "file:///android_asset/yszc.html");
			intent2.putExtra("label", "隐私政策");
			intent2.setClass(this, YhyszcActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		default:
			break;
		}	
	}
/**
 * This is the bottom sheet opened by the back key. It offers quitting or wiping all saved data.
 */
public void exit_view(){	
    LayoutInflater inflater = getLayoutInflater();
	View view = inflater.inflate(R.layout.exit_pop, null); 
    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
	// The sheet spans the full display width and one third of its height, and is anchored to the
	// bottom of the root layout R.id.lin.
	final PopupWindow popup= new PopupWindow(view,display.getWidth(),display.getHeight()*1/3);
	popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	popup.setOutsideTouchable(true);
	popup.showAtLocation((View) findViewById(R.id.lin), Gravity.BOTTOM, 0,0);
    final Button game_data=(Button) view.findViewById(R.id.game_data);//重置数据
    Button game_out=(Button) view.findViewById(R.id.game_out);//退出游戏
    game_out.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FirstActivity.this.finish();
			popup.dismiss();
			FirstActivity.this.overridePendingTransition(R.anim.flip_vertical_in,R.anim.flip_vertical_out);
		}
	});
    game_data.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// This clears every key in the "level" file, including coins, best record and the
			// reward flags. nowCal is cleared too, so the next launch counts as day 1 and grants
			// 100 coins again.
			gamePreferences.edit().clear().commit();
			MobclickAgent.onEvent(FirstActivity.this, "game_clear");
			toast("数据清理完毕，需重启");
			popup.dismiss();
			// The finish is delayed 2000 ms so the centred toast can be seen before the screen
			// closes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FirstActivity.this.finish();
					FirstActivity.this.overridePendingTransition(R.anim.flip_vertical_in,R.anim.flip_vertical_out);
				}
			}, 2000);
		}
	});
    Animation animation= AnimationUtils.loadAnimation(this,R.anim.push_up_in);
    view.startAnimation(animation);
}
/**
 * This popup is the entry gate for timed mode. The caller has already set game_timeMode to true.
 */
public void qd_explain_view(){	
    LayoutInflater inflater = getLayoutInflater();
	View view = inflater.inflate(R.layout.qiangda_pop, null); 
    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
	final PopupWindow popup= new PopupWindow(view,display.getWidth(),display.getHeight()*1/2);
	popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	popup.setOutsideTouchable(true);
	popup.showAtLocation((View) findViewById(R.id.lin), Gravity.BOTTOM, 0,0);
    Button game_go=(Button) view.findViewById(R.id.game_go);
    TextView game_go2=(TextView) view.findViewById(R.id.game_go2);
    TextView qd_jinbi=(TextView)view.findViewById(R.id.qd_jinbi);
    // The coin count and the gameover string are read fresh each time the popup opens, and the
    // button's listener uses this snapshot.
    money_count=gamePreferences.getInt("money_count", 0);
    qd_jinbi.setText("金币："+money_count);
    gameover=gamePreferences.getString("gameover", null);
    // With fewer than 30 coins and no gameover value, the button is relabelled and leads to
    // ShopActivity. When gameover is set, the button always starts the game.
    if(money_count<30&&gameover==null){
    game_go.setText("获取金币");
    }
    game_go.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			popup.dismiss();
			if(money_count<30&&gameover==null){
			startActivity(new Intent().setClass(FirstActivity.this, ShopActivity.class));
			}else{
			// Entry costs 25 coins, taken from the snapshot. For example, a balance of 100 is
			// stored as 75 before GameActivity starts.
			editor.putInt("money_count", money_count-25).commit();
			startActivity(new Intent().setClass(FirstActivity.this, GameActivity.class));
			overridePendingTransition(R.anim.flip_vertical_in,R.anim.flip_vertical_out);
			}
		}
	});
    // best_record defaults to 0 when it has never been saved.
    game_go2.setText("最高记录："+gamePreferences.getInt("best_record", 0));
	Animation animation= AnimationUtils.loadAnimation(this,R.anim.push_up_in);
    view.startAnimation(animation);
}
public void toast(String msg){
	  Toast toast=Toast.makeText(this, msg, Toast.LENGTH_LONG);
	  toast.setGravity(Gravity.CENTER, 0, 0);
	  toast.show();	
    }
//每日金币领取
public void everyday_money_count(){
	// This is a seven-day login reward counted from the first launch. Every grant adds to this one
	// read of money_count, and saveTime is read before any write below, so it holds the previous
	// grant time.
	int money_count = gamePreferences.getInt("money_count", 0);
	Calendar calendar=Calendar.getInstance();
	long saveTime=gamePreferences.getLong("getTime", 0);
	long firstTime=gamePreferences.getLong("nowCal", 0);
  // A missing nowCal, read as 0, marks the first launch. It stores the launch time as both the
  // start of the reward period and the last grant time, then adds 100 coins.
  if(firstTime==0){
	gamePreferences.edit().putLong("nowCal", calendar.getTimeInMillis()).commit();
    gamePreferences.edit().putLong("getTime", calendar.getTimeInMillis()).commit();
	gamePreferences.edit().putInt("money_count", money_count+1*100).commit();
	AlertDialog_msg("第1天登入，获得100金币");
  }else{
	  long nowTime =calendar.getTimeInMillis();	  
	  long elapsed=nowTime-firstTime;
	  long dayMillis=1000 * 60 * 60 * 24;
	  // This counts whole 24-hour periods since the first launch. For example, a first launch at
	  // 09:00 followed by a visit at 10:00 the next day gives 25 h, so tian is 1. A visit at 08:00
	  // the next day gives 23 h, so tian is 0 and nothing is granted.
	  int tian=(int) (elapsed/dayMillis);	 
	  switch(tian) {
	  case 1:
	   // Case n grants (n+1)*100 coins at most once, guarded by the msg key for that day. Days
	   // that were not visited are skipped for good, and tian of 7 or more grants nothing.
	   if(gamePreferences.getString("msg2", null)==null){
        MobclickAgent.onEvent(this, "msg2");
	    AlertDialog_msg("第2天登入，获得200金币");
		gamePreferences.edit().putInt("money_count", money_count+2*100).commit();
		gamePreferences.edit().putString("msg2", "yes").commit();
		gamePreferences.edit().putLong("getTime", calendar.getTimeInMillis()).commit();
       }
		break;
	  case 2:
		if(gamePreferences.getString("msg3", null)==null){
		AlertDialog_msg("第3天登入，获得300金币");
		gamePreferences.edit().putInt("money_count", money_count+3*100).commit();
		gamePreferences.edit().putString("msg3", "yes").commit();
		gamePreferences.edit().putLong("getTime", calendar.getTimeInMillis()).commit();
       }
		break;
	  case 3:
		if(gamePreferences.getString("msg4", null)==null){
		AlertDialog_msg("第4天登入，获得400金币");
	    gamePreferences.edit().putInt("money_count", money_count+4*100).commit();
		gamePreferences.edit().putString("msg4", "yes").commit();
		gamePreferences.edit().putLong("getTime", calendar.getTimeInMillis()).commit();
       }
		break;
	  case 4:
		if(gamePreferences.getString("msg5", null)==null){
		AlertDialog_msg("第5天登入，获得500金币");
	    gamePreferences.edit().putInt("money_count", money_count+5*100).commit();
		gamePreferences.edit().putString("msg5", "yes").commit();
		gamePreferences.edit().putLong("getTime", calendar.getTimeInMillis()).commit();
       }
		break;
	  case 5:
		if(gamePreferences.getString("msg6", null)==null){
		AlertDialog_msg("第6天登入，获得600金币");
		gamePreferences.edit().putInt("money_count", money_count+6*100).commit();
		gamePreferences.edit().putString("msg6", "yes").commit();
		gamePreferences.edit().putLong("getTime", calendar.getTimeInMillis()).commit();
       }
		break;
	  case 6:		
		if(gamePreferences.getString("msg7", null)==null){
		AlertDialog_msg("第7天登入，获得700金币");
	    gamePreferences.edit().putInt("money_count", money_count+7*100).commit();
		gamePreferences.edit().putString("msg7", "yes").commit();
		gamePreferences.edit().putLong("getTime", calendar.getTimeInMillis()).commit();
       }
		break;
		default:
			break;
	  }	 	  	  
  }	  
  // A device clock earlier than the last stored grant time counts as cheating. On a first launch
  // saveTime is 0, so this check cannot fire.
  if(calendar.getTimeInMillis()<saveTime){
	      MobclickAgent.onEvent(this, "game_cheat");
	      ConnectivityManager c=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo info=c.getActiveNetworkInfo();
		  // With a network, only the ad_often flag is stored. Without one, the coin count is set
		  // to 0 and two toasts are queued one after the other.
		  if(info!=null){
		  gamePreferences.edit().putInt("ad_often", 1).commit();
		  }else{
		  gamePreferences.edit().putInt("money_count", 0).commit();
		  toast("我们检测到你有作弊行为");
	      toast("建议你在退出游戏时选择“清空数据”重新开始游戏");
		  }
	    }	
  }
//金币领取提示框
public void AlertDialog_msg(String title) {
	// The parameter named title is shown as the dialog body, under a fixed heading. Only the
	// confirm button is shown.
	final Dialog dialog = new Dialog(FirstActivity.this, R.style.dialog);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.dialog);
	TextView dialogtitle = (TextView) dialog.findViewById(R.id.dialogtitle);
	TextView dialogcontent = (TextView) dialog.findViewById(R.id.dialogcontent);
	dialogtitle.setText("恭喜");
	dialogcontent.setText(title);
	Button OKBT = (Button) dialog.findViewById(R.id.OKBT);
	OKBT.setText("收入囊中");
	OKBT.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
				Sounds.getInstance(FirstActivity.this).playGame_jinbi(isSound);
				get_money_count_explain();
		     dialog.dismiss();
			}
		});
	Button NOBT = (Button) dialog.findViewById(R.id.NOBT);
	// Confirming plays the coin sound and then opens the reward table popup.
	NOBT.setVisibility(View.GONE);
	dialog.show();
}
//每日金币领取说明
public void get_money_count_explain(){	
    LayoutInflater inflater = getLayoutInflater();
	View view = inflater.inflate(R.layout.jinbi_pop, null); 
    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    // The popup is a square two-thirds of the display width on each side. Touches outside it do
    // not close it, so t_view11 is the way to dismiss it.
    final PopupWindow popup= new PopupWindow(view,display.getWidth()*2/3,display.getWidth()*2/3);
	popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	popup.setOutsideTouchable(false);
	popup.showAtLocation((View) findViewById(R.id.lin), Gravity.CENTER, 0,0);
    TextView t_view2=(TextView)view.findViewById(R.id.t_view2);
    TextView t_view3=(TextView)view.findViewById(R.id.t_view3);
    TextView t_view4=(TextView)view.findViewById(R.id.t_view4);
    TextView t_view5=(TextView)view.findViewById(R.id.t_view5);
    TextView t_view6=(TextView)view.findViewById(R.id.t_view6);
    TextView t_view7=(TextView)view.findViewById(R.id.t_view7);  
    TextView t_view11=(TextView)view.findViewById(R.id.t_view11);
    t_view11.setOnClickListener(new OnClickListener() {
    	@Override
    	public void onClick(View arg0) {
    		popup.dismiss();
    		Sounds.getInstance(FirstActivity.this).playBtn(isSound);
    	}
});  
    // A row reads as claimed when its msg key exists, so after a data reset every row reads as
    // unclaimed. Day 1 has no row.
    String day7=gamePreferences.getString("msg7", null);
    String day6=gamePreferences.getString("msg6", null);
    String day5=gamePreferences.getString("msg5", null);
    String day4=gamePreferences.getString("msg4", null);
    String day3=gamePreferences.getString("msg3", null);
    String day2=gamePreferences.getString("msg2", null);
     if(day2==null){
       t_view2.setText("第2天 *200金币* 未领取");
     }else{
       t_view2.setText("第2天 *200金币* 已领取");
     }
     if(day3==null){
       t_view3.setText("第3天 *300金币* 未领取");
     }else{
       t_view3.setText("第3天 *300金币* 已领取");
     }
     if(day4==null){
       t_view4.setText("第4天 *400金币* 未领取");
     }else{
       t_view4.setText("第4天 *400金币* 已领取");
     }
     if(day5==null){
       t_view5.setText("第5天 *500金币* 未领取");
     }else{
       t_view5.setText("第5天 *500金币* 已领取");
     }
     if(day6==null){
       t_view6.setText("第6天 *600金币* 未领取");
     }else{
       t_view6.setText("第6天 *600金币* 已领取");
     }
     if(day7==null){
       t_view7.setText("第7天 *700金币* 未领取");
     }else{
       t_view7.setText("第7天 *700金币* 已领取");
     }
	Animation animation= AnimationUtils.loadAnimation(this,R.anim.scale_anim_quick);
    view.startAnimation(animation);
}
//获取网络时间，判断抢答活动是否开启
public class asyncGetTime extends AsyncTask<Void, Void, Boolean> {
	/**
	 * This runs on the main thread after doInBackground, so the banner and the toast can be shown
	 * here.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		// serverTime stays 0 if the request failed or the response had no Date header.
		// The banner is then left as the layout set it.
		if (serverTime != 0) {
			// The timed-mode banner shows only when the fetched hour is 19 or 20, which covers
			// 19:00 to 20:59 in the device's time zone.
			if (hour == 19||hour==20) {
				qiangda_tishi.setVisibility(View.VISIBLE);
				Toast.makeText(FirstActivity.this,"抢答送金币活动已经开启！快去玩玩看吧~", Toast.LENGTH_LONG).show();
			} else {
				qiangda_tishi.setVisibility(View.GONE);
			}
		}
		super.onPostExecute(result);
	}
	/**
	 * This runs off the main thread because Android does not allow network I/O on the UI thread.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			URL url = new URL("http://bjtime.cn");
			URLConnection uc = url.openConnection();
			uc.connect();
			// getDate returns the response's Date header as epoch milliseconds, or 0 when the
			// header is absent.
			serverTime = uc.getDate();
			Date date = new Date(serverTime);
			// The hour is taken in the device's default time zone, not the server's.
			hour = date.getHours();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is unused. onPostExecute reads the serverTime and hour fields directly.
		return null;
	}
}
 //包名不符时退出
   public void getPackagename(){
	   // This compares the running package name with a fixed literal and closes the menu when they
	   // differ. Lookup errors are only printed, and the menu stays open.
	   try {
		PackageInfo info=getPackageManager().getPackageInfo(getPackageName(), 0);
		String pkn=info.packageName;
		if(!pkn.equals("lqs.kaisi.ddp")){
		finish();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
   }
   //监听应用安装和卸载
    public void ad_installed(){
		// The receiver is registered here in onCreate and unregistered in onDestroy. Those two
		// calls must stay paired, or the receiver leaks or unregistering throws.
		installedReceiver=new MyInstalledReceiver();
		IntentFilter filter = new IntentFilter();
    	filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    	filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    	// Package added and removed broadcasts carry package: URIs, so the filter needs this
    	// scheme to match them.
    	filter.addDataScheme("package");
    	registerReceiver(installedReceiver, filter);
    }
protected void onDestroy() {
	super.onDestroy();
	unregisterReceiver(installedReceiver);
}
protected void onPause() {	
	super.onPause();	
}
protected void onResume() {
	super.onResume();
	// This replays the menu animation on every return to this screen. The title animation is then
	// restarted with a bounce interpolator, replacing the one animation() set.
	animation();
	Animation animation1= AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
	animation1.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.bounce_interpolator));
	name_view.startAnimation(animation1);
	// Progress and the adshow flag come from the other game's preferences file, not from "level".
	// level defaults to 0.
	SharedPreferences preferences = getSharedPreferences(GameMainView.PREFS_NAME, MODE_PRIVATE);
	int level=preferences.getInt("level", 0);
	adshow=preferences.getString("adshow", null);
	ppl_btn_.setText("已完成 "+level+" 关/1064");
}
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The back key is consumed here, so it opens the exit sheet instead of closing the activity.
	if(keyCode==KeyEvent.KEYCODE_BACK){
		MobclickAgent.onEvent(FirstActivity.this, "back_key");
		exit_view();
		return true;
	}
	return super.onKeyDown(keyCode, event);
}
}
