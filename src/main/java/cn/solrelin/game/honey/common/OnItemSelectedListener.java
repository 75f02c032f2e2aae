package cn.solrelin.game.honey.common;

/**
 * Told by ScrollLayout which page it has settled on.
 */
public interface OnItemSelectedListener {
	void onItemSelected(int position);
}
