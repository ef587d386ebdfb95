/*
 * Builds a grid with one cell per question in questions.txt and opens the cells up to the saved
 * normal-mode level. Tapping an open cell starts GameActivity as a replay. The replay choice
 * travels through FirstActivity's static flags, which GameActivity reads in its onCreate.
 */
package lqs.kaisi.ddp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quiz's level picker: levels up to the saved one are open and are played again as a replay.
 */
public class GushiLevelActivity extends BaseActivity implements OnItemClickListener {
	private int level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppl_level);
		int levelAll = GameActivity.load(this, "questions.txt").length;
		// The saved level is both the number of open cells and the count in the title: 3 with 8
		// questions gives "关卡(3/8)".
		level = getSharedPreferences("level", MODE_PRIVATE).getInt(GameActivity.LEVEL, 1);
		((TextView) findViewById(R.id.titlebartext)).setText("关卡(" + level + "/" + levelAll + ")");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < levelAll; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Cell i stands for level i + 1; locked cells show no number.
			map.put("image", i < level ? R.drawable.icon_unlock : R.drawable.icon_lock);
			map.put("text", i < level ? "" + (i + 1) : "");
			list.add(map);
		}
		GridView level_grid = (GridView) findViewById(R.id.level_grid);
		level_grid.setAdapter(new SimpleAdapter(this, list, R.layout.gridview_level,
				new String[]{"image", "text"}, new int[]{R.id.level_image, R.id.grid_text}));
		level_grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With saved level 3, positions 0 to 2 are open, and position 5 only shows a toast.
		if (position < level) {
			FirstActivity.game_temporary = true;
			FirstActivity.temporary_level = position + 1;
			// Clearing the timed and brain flags makes the replay use questions.txt and the normal
			// level key.
			FirstActivity.game_timeMode = false;
			FirstActivity.game_brainMode = false;
			startActivity(new Intent(this, GameActivity.class));
			finish();
		} else {
			Toast.makeText(this, "请先完成前面的关卡", Toast.LENGTH_LONG).show();
		}
	}
}
