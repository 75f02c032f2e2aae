package cn.solrelin.game.honey.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.solrelin.game.honey.R;

import java.util.ArrayList;

/**
 * Fills the level grid: an unlocked level shows its number on the picture of the stars won on it
 * (GameInfo "level" + number), a locked one the lock.
 */
public class PointAdapter extends ArrayAdapter<LevelItem> {
	private static final int[] STAR_BACKGROUNDS = { R.drawable.bg_point,
			R.drawable.bg_point1, R.drawable.bg_point2, R.drawable.bg_point3 };

	public PointAdapter(Context context, int textViewResourceId,
			ArrayList<LevelItem> items) {
		super(context, textViewResourceId, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.pointitem, parent, false);
		}
		TextView point = (TextView) convertView.findViewById(R.id.pointitem);
		int level = getItem(position).getStateflag();
		if (level == -1) {
			point.setText("");
			point.setBackgroundResource(R.drawable.pointbg_lock);
		} else {
			int stars = getContext().getSharedPreferences("GameInfo", 0)
					.getInt("level" + level, 0);
			point.setText(String.valueOf(level));
			point.setBackgroundResource(STAR_BACKGROUNDS[stars]);
		}
		return convertView;
	}
}
