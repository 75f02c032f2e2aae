package cn.solrelin.game.honey.common;

import android.graphics.Point;

/**
 * A spark or flame drawn over the board: where it is, its kind, its frame and its alpha, which
 * starts fully visible.
 */
public class Mypoint {
	private Point point = new Point();
	private int iSort;
	private int iPicnum;
	private int iAlpha = 255;

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public int getiSort() {
		return iSort;
	}

	public void setiSort(int iSort) {
		this.iSort = iSort;
	}

	public int getiPicnum() {
		return iPicnum;
	}

	public void setiPicnum(int iPicnum) {
		this.iPicnum = iPicnum;
	}

	public int getiAlpha() {
		return iAlpha;
	}

	public void setiAlpha(int iAlpha) {
		this.iAlpha = iAlpha;
	}
}
