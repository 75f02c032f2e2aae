package cn.solrelin.game.honey.common;

/**
 * One level of the level list: stateflag is the level's number when it is unlocked, -1 when it
 * is locked.
 */
public class LevelItem {
	private int stateflag;

	public int getStateflag() {
		return stateflag;
	}

	public void setStateflag(int stateflag) {
		this.stateflag = stateflag;
	}
}
