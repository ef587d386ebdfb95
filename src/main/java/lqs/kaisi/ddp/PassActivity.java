/*
 * Shows the result screen after a quiz round. The screen is opened with "level", "answer" and
 * "award" extras and branches on the static GameActivity.game_over and game_full flags and the
 * FirstActivity mode flags. A lost round shows the answer and "-20". A normal win shows the award
 * and can offer a word-meaning web lookup, and answering every question opens a completion dialog.
 * The next button either restarts, sends a time-mode player with too few coins to the shop, or
 * runs the unlock check, which spends coins at levels 100 through 600. Before finishing, it sets
 * GameActivity.game_out or game_refresh.
 */
package lqs.kaisi.ddp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import lqs.kaisi.ppl.GameMainView;

public class PassActivity extends BaseActivity implements View.OnClickListener {
	private TextView textView1, textView2, textView3;
	private Button pass_next, pass_sp, web_btn;
	private WebView wView;
	private LinearLayout   pass_flag, pass_flag2;
	private TextView web_text, pass_answer, pass_ciyi;
	private ViewGroup ad;
	/**
	 * money_count is a cached copy of the stored coin total and is reread in onResume. level comes
	 * from the launching intent's "level" extra and defaults to 0.
	 */
	private int money_count, level;
	private SharedPreferences.Editor editor;
	private SharedPreferences gamePreferences;
	Intent intent;
	String adshow, ad_clear;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Activity进入动画
		overridePendingTransition(R.anim.fade2, R.anim.hold);
		setContentView(R.layout.game_pass);
		ad = (ViewGroup) this.findViewById(R.id.ad);
		pass_flag = (LinearLayout) this.findViewById(R.id.pass_flag);
		pass_flag2 = (LinearLayout) this.findViewById(R.id.pass_flag2);
		
		pass_next=(Button) this.findViewById(R.id.pass_next);
		pass_sp=(Button) this.findViewById(R.id.pass_sp);
		web_btn=(Button) this.findViewById(R.id.web_btn);
		textView1 = (TextView) this.findViewById(R.id.textView1);
		textView2 = (TextView) this.findViewById(R.id.textView2);
		textView3 = (TextView) this.findViewById(R.id.textView3);
		pass_answer = (TextView) this.findViewById(R.id.pass_answer);
		pass_ciyi = (TextView) this.findViewById(R.id.pass_ciyi);
		web_text = (TextView) this.findViewById(R.id.web_text);
		wView = (WebView) this.findViewById(R.id.web_view);
		
		
		// The "level" preferences file holds the coin total, the stage unlock flags and
		// FirstGameTime, and editor writes back to the same file.
		gamePreferences = getSharedPreferences("level", MODE_PRIVATE);
		editor = gamePreferences.edit();
		
		adshow = getSharedPreferences(GameMainView.PREFS_NAME, MODE_PRIVATE).getString("adshow", null);
		ad_clear = gamePreferences.getString("ad_clear", null);
		
		money_count = gamePreferences.getInt("money_count", 0);
		
		pass_next.setOnClickListener(this);
		pass_sp.setOnClickListener(this);
		pass_flag.setOnClickListener(this);
		web_btn.setOnClickListener(this);
		
		intent = this.getIntent();
		level = intent.getIntExtra("level", 0);
		
		// For a lost round this hides the second label and the pass_sp button and shows the answer
		// from the intent. The "-20" is only displayed; no coins are deducted on this screen.
		if (GameActivity.game_over == true) {
			Sounds.getInstance(this).playGame_Lose(FirstActivity.isSound);
			MobclickAgent.onEvent(this, "game_over");
			textView1.setText("抢答结束");
			textView2.setVisibility(View.GONE);
			pass_sp.setVisibility(View.GONE);
			textView3.setText("-"+20);
			pass_answer.setText(intent.getStringExtra("answer").toString());
			pass_flag.setBackgroundResource(R.drawable.bg_circle_subject_is);
		} else {
			textView3.setText(intent.getStringExtra("award"));
			// game_full marks that every question has been answered. The completion dialog opens
			// and the next button becomes a restart, which onClick handles.
			if (GameActivity.game_full == true) {
				this.tishi();
				MobclickAgent.onEvent(this, "over");
				pass_flag.setBackgroundResource(R.drawable.icon_clear_all);
				pass_next.setText("重新开始");
				GameActivity.GameToast("敬请期待下次更新的题库！",Gravity.BOTTOM);
			}else{
				pass_answer.setText(intent.getStringExtra("answer").toString());
				// The word-meaning label appears only outside brain mode and when adshow is set,
				// the same condition onClick checks before the lookup.
				if(FirstActivity.game_brainMode==false){
					if(adshow!=null){
							pass_ciyi.setVisibility(View.VISIBLE);
							pass_ciyi.setText("查看词义");
					             }
						}
					}
			Sounds.getInstance(this).playGame_Win(FirstActivity.isMusic);
		}
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.zoom_enter);
		pass_next.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			// The admgr call runs after the button's zoom-in ends, and only on level 1 or on a
			// level divisible by 3. For example, levels 3 and 6 trigger it and levels 2 and 4 do
			// not. Level 0, the default when the extra is missing, also passes because 0 % 3 is 0.
			if(level%3==0||level==1){
				admgr.cp();

			}

			}
		});
	}
	/**
	 * 游戏胜利提示框
	 */
	public void tishi() {
		// Days since FirstGameTime are found by integer division of the elapsed milliseconds by
		// 86,400,000, so partial days are dropped: 36 hours gives 1 and 50 hours gives 2. Anything
		// under one day is raised to 1, so the message never reads 0 days.
		long time = System.currentTimeMillis() - gamePreferences.getLong("FirstGameTime", 0);
		int per = (int) (time / (1000 * 60 * 60 * 24));
		if(per<1){
			per = 1;
		}
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		TextView title = (TextView) dialog.findViewById(R.id.dialogtitle);
		TextView message = (TextView) dialog.findViewById(R.id.dialogcontent);
		title.setText("通关啦");
		message.setText("恭喜！你只用了"+per+"天，就答对了所有题目，游戏通关啦！快去玩新的泡泡龙游戏吧，一千多个关卡哦~");
		Button ok = (Button) dialog.findViewById(R.id.OKBT);
		ok.setText("泡泡龙游戏");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The OK button opens GameMainView and the second button is hidden, so this dialog
				// offers a single choice.
				startActivity(new Intent().setClass(PassActivity.this, GameMainView.class));
				dialog.dismiss();
			}
		});
		Button no = (Button) dialog.findViewById(R.id.NOBT);
		no.setVisibility(View.GONE);
		dialog.show();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pass_next:
			Sounds.getInstance(this).playBtn(FirstActivity.isSound);
			// After a full clear this button acts as a restart. game_full is reset so a later
			// result screen does not reopen the completion dialog, game_out is set, and the
			// activity finishes.
			if (GameActivity.game_full == true) {
				GameActivity.game_out = true;
				GameActivity.game_full = false;
				finish();
			} else {
				// In time mode with fewer than 5 coins the shop opens instead. onResume rereads
				// money_count on return, so a purchase counts on the next tap.
				if (FirstActivity.game_timeMode == true && money_count < 5) {
					startActivity(new Intent().setClass(PassActivity.this,	ShopActivity.class));
				} else {
					guankajiesuo();
				}
			}
			break;
		case R.id.pass_sp:
			Sounds.getInstance(this).playBtn(FirstActivity.isSound);
			break;
		case R.id.pass_flag:
			Sounds.getInstance(this).playBtn(FirstActivity.isSound);
			// The lookup needs brain mode off, adshow set and an active network. With no network
			// only a toast appears and the panels stay as they are.
			if(FirstActivity.game_brainMode==false){
				if(adshow!=null){
					ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
					NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
					if (activeNetwork != null) {
						// Swaps the result panel for the web panel and loads an online dictionary
						// page queried with the answer string.
						pass_flag.setVisibility(View.GONE);pass_flag2.setVisibility(View.VISIBLE);
						wView.getSettings().setJavaScriptEnabled(true);
						wView.setDrawingCacheEnabled(true);
						wView.loadUrl("http://dict.baidu.com/s?wd="+intent.getStringExtra("answer").toString());
						WebSettings webSettings = wView.getSettings();
						// 设置启用或禁用缩放机制
						webSettings.setSupportZoom(true);
						// 设置是否启用在WebView内容。如果是真的，启用显示缩放控件，如果
						webSettings.setBuiltInZoomControls(true);
						// 25 is a percentage, so the page starts at a quarter of its size. With
						// wide viewport on, desktop layouts fit the screen, and built-in zoom
						// stays available with its on-screen controls hidden.
						wView.setInitialScale(25);
						// 让webview读取网页设置的viewport,pc版的网页读取到手机自适应的viewport
						wView.getSettings().setUseWideViewPort(true);
						// 设置支持禁用缩放控件,设置是否显示WebView放大和缩小的API的控制
						wView.getSettings().setDisplayZoomControls(false);
						 wView.setWebViewClient(new WebViewClient() {
							// Followed links load in this same WebView instead of being handed to
							// an outside browser.
							public boolean shouldOverrideUrlLoading(WebView v, String url) {
								v.loadUrl(url);// 载入网页
								return super.shouldOverrideUrlLoading(v, url);
							}
						});
							wView.setWebChromeClient(new WebChromeClient(){
						 
								@Override
						public void onProgressChanged(WebView view, int newProgress) {
								// Progress shows as a percentage. At 100 the label reads complete
								// and web_btn is hidden, so the reload button stays visible only
								// until a load first finishes.
								web_text.setText("词义加载中："+newProgress+"%");
								if (newProgress==100){
									web_text.setText("加载完成");
									web_btn.setVisibility(View.GONE);
								}
							}
							
							});							
							}else {
								Toast.makeText(this, "没有网络，无法查询词义哦~",Toast.LENGTH_LONG).show();
							}
				}
			}
			break;			
		case R.id.web_btn:
			Sounds.getInstance(this).playBtn(FirstActivity.isSound);
			// Restarts loading of the current page, and progress updates resume through the chrome
			// client.
			wView.reload();
			break;
		}
	}
	/**
	 * 对非空字符串做UTF-8的URL编码
	 * @param s
	 * @return
	 */
	public static String encode(String s) {  
	        try {  
	             // Null and empty strings come back unchanged. On an encoding error the stack
	             // trace is printed and the input is returned as is.
	             if (s != null && !"".equals(s)){  
	                s = URLEncoder.encode(s, "utf-8");  
	             }
	        } catch(UnsupportedEncodingException e) {  
	            e.printStackTrace();  
	        }  
	       return s;  
	}  


	/**
	 * 关卡解锁
	 */
	public void guankajiesuo() {
		// Each unlock flag is null until its stage is bought and "yes" afterwards. At level 100,
		// 200 and so on up to 600, with that flag unset, the cost equals the level number. For
		// example, level 200 with 250 coins leaves 50, stores level200 and finishes; with 150
		// coins the dialog opens and nothing changes.
		String level100 = gamePreferences.getString("level100", null);
		String level200 = gamePreferences.getString("level200", null);
		String level300 = gamePreferences.getString("level300", null);
		String level400 = gamePreferences.getString("level400", null);
		String level500 = gamePreferences.getString("level500", null);
		String level600 = gamePreferences.getString("level600", null);
		if (level == 100 && level100 == null) {
			if (money_count >= 100) {
				// The new total is computed from the cached money_count, so that value must be
				// current; onResume keeps it up to date.
				editor.putInt("money_count", money_count - 100).commit();
				editor.putString("level100", "yes").commit();
				Toast.makeText(this, "第二季关卡已解锁.", Toast.LENGTH_LONG).show();
				MobclickAgent.onEvent(this, "level100");
				GameActivity.game_refresh = true;
				finish();
			} else {
				AlertDialog_tishi("解锁后面的关卡需要100个金币，请获取足够的金币来解锁关卡！");
			}
		} else if (level == 200 && level200 == null) {
			if (money_count >= 200) {
				editor.putInt("money_count", money_count - 200).commit();
				editor.putString("level200", "yes").commit();
				Toast.makeText(this, "第三季关卡已解锁.", Toast.LENGTH_LONG).show();
				MobclickAgent.onEvent(this, "level200");
				GameActivity.game_refresh = true;
				finish();
			} else {
				AlertDialog_tishi("解锁后面的关卡需要200个金币，请获取足够的金币来解锁关卡！");
			}
		} else if (level == 300 && level300 == null) {
			if (money_count >= 300) {
				editor.putInt("money_count", money_count - 300).commit();
				editor.putString("level300", "yes").commit();
				Toast.makeText(this, "第四季关卡已解锁.", Toast.LENGTH_LONG).show();
				MobclickAgent.onEvent(this, "level300");
				GameActivity.game_refresh = true;
				finish();
			} else {
				AlertDialog_tishi("解锁后面的关卡需要300个金币，请获取足够的金币来解锁关卡！");
			}
		} else if (level == 400 && level400 == null) {
			if (money_count >= 400) {
				editor.putInt("money_count", money_count - 400).commit();
				editor.putString("level400", "yes").commit();
				Toast.makeText(this, "第五季关卡已解锁.", Toast.LENGTH_LONG).show();
				MobclickAgent.onEvent(this, "level400");
				GameActivity.game_refresh = true;
				finish();
			} else {
				AlertDialog_tishi("解锁后面的关卡需要400个金币，请获取足够的金币来解锁关卡！");
			}
		} else if (level == 500 && level500 == null) {
			if (money_count >= 500) {
				editor.putInt("money_count", money_count - 500).commit();
				editor.putString("level500", "yes").commit();
				Toast.makeText(this, "第六季关卡已解锁.", Toast.LENGTH_LONG).show();
				MobclickAgent.onEvent(this, "level500");
				GameActivity.game_refresh = true;
				finish();
			} else {
				AlertDialog_tishi("解锁后面的关卡需要500个金币，请获取足够的金币来解锁关卡！");
			}
		} else if (level == 600 && level600 == null) {
			if (money_count >= 600) {
				editor.putInt("money_count", money_count - 600).commit();
				editor.putString("level600", "yes").commit();
				Toast.makeText(this, "第七季关卡已解锁.", Toast.LENGTH_LONG).show();
				MobclickAgent.onEvent(this, "level600");
				GameActivity.game_refresh = true;
				finish();
			} else {
				AlertDialog_tishi("解锁后面的关卡需要600个金币，请获取足够的金币来解锁关卡！");
			}
		} else {
			// Any other level, or a stage already unlocked, only sets game_refresh and finishes
			// without spending coins.
			GameActivity.game_refresh = true;
			finish();
		}
	}
	/**
	 * 关卡解锁提示框
	 * 
	 * @param content
	 */
	public void AlertDialog_tishi(String content) {
		// Both buttons lead toward more coins: OK opens the shop, while the second sets game_out
		// and finishes to return to answering. Each logs its own analytics event.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		TextView title = (TextView) dialog.findViewById(R.id.dialogtitle);
		TextView message = (TextView) dialog.findViewById(R.id.dialogcontent);
		title.setText("解锁更多关卡");
		message.setText(content);
		Button ok = (Button) dialog.findViewById(R.id.OKBT);
		ok.setText("获取金币");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent().setClass(PassActivity.this, ShopActivity.class));
				MobclickAgent.onEvent(PassActivity.this, "jiesuo_free_jinbi");
				dialog.dismiss();
			}
		});
		Button no = (Button) dialog.findViewById(R.id.NOBT);
		no.setText("抢答赚金币");
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GameActivity.game_out = true;
				finish();
				MobclickAgent.onEvent(PassActivity.this, "jiesuo_qiangda_jinbi");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// money_count is reread on each resume, including the first after onCreate and any return
		// from the shop, so the button text and the coin checks in onClick use the latest total.
		// In time mode the label switches between getting coins (under 5) and restarting.
		money_count = gamePreferences.getInt("money_count", 0);
		if(FirstActivity.game_timeMode==true){
			if (money_count < 5) {
				pass_next.setText("获取金币");
				Toast.makeText(this, "金币不够30个了哦~", Toast.LENGTH_LONG).show();
			} else {
				pass_next.setText("重新抢答");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In time mode, back ends the session like the restart path: game_out is set, game_full is
		// cleared, the activity finishes and the key is consumed. Outside time mode back returns
		// false without calling super, so the back handling in super.onKeyDown is skipped.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (FirstActivity.game_timeMode == true) {
				GameActivity.game_out = true;
				GameActivity.game_full = false;
				this.finish();
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
