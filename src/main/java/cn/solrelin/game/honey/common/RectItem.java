/*
 * Holds the state of one board cell, or the bee, as plain fields with one getter and one setter
 * each. No method checks, clamps or derives a value, so every rule about these values is kept by
 * the code that sets them.
 */
package cn.solrelin.game.honey.common;

import android.graphics.Point;

/**
 * One cell of the board, or the bee. iBelongto is the anchor index of the piece that covers the
 * cell, -1 while the cell is free.
 */
public class RectItem {
	/**
	 * Starts null, unlike the point in Mypoint, so a cell needs setPoint before anything reads
	 * getPoint's result.
	 */
	private Point point;
	/**
	 * Until set, the int fields other than iBelongto are 0 and both booleans are false.
	 */
	private int sort;
	private int iLeftWater;
	private boolean bmoved;
	private int iBelongto = -1;
	private int iPicnum;
	private int iDirection;
	private boolean bHasUsed;
	private int iSortAnimation;

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getiLeftWater() {
		return iLeftWater;
	}

	public void setiLeftWater(int iLeftWater) {
		this.iLeftWater = iLeftWater;
	}

	public boolean isBmoved() {
		return bmoved;
	}

	public void setBmoved(boolean bmoved) {
		this.bmoved = bmoved;
	}

	public int getiBelongto() {
		return iBelongto;
	}

	public void setiBelongto(int iBelongto) {
		this.iBelongto = iBelongto;
	}

	public int getiPicnum() {
		return iPicnum;
	}

	public void setiPicnum(int iPicnum) {
		this.iPicnum = iPicnum;
	}

	public int getiDirection() {
		return iDirection;
	}

	public void setiDirection(int iDirection) {
		this.iDirection = iDirection;
	}

	public boolean isbHasUsed() {
		return bHasUsed;
	}

	public void setbHasUsed(boolean bHasUsed) {
		this.bHasUsed = bHasUsed;
	}

	public int getiSortAnimation() {
		return iSortAnimation;
	}

	public void setiSortAnimation(int iSortAnimation) {
		this.iSortAnimation = iSortAnimation;
	}
}
