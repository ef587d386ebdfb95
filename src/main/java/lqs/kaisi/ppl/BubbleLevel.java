/*
 * Shows a grid of levels whose lock state comes from the shared "ppl" preferences, and starts a
 * game at a chosen unlocked level. Each onResume rereads the level total and the highest level
 * reached, rebuilds the grid and scrolls toward that level. A click on an unlocked cell stores its
 * index as "temp_level" and hands over to FrozenBubble.
 */
package lqs.kaisi.ppl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lqs.kaisi.ddp.BaseActivity;
import lqs.kaisi.ddp.R;

public class BubbleLevel extends BaseActivity implements OnItemSelectedListener,OnItemClickListener {
	private TextView titlebartext;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Animation shake01;
	private GridView level_grid;
	
	/**
	 * Number of cells in the grid, read from "levelall"; when the key is absent it is 0 and the
	 * grid is empty.
	 */
	int levelAll;
	/**
	 * Zero-based index of the highest level reached, read from "level"; every cell up to and
	 * including it is playable.
	 */
	int level_count;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppl_level);
		level_grid = (GridView)findViewById(R.id.level_grid);
		titlebartext = (TextView)findViewById(R.id.titlebartext);
		shake01=AnimationUtils.loadAnimation(this, R.anim.shake);
		prefs = getSharedPreferences(GameMainView.PREFS_NAME, MODE_PRIVATE);
		editor = prefs.edit();
		level_grid.setOnItemSelectedListener(this);
		level_grid.setOnItemClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The grid is rebuilt on every resume, not once in onCreate, so progress saved while playing
	 * shows on return. Example: level_count 4 and levelAll 10 give the title "(5/10)", cells 0–4
	 * unlocked and labelled 1–5, and cells 5–9 locked with no label.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		levelAll = prefs.getInt("levelall", 0);
		level_count = prefs.getInt("level", 0);
		titlebartext.setText("关卡"+"("+(level_count+1)+"/"+levelAll+")");
		List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
		for (int i = 0; i < levelAll; i++) {
			Map<String, Object> map=new HashMap<String, Object>();
			if (i>level_count) {
				map.put("image",R.drawable.icon_lock);
				map.put("text","");
			}else {
				map.put("image",R.drawable.icon_unlock);
				map.put("text",""+(i+1));
			}
			list.add(map);
		}		
		SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.gridview_level,
				new String[]{"image","text"}, 
				new int[]{R.id.level_image,R.id.grid_text});
		level_grid.setAdapter(adapter);
		// A transparent selector stops the grid from drawing a highlight on touched cells.
		level_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Scrolls only when the current level is not the last one; with level_count 4 of 10 it
		// brings cell 4 to 100 pixels below the top over 1000 ms.
		if (level_count<levelAll-1) {
			level_grid.smoothScrollToPositionFromTop(level_count, 100, 1000);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Uses the same bound as the lock icons, so only unlocked cells start a game.
		if (position<=level_count) {
			Toast.makeText(this, "关卡加载中...", Toast.LENGTH_LONG).show();
			// The chosen index reaches the game through preferences and is committed before the
			// next activity starts.
			editor.putInt("temp_level", position).commit();
			FrozenBubble.game_temporary = true;
			startActivity(new Intent().setClass(this, FrozenBubble.class));
			// Finishing here means back from the game does not return to this grid.
			finish();
			overridePendingTransition(R.anim.flip_vertical_in,R.anim.flip_vertical_out);
		}else {
			Toast.makeText(this, "请先完成前面的关卡", Toast.LENGTH_LONG).show();
		}		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.flip_vertical_in,R.anim.flip_vertical_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	
	}
}
