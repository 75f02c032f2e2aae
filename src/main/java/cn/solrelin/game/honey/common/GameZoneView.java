/*
 * Draws one game board onto a SurfaceView from a shared list of RectItems, and redraws it on a
 * background thread about every 30 ms while the surface exists. surfaceCreated starts
 * RefreshThread, which locks the canvas, calls onDraw and posts the frame; surfaceDestroyed nulls
 * refreshThread so the loop ends. Each frame draws the backgrounds, then the containers and birds
 * straight from arrRect, then the water path from threadArray and the dragged sprite, then the
 * small pieces and w items on top, and last the timer bar, stars, main sprite and flames. Callers
 * steer it through public fields and setters that the drawing thread reads each frame, and
 * clearInfo resets them between rounds.
 */
package cn.solrelin.game.honey.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.solrelin.game.honey.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * The sort code of each RectItem decides how it is drawn: 101-103 through drawW, 111-116 through
 * drawRect, 201-208 through drawContainer, and 300 as a bird or as the xx tile depending on its
 * index. Offsets given in dp are multiplied by density, while the backgrounds, the net and the
 * drag sprite use raw pixels.
 */
public class GameZoneView extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * Frame counter for drawBird. It goes up once for every bird drawn and wraps after 120, so all
	 * birds share one counter.
	 */
	private int iAnimation;
	/**
	 * Pixels per dp, set by setDensity. Every dp offset and the 40 dp cell size are scaled by it.
	 * At the default 0 the offsets collapse to 0, and createScaledBitmap in drawRect would be
	 * asked for a 0-pixel bitmap, which it rejects.
	 */
	private float density;
	/**
	 * Kept so that initBitmap and drawContainer can look up drawables by name. The constructors
	 * assign it before they call initBitmap, which needs it.
	 */
	private Context context;
	/**
	 * Pin overlay drawn over containers and over 111-119 pieces whose isBmoved is false.
	 */
	private Bitmap bitDingzi;
	private Bitmap bg_timer;
	/**
	 * Base images for the container sorts 201-208 and the w sorts 101-103. initBitmap decodes them
	 * up front, and drawContainer, drawW and drawMoving reuse them.
	 */
	private Bitmap bitmapr1,bitmapr2,bitmapr3,bitmapr4,bitmapw1,bitmapw2,bitmapw4,bitmapr6,bitmapr3a,bitmapr2a,bitmapr4a;
	/**
	 * Still images for sorts 111-116. drawRect loads each one the first time it draws an item of
	 * that sort with iPicnum 0. drawMoving reads these fields as they are, so a dragged piece
	 * whose sort has not been drawn that way shows nothing.
	 */
	private Bitmap bitmapp1,bitmapp2,bitmapp3,bitmapp4,bitmapp5,bitmapp6;
	/**
	 * Water path frames that drawBack caches on first use. A field ending in 1 holds the variant
	 * used when the item's direction is 1000.
	 */
	private Bitmap bitmapwater_1a,bitmapwater_1a1;
	private Bitmap bitmapwater_1b,bitmapwater_1b1;
	private Bitmap bitmapwater_1c,bitmapwater_1c1;
	private Bitmap bitmapwater_1d,bitmapwater_1d1;
	private Bitmap bitmapwater_1e,bitmapwater_1e1;
	private Bitmap bitmapwater_1f;
	private Bitmap bitmapwater_2a,bitmapwater_2a1;
	private Bitmap bitmapwater_2b,bitmapwater_2b1;
	private Bitmap bitmapwater_2c,bitmapwater_2c1;
	private Bitmap bitmapwater_2d,bitmapwater_2d1;
	private Bitmap bitmapwater_2e,bitmapwater_2e1;
	private Bitmap bitmapwater_2f;
	private Bitmap bitmapwater_3a,bitmapwater_3a1;
	private Bitmap bitmapwater_3b,bitmapwater_3b1;
	private Bitmap bitmapwater_3c,bitmapwater_3c1;
	private Bitmap bitmapwater_3d,bitmapwater_3d1;
	private Bitmap bitmapwater_3e,bitmapwater_3e1;
	private Bitmap bitmapwater_3f;
	private Bitmap bitmapsmallstar,bitmapnet;
	/**
	 * Tile image for sort 300 items at index 28 or later, loaded on first use.
	 */
	private Bitmap bitmapt;
	/**
	 * Frame of the main sprite picked by the most recent drawBeer call.
	 */
	public Bitmap bitmapBeer;
	private Bitmap bitmapBack;
	private Bitmap bitmapBack2;
	/**
	 * Two-frame bee shown on the timer bar. It starts as the ud set and can be pointed at any
	 * entry of arrBee.
	 */
	public Bitmap[] Beebitmap;
	/**
	 * Frame sets that initBitmap fills from numbered drawables. The bee sets and the beer hl and
	 * sm sets hold 2 frames each, cry holds 4, stars, out and brid hold 8, and beer ud holds 20.
	 */
	private Bitmap[] beeBitmapRT,beeBitmapLF,beeBitmapUD,beeBitmapMD,beerBitmapHL,beerBitmapSM,birdBitmap,
	beerBitmapUD,beerBitmapCY,spillBitmap,starBitmap;
	
	// 正在拖动的精灵的类型
	public int iMovingSort=-1; 
	/**
	 * Centre of the dragged sprite in screen pixels. drawMoving centres the bitmap on this point
	 * without scaling by density.
	 */
	public int iMovingX;
	public int iMovingY;
	
	/**
	 * Any value other than -1 makes onDraw draw the water path held in threadArray.
	 */
	public int iHasProgress=-1; 
	
	// 主精灵
	public RectItem itemBeer; 
	
	/**
	 * Board items supplied by setArrRect. onDraw reads the list by reference every frame, and the
	 * drawing helpers fetch items back from it by their position.
	 */
	private ArrayList<RectItem> arrRect;
	/**
	 * Path lists walked by drawBackFrame, which skips items with iPicnum 0. clearInfo empties it.
	 */
	public ArrayList<ArrayList<RectItem>> threadArray = new ArrayList<ArrayList<RectItem>>();
	
	//星星的位置
	public ArrayList<Mypoint> starPoint;
	/**
	 * Flame positions for drawSpillout. Each entry's iPicnum picks one of eight frames, so it must
	 * stay within 0-7.
	 */
	public ArrayList<Mypoint> spillPoint;
	
	/**
	 * Both lists are rebuilt every frame by onDraw. arrW takes sorts 101-109 and arrP takes the
	 * rest of sorts 1-199, and both are drawn after the containers and water so they appear above
	 * them.
	 */
	public ArrayList<RectItem> arrW = new ArrayList<RectItem>();
	public ArrayList<RectItem> arrP = new ArrayList<RectItem>();
	/**
	 * Timer progress. drawTimer moves the bee 0.65 dp per unit and also uses this value to pick
	 * the star and bee frames.
	 */
	public int iTime =0;
	/**
	 * Setting it to true ends RefreshThread once its current frame is done.
	 */
	public boolean bStop;
	/**
	 * Volatile so that the drawing thread sees surfaceDestroyed set it to null and leaves its
	 * loop. A thread also stops once a newer RefreshThread replaces it here.
	 */
	private volatile RefreshThread refreshThread;
	SurfaceHolder holder;
	/**
	 * Turns on the bg_net overlay drawn by drawNet.
	 */
	public boolean bDrawNet = false;
	/**
	 * The four two-frame bee sets, in the order lf, md, rt, ud, ready to be swapped into
	 * Beebitmap.
	 */
	public ArrayList<Bitmap[]> arrBee;
	/**
	 * Both constructors set context before initBitmap, which looks up drawables through it. They
	 * also register for surface callbacks, so drawing starts only once a surface exists.
	 */
	public GameZoneView(Context context) {
		super(context);
		threadArray = new ArrayList<ArrayList<RectItem>>();
		this.context = context;
		initBitmap();
		holder = this.getHolder();
		holder.addCallback(this);
	}

	/**
	 * Constructor used when the view is inflated from a layout. Here threadArray is the list made
	 * by the field initializer.
	 */
	public GameZoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBitmap();
		holder = this.getHolder();
		holder.addCallback(this);
	}

	/**
	 * Redraws about every 30 ms until bStop is true or the surface it draws on is destroyed.
	 */
	private class RefreshThread extends Thread{

		@Override
		public void run() {
			// The identity check lets surfaceDestroyed, or a newly started thread, stop this one
			// without any other signal.
			while(!bStop && refreshThread == this){
				Canvas c = null;
				try {
					// lockCanvas returns null when the surface is not ready. onDraw then throws on
					// the null canvas, the catch prints the exception, and the loop tries again on
					// the next pass.
					c = holder.lockCanvas();
					onDraw(c);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The sleep runs while the canvas is still locked and before it is posted, so
					// each frame takes its drawing time plus 30 ms.
					Thread.sleep(30);
					holder.unlockCanvasAndPost(c);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint imgPaint = new Paint();
		// Both lists are rebuilt from nothing each frame, so an item removed from arrRect stops
		// being drawn on the next frame.
		arrW.clear();
		arrP.clear();
		// The two backgrounds sit at raw pixel offsets that density does not scale.
		canvas.drawBitmap(bitmapBack, 0, 0, imgPaint);
		canvas.drawBitmap(bitmapBack2, 90, 1100, imgPaint);
		if (bDrawNet) {
			drawNet(canvas);
		}
		if (arrRect != null) {
			for (int i = 0; i < arrRect.size(); i++) {
				RectItem item = arrRect.get(i);
				// Sorts 1-199 are only collected here and drawn after the loop, so they sit above
				// containers, birds and the water path. Sorts 201-299 are drawn straight away.
				if(item.getSort()>0&&item.getSort()<200){
					if(item.getSort()>100&&item.getSort()<110){
						arrW.add(item);
					}else{
						arrP.add(item);
					}
				}else if(item.getSort()>200&&item.getSort()<300){
					drawContainer(item.getPoint(), canvas,
							item.getSort(), i);
				}else if(item.getSort()==300){
					// For sort 300, the first 28 positions of arrRect animate as birds, and later
					// positions get the still xx tile from drawRect.
					if(i<28){
						drawBird(canvas, item);
					}else{
						drawRect(item.getPoint(), canvas,
								item.getSort(), i);
					}
				}
			}
			// The water path is drawn after the containers so it overlays them, and the drag
			// sprite comes next so it stays above the board.
			if(iHasProgress!=-1){
				// 绘制路径
				drawBackFrame(canvas);
			}
			if(iMovingSort!=-1){
				drawMoving(canvas);
			}
			
		}
		// indexOf recovers the item's position, because drawRect and drawW fetch the item from
		// arrRect by index.
		for (int i = 0; i < arrP.size(); i++) {
			RectItem item = arrP.get(i);
			drawRect(item.getPoint(), canvas, item.getSort(),
					arrRect.indexOf(item));
		}
		for (int i = 0; i < arrW.size(); i++) {
			RectItem item = arrW.get(i);
			drawW(item.getPoint(), canvas, item.getSort(), arrRect.indexOf(item));
		}
		// 绘制进度条等
		drawTimer(canvas);
		
		// 绘制星星
		drawStar(canvas);
		// 绘制主精灵
		drawBeer(canvas);
		if (spillPoint.size() != 0) {
			// 绘制喷火
			drawSpillout(canvas);
		}
	}

	/**
	 * Picks the bitmap for sorts 111-116 and 300 and centres it on a 40 dp cell whose top-left
	 * corner is point. For 111-116, iPicnum 0 is the cached still image, 1-5 pick one of two
	 * frames by direction, and 6 is the last frame; frames other than 0 are decoded on every call.
	 * Example with density 2, point.x 100 and a bitmap 60 pixels wide: x = 100 + 40 - 30 = 110.
	 */
	private void drawRect(Point point, Canvas canvas, int sort, int position) {
		RectItem item = arrRect.get(position);
		int direction = item.getiDirection();
		Bitmap bitmap = null;
		switch (sort) {
			case 111:
				// Direction 7 picks the frame without the 1 suffix for sorts 111, 113 and 114.
				// Sorts 112 and 115 test for 1 instead, and sort 116 tests for -1.
				switch (item.getiPicnum()) {
				case 0:
					if(bitmapp1==null){
						bitmapp1 = BitmapFactory.decodeResource(getResources(), R.drawable.p1);
					}
					bitmap = bitmapp1;
					break;
				case 1:
					if (direction == 7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p1a);
					}
					else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p1a1);
					}
					break;
				case 2:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p1b);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p1b1);
					}
					break;
				case 3:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p1c);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p1c1);
					}
					break;
				case 4:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p1d);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p1d1);
					}
					break;
				case 5:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p1e);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p1e1);
					}
					break;
				case 6:
					bitmap = BitmapFactory
							.decodeResource(getResources(), R.drawable.p1f);
					break;
				// Only sort 111 falls back to its still image when iPicnum is out of range. The
				// other sorts leave bitmap null and draw nothing.
				default:
					if(bitmapp1==null){
						bitmapp1 = BitmapFactory.decodeResource(getResources(), R.drawable.p1);
					}
					bitmap = bitmapp1;
					break;
				}
				break;
			case 112:
				switch (item.getiPicnum()) {
				case 0:
					if(bitmapp2==null){
						bitmapp2 = BitmapFactory.decodeResource(getResources(), R.drawable.p2);
						// The still image for sort 112 is scaled to a 40 dp square once, when it
						// is first cached.
						bitmapp2 = Bitmap.createScaledBitmap(bitmapp2,(int)(40*density),(int)(40*density),true);
					}
					bitmap = bitmapp2;
					break;
				case 1:
					if(direction ==1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p2a);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p2a1);
					}
					break;
				case 2:
					if(direction ==1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p2b);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p2b1);
					}
					break;
				case 3:
					if(direction ==1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p2c);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p2c1);
					}
					break;
				case 4:
					if(direction ==1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p2d);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p2d1);
					}
					break;
				case 5:
					if(direction ==1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p2e);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p2e1);
					}
					break;
				case 6:
					bitmap = BitmapFactory
							.decodeResource(getResources(), R.drawable.p2f);
					break;
				}
				break;
			case 113:
				switch (item.getiPicnum()) {
				case 0:
					if(bitmapp3==null){
						bitmapp3 = BitmapFactory.decodeResource(getResources(), R.drawable.p3);
					}
					bitmap = bitmapp3;
					break;
				case 1:
					if (direction == 7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p3a);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p3a1);
					}
					break;
				case 2:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p3b);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p3b1);
					}
					break;
				case 3:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p3c);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p3c1);
					}
					break;
				case 4:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p3d);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p3d1);
					}
					break;
				case 5:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p3e);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p3e1);
					}
					break;
				case 6:
					bitmap = BitmapFactory
							.decodeResource(getResources(), R.drawable.p3f);
					break;
				}
				break;
			case 114:
				switch (item.getiPicnum()) {
				case 0:
					if(bitmapp4==null){
						bitmapp4 = BitmapFactory.decodeResource(getResources(), R.drawable.p4);
					}
					bitmap = bitmapp4;
					break;
				case 1:
					if (direction == 7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p4a);							}else{
									bitmap = BitmapFactory
											.decodeResource(getResources(), R.drawable.p4a1);	
								}
							
						
					
					break;
				case 2:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p4b);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p4b1);
					}
					break;
				case 3:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p4c);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p4c1);
					}
					break;
				case 4:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p4d);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p4d1);
					}
					break;
				case 5:
					if(direction==7){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p4e);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p4e1);
					}
					break;
				case 6:
					bitmap = BitmapFactory
							.decodeResource(getResources(), R.drawable.p4f);
					break;
				}
				break;
			case 115:
				switch (item.getiPicnum()) {
				case 0:
					if(bitmapp5==null){
						bitmapp5 = BitmapFactory.decodeResource(getResources(), R.drawable.p5);
					}
					bitmap = bitmapp5;
					break;
				case 1:
					if (direction == 1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p5a);	
						}else{
							bitmap = BitmapFactory
									.decodeResource(getResources(), R.drawable.p5a1);	
						}
					break;
				case 2:
					if(direction==1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p5b);
					}
					else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p5b1);	
					}
					break;
				case 3:
					if(direction==1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p5c);	
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p5c1);
					}
					break;
				case 4:
					if(direction==1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p5d);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p5d1);
					}
					break;
				case 5:
					if(direction==1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p5e);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p5e1);
					}
					break;
				case 6:
					bitmap = BitmapFactory
							.decodeResource(getResources(), R.drawable.p5f);
					break;
				}
				break;
			case 116:
				switch (item.getiPicnum()) {
				case 0:
					if(bitmapp6==null){
						bitmapp6 = BitmapFactory.decodeResource(getResources(), R.drawable.p6);
					}
					bitmap = bitmapp6;
					break;
				case 1:
					if (direction == -1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p6a);	
						}else{
							bitmap = BitmapFactory
									.decodeResource(getResources(), R.drawable.p6a1);
						}
					break;
				case 2:
					if(direction==-1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p6b);	
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p6b1);
					}
					break;
				case 3:
					if(direction==-1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p6c);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p6c1);
					}
					break;
				case 4:
					if(direction==-1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p6d);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p6d1);
					}
					break;
				case 5:
					if(direction==-1){
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p6e);
					}else{
						bitmap = BitmapFactory
								.decodeResource(getResources(), R.drawable.p6e1);
					}
					break;
				case 6:
					bitmap = BitmapFactory
							.decodeResource(getResources(), R.drawable.p6f);
					break;
				}
				break;
	
			case 300:
				if(bitmapt==null){
					bitmapt = BitmapFactory.decodeResource(getResources(), R.drawable.xx);
				}
				bitmap = bitmapt;
				break;
			}
		if (bitmap != null) {
			Paint imgPaint = new Paint();
			imgPaint.setAlpha(255);
			canvas.drawBitmap(bitmap,point.x + 20*density - bitmap.getWidth() / 2,
					point.y+20*density - bitmap.getHeight()/2, imgPaint);
			// The pin uses the sprite's top-left corner rather than its own centre. It marks
			// pieces in sorts 111-119 that have not been moved.
			if(!item.isBmoved()&&item.getSort()>110&&item.getSort()<120){
				canvas.drawBitmap(bitDingzi,point.x + 20*density - bitmap.getWidth() / 2,
						point.y+20*density - bitmap.getHeight()/2, imgPaint);
			}
		}
	}
	/**
	 * Draws sorts 101-103 as a base image standing on the cell's bottom edge, plus an overlay
	 * chosen by iPicnum. iPicnum 0 and 1 give frame a, 2-4 give b to d, and 5-9 alternate the two
	 * fire images. Sorts outside 101-103 draw nothing.
	 */
	public void drawW(Point point, Canvas canvas, int sort, int position) {
		RectItem item = arrRect.get(position);
		Bitmap bg= null;
		switch (sort) {
		case 101:
			switch (item.getiPicnum()) {
			case 0:
				if(bitmapw1==null){
					bitmapw1 = BitmapFactory.decodeResource(getResources(), R.drawable.w1);
				}
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w1_a);
				break;
			case 1:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w1_a);
				break;
			case 2:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w1_b);
				break;
			case 3:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w1_c);
				break;
			case 4:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w1_d);
				break;
			case 5:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire);
				break;
			case 6:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire_ff);
				break;
			case 7:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire);
				break;
			case 8:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire_ff);
				break;
			case 9:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire);
				break;	
			}
			// The base's bottom lands 4 dp below the cell bottom. With density 2, point.y 200 and
			// a base 70 pixels high: y = 200 + 80 - 70 + 8 = 218.
			if(bitmapw1!=null){
				canvas.drawBitmap(bitmapw1, point.x + 20*density
						- bitmapw1.getWidth() / 2, point.y
						+ 40 * density
						- bitmapw1.getHeight() + 4*density, null);
			}
			// For sort 101 the overlay's top sits half the base's height above the cell bottom.
			// For 102 and 103 the overlay's own bottom rests on the cell bottom.
			if(bg!=null){
				canvas.drawBitmap(bg, point.x + 20*density
						- bg.getWidth() / 2, point.y
						+ 40 * density
						- bitmapw1.getHeight() /2, null);
			}
			
			break;
		case 102:
			switch (item.getiPicnum()) {
			case 0:
				if(bitmapw2==null){
					bitmapw2 = BitmapFactory.decodeResource(getResources(), R.drawable.w2);
				}
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w2_a);
				break;
			case 1:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w2_a);
				break;
			case 2:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w2_b);
				break;
			case 3:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w2_c);
				break;
			case 4:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w2_d);
				break;
			case 5:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire);
				break;
			case 6:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire_ff);
				break;
			case 7:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire);
				break;
			case 8:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire_ff);
				break;
			case 9:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire);
				break;	
			}
			if(bitmapw2!=null){
				canvas.drawBitmap(bitmapw2, point.x + 20*density
						- bitmapw2.getWidth() / 2, point.y
						+ 40 * density
						- bitmapw2.getHeight() + 4*density, null);
			}
			if(bg!=null){
				
				canvas.drawBitmap(bg, point.x + 20*density
						- bg.getWidth() / 2, point.y
						+ 40 * density
						- bg.getHeight(), null);
			}
			
			break;
		case 103:
			switch (item.getiPicnum()) {
			case 0:
				if(bitmapw4==null){
					bitmapw4 = BitmapFactory.decodeResource(getResources(), R.drawable.w4);
				}
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w4_a);
				break;
			case 1:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w4_a);
				break;
			case 2:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w4_b);
				break;
			case 3:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w4_c);
				break;
			case 4:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w4_d);
				break;
			case 5:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire);
				break;
			case 6:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire_ff);
				break;
			case 7:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire);
				break;
			case 8:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire_ff);
				break;
			case 9:
				bg = BitmapFactory.decodeResource(getResources(), R.drawable.w_fire);
				break;	
			}
			if(bitmapw4!=null){
				canvas.drawBitmap(bitmapw4, point.x + 20*density
						- bitmapw4.getWidth() / 2, point.y
						+ 40 * density
						- bitmapw4.getHeight() + 4*density, null);
			}
			if(bg!=null){
				canvas.drawBitmap(bg, point.x + 20*density
						- bg.getWidth() / 2, point.y
						+ 40 * density
						- bg.getHeight(), null);
			}
			
			break;
		}
	}

	/**
	 * Draws one water path item, unscaled, with its top-left at the item's point. iPicnum 1-6,
	 * 7-12 and 13-18 pick frames a to f of the three water series, and direction 1000 switches to
	 * the 1 variant. Frame f of series 1 and 2 has no variant, so with direction 1000 those items
	 * draw nothing; 18 ignores direction. Any other iPicnum draws nothing.
	 */
	private void drawBack(RectItem item, Canvas canvas) {
		Bitmap bitmap = null;
		switch (item.getiPicnum()) {
			case 1:
				if(item.getiDirection() != 1000){
					if(bitmapwater_1a==null){
						bitmapwater_1a = BitmapFactory.decodeResource(getResources(), R.drawable.water_1a);
					}
					bitmap =bitmapwater_1a;
				}else{
					if(bitmapwater_1a1==null){
						bitmapwater_1a1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_1a1);
					}
					bitmap = bitmapwater_1a1;
				}
				break;
			case 2:
				if(item.getiDirection() != 1000){
					if(bitmapwater_1b==null){
						bitmapwater_1b = BitmapFactory.decodeResource(getResources(), R.drawable.water_1b);
					}
					bitmap =bitmapwater_1b;
				}else{
					if(bitmapwater_1b1==null){
						bitmapwater_1b1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_1b1);
					}
					bitmap = bitmapwater_1b1;
				}
				break;
			case 3:
				if(item.getiDirection() != 1000){
					if(bitmapwater_1c==null){
						bitmapwater_1c = BitmapFactory.decodeResource(getResources(), R.drawable.water_1c);
					}
					bitmap =bitmapwater_1c;
				}else{
					if(bitmapwater_1c1==null){
						bitmapwater_1c1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_1c1);
					}
					bitmap = bitmapwater_1c1;
				}
				break;
			case 4:
				if(item.getiDirection() != 1000){
					if(bitmapwater_1d==null){
						bitmapwater_1d = BitmapFactory.decodeResource(getResources(), R.drawable.water_1d);
					}
					bitmap =bitmapwater_1d;
				}else{
					if(bitmapwater_1d1==null){
						bitmapwater_1d1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_1d1);
					}
					bitmap = bitmapwater_1d1;
				}
				break;
			case 5:
				if(item.getiDirection() != 1000){
					if(bitmapwater_1e==null){
						bitmapwater_1e = BitmapFactory.decodeResource(getResources(), R.drawable.water_1e);
					}
					bitmap =bitmapwater_1e;
				}else{
					if(bitmapwater_1e1==null){
						bitmapwater_1e1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_1e1);
					}
					bitmap = bitmapwater_1e1;
				}
				break;
			case 6:
				if(item.getiDirection() != 1000){
					if(bitmapwater_1f==null){
						bitmapwater_1f = BitmapFactory.decodeResource(getResources(), R.drawable.water_1f);
					}
					bitmap =bitmapwater_1f;
				}
				break;
			
			case 7:
				if(item.getiDirection() != 1000){
					if(bitmapwater_2a==null){
						bitmapwater_2a = BitmapFactory.decodeResource(getResources(), R.drawable.water_2a);
					}
					bitmap =bitmapwater_2a;
				}else{
					if(bitmapwater_2a1==null){
						bitmapwater_2a1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_2a1);
					}
					bitmap = bitmapwater_2a1;
				}
				break;
			case 8:
				if(item.getiDirection() != 1000){
					if(bitmapwater_2b==null){
						bitmapwater_2b = BitmapFactory.decodeResource(getResources(), R.drawable.water_2b);
					}
					bitmap =bitmapwater_2b;
				}else{
					if(bitmapwater_2b1==null){
						bitmapwater_2b1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_2b1);
					}
					bitmap = bitmapwater_2b1;
				}
				break;
			case 9:
				if(item.getiDirection() != 1000){
					if(bitmapwater_2c==null){
						bitmapwater_2c = BitmapFactory.decodeResource(getResources(), R.drawable.water_2c);
					}
					bitmap =bitmapwater_2c;
				}else{
					if(bitmapwater_2c1==null){
						bitmapwater_2c1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_2c1);
					}
					bitmap = bitmapwater_2c1;
				}
				break;
			case 10:
				if(item.getiDirection() != 1000){
					if(bitmapwater_2d==null){
						bitmapwater_2d = BitmapFactory.decodeResource(getResources(), R.drawable.water_2d);
					}
					bitmap =bitmapwater_2d;
				}else{
					if(bitmapwater_2d1==null){
						bitmapwater_2d1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_2d1);
					}
					bitmap = bitmapwater_2d1;
				}
				break;
			case 11:
				if(item.getiDirection() != 1000){
					if(bitmapwater_2e==null){
						bitmapwater_2e = BitmapFactory.decodeResource(getResources(), R.drawable.water_2e);
					}
					bitmap =bitmapwater_2e;
				}else{
					if(bitmapwater_2e1==null){
						bitmapwater_2e1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_2e1);
					}
					bitmap = bitmapwater_2e1;
				}
				break;
			case 12:
				if(item.getiDirection() != 1000){
					if(bitmapwater_2f==null){
						bitmapwater_2f = BitmapFactory.decodeResource(getResources(), R.drawable.water_2f);
					}
					bitmap =bitmapwater_2f;
				}
				break;
			
			case 13:
				if(item.getiDirection() != 1000){
					if(bitmapwater_3a==null){
						bitmapwater_3a = BitmapFactory.decodeResource(getResources(), R.drawable.water_3a);
					}
					bitmap =bitmapwater_3a;
				}else{
					if(bitmapwater_3a1==null){
						bitmapwater_3a1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_3a1);
					}
					bitmap = bitmapwater_3a1;
				}
				break;
			case 14:
				if(item.getiDirection() != 1000){
					if(bitmapwater_3b==null){
						bitmapwater_3b = BitmapFactory.decodeResource(getResources(), R.drawable.water_3b);
					}
					bitmap =bitmapwater_3b;
				}else{
					if(bitmapwater_3b1==null){
						bitmapwater_3b1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_3b1);
					}
					bitmap = bitmapwater_3b1;
				}
				break;
			case 15:
				if(item.getiDirection() != 1000){
					if(bitmapwater_3c==null){
						bitmapwater_3c = BitmapFactory.decodeResource(getResources(), R.drawable.water_3c);
					}
					bitmap =bitmapwater_3c;
				}else{
					if(bitmapwater_3c1==null){
						bitmapwater_3c1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_3c1);
					}
					bitmap = bitmapwater_3c1;
				}
				break;
			case 16:
				if(item.getiDirection() != 1000){
					if(bitmapwater_3d==null){
						bitmapwater_3d = BitmapFactory.decodeResource(getResources(), R.drawable.water_3d);
					}
					bitmap =bitmapwater_3d;
				}else{
					if(bitmapwater_3d1==null){
						bitmapwater_3d1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_3d1);
					}
					bitmap = bitmapwater_3d1;
				}
				break;
			case 17:
				if(item.getiDirection() != 1000){
					if(bitmapwater_3e==null){
						bitmapwater_3e = BitmapFactory.decodeResource(getResources(), R.drawable.water_3e);
					}
					bitmap =bitmapwater_3e;
				}else{
					if(bitmapwater_3e1==null){
						bitmapwater_3e1 = BitmapFactory.decodeResource(getResources(), R.drawable.water_3e1);
					}
					bitmap = bitmapwater_3e1;
				}
				break;
			case 18:
				if(bitmapwater_3f==null){
					bitmapwater_3f = BitmapFactory.decodeResource(getResources(), R.drawable.water_3f);
				}
				bitmap =bitmapwater_3f;
				break;
			}
		if(bitmap!=null){
			canvas.drawBitmap(bitmap, item.getPoint().x
					, item.getPoint().y, null);
		}
	}
	/**
	 * Draws sorts 201-208 with the top-left at point, raised by 6 dp, then adds the pin while the
	 * item is unmoved. iPicnum 0 uses the cached base image. Any other value loads a drawable
	 * named by the base name followed by the number, so sort 204 with iPicnum 3 looks up r33,
	 * decoded again on every call.
	 */
	private void drawContainer(Point point, Canvas canvas, int sort,
									int position) {
		RectItem item = arrRect.get(position);
		Bitmap bitmap = null;
		Resources res=context.getResources();
		String packageName=context.getPackageName();
		int id = 0;
		switch (sort) {
			case 201:
				if(item.getiPicnum() == 0){
					if(bitmapr1==null){
						bitmapr1 = BitmapFactory.decodeResource(getResources(), R.drawable.r1);
					}
					bitmap = bitmapr1;
				}
				else{
					id = res.getIdentifier("r1"+item.getiPicnum(), "drawable",packageName);
					bitmap = BitmapFactory.decodeResource(getResources(), id);
				}
				break;
			case 202:
				if(item.getiPicnum() == 0){
					if(bitmapr2==null){
						bitmapr2 = BitmapFactory.decodeResource(getResources(), R.drawable.r2);
					}
					bitmap = bitmapr2;
				}else{
					id = res.getIdentifier("r2"+item.getiPicnum(), "drawable",packageName);
					bitmap = BitmapFactory.decodeResource(getResources(), id);
				}
				break;
			case 203:
				if(item.getiPicnum() == 0){
					if(bitmapr2a==null){
						bitmapr2a = BitmapFactory.decodeResource(getResources(), R.drawable.r2a);
					}
					bitmap = bitmapr2a;
				}
				else{
					id = res.getIdentifier("r2a"+item.getiPicnum(), "drawable",packageName);
					bitmap = BitmapFactory.decodeResource(getResources(), id);
				}
				break;
			case 204:
				if(item.getiPicnum() == 0){
					if(bitmapr3==null){
						bitmapr3 = BitmapFactory.decodeResource(getResources(), R.drawable.r3);
					}
					bitmap = bitmapr3;
				}
				else{
					id = res.getIdentifier("r3"+item.getiPicnum(), "drawable",packageName);
					bitmap = BitmapFactory.decodeResource(getResources(), id);
				}
				break;
			case 205:
				if(item.getiPicnum() == 0){
					if(bitmapr4==null){
						bitmapr4 = BitmapFactory.decodeResource(getResources(), R.drawable.r4);
					}
					bitmap = bitmapr4;
				}else{
					id = res.getIdentifier("r4"+item.getiPicnum(), "drawable",packageName);
					bitmap = BitmapFactory.decodeResource(getResources(), id);
				}
				break;
			case 206:
				if(item.getiPicnum() == 0){
					if(bitmapr6==null){
						bitmapr6 = BitmapFactory.decodeResource(getResources(), R.drawable.r6);
					}
					bitmap = bitmapr6;
				}
				else{
					id = res.getIdentifier("r6"+item.getiPicnum(), "drawable",packageName);
					bitmap = BitmapFactory.decodeResource(getResources(), id);
				}
				break;
			case 207:
				if(item.getiPicnum() == 0){
					if(bitmapr3a==null){
						bitmapr3a = BitmapFactory.decodeResource(getResources(), R.drawable.r3a);
					}
					bitmap = bitmapr3a;
				}
				else{
					id = res.getIdentifier("r3a"+item.getiPicnum(), "drawable",packageName);
					bitmap = BitmapFactory.decodeResource(getResources(), id);
				}
				break;
			case 208:
				if(item.getiPicnum() == 0){
					if(bitmapr4a==null){
						bitmapr4a = BitmapFactory.decodeResource(getResources(), R.drawable.r4a);
					}
					bitmap = bitmapr4a;
				}
				else{
					id = res.getIdentifier("r4a"+item.getiPicnum(), "drawable",packageName);
					bitmap = BitmapFactory.decodeResource(getResources(), id);
				}
				break;		
		}
		if(bitmap!=null){
			Paint imgPaint = new Paint();
			imgPaint.setAlpha(255);
			canvas.drawBitmap(bitmap, point.x,
					point.y- 6 *density, imgPaint);
			if(!item.isBmoved()){
				canvas.drawBitmap(bitDingzi, point.x,
						point.y- 6 *density, imgPaint);
			}
		}
		
	}
	/**
	 * Decodes the images needed from the start and creates the star and flame lists, so it must
	 * run before the first frame. Numbered frames are looked up by name with a suffix starting at
	 * 1. A single loop of 20 fills each set while i is below that set's size; for example, i = 5
	 * loads only beer6, stars6, out6 and brid6.
	 */
	public void initBitmap() {
		starPoint = new ArrayList<Mypoint>();
		bitDingzi = BitmapFactory.decodeResource(getResources(), R.drawable.dingzi);
		bg_timer = BitmapFactory.decodeResource(getResources(), R.drawable.bg_timer);
		bitmapr1 = BitmapFactory.decodeResource(getResources(), R.drawable.r1);
		bitmapr2 = BitmapFactory.decodeResource(getResources(), R.drawable.r2);
		bitmapr3 = BitmapFactory.decodeResource(getResources(), R.drawable.r3);
		bitmapr3a = BitmapFactory.decodeResource(getResources(), R.drawable.r3a);
		bitmapr2a = BitmapFactory.decodeResource(getResources(), R.drawable.r2a);
		bitmapr4 = BitmapFactory.decodeResource(getResources(), R.drawable.r4);
		bitmapr4a = BitmapFactory.decodeResource(getResources(), R.drawable.r4a);
		bitmapr6 = BitmapFactory.decodeResource(getResources(), R.drawable.r6);
		bitmapw1 = BitmapFactory.decodeResource(getResources(), R.drawable.w1);
		bitmapw2 = BitmapFactory.decodeResource(getResources(), R.drawable.w2);
		bitmapw4 = BitmapFactory.decodeResource(getResources(), R.drawable.w4);
		bitmapBack = BitmapFactory.decodeResource(getResources(), R.drawable.bg_game);
		bitmapBack2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_game2);
		bitmapsmallstar = BitmapFactory.decodeResource(getResources(), R.drawable.point_fire);
		bitmapnet = BitmapFactory.decodeResource(getResources(), R.drawable.bg_net);
		starBitmap = new Bitmap[8];
		beerBitmapUD = new Bitmap[20];
		beerBitmapHL = new Bitmap[2];
		beerBitmapSM = new Bitmap[2];
		beeBitmapLF = new Bitmap[2];
		spillBitmap = new Bitmap[8];
		beerBitmapCY = new Bitmap[4];
		birdBitmap = new Bitmap[8];
		arrBee = new ArrayList<Bitmap[]>();
		spillPoint = new ArrayList<Mypoint>();
		 beeBitmapMD = new Bitmap[2];
		 beeBitmapRT = new Bitmap[2];
		 beeBitmapUD = new Bitmap[2];
		 arrBee.add(beeBitmapLF);
		 arrBee.add(beeBitmapMD);
		 arrBee.add(beeBitmapRT);
		 arrBee.add(beeBitmapUD);
		 // The timer bee starts with the ud frames.
		 Beebitmap = beeBitmapUD;
		Resources res=context.getResources();
		String packageName=context.getPackageName();
		int id = 0;
		for (int i = 0; i < 20; i++) {
			if(i<2){
				 id = res.getIdentifier("beer_hl"+(i+1), "drawable",packageName);
				 beerBitmapHL[i] = BitmapFactory.decodeResource(getResources(), id);
				  id = res.getIdentifier("beer_sm"+(i+1), "drawable",packageName);
				 beerBitmapSM[i] = BitmapFactory.decodeResource(getResources(), id);
				 id = res.getIdentifier("bee_lf"+(i+1), "drawable",packageName);
				 beeBitmapLF[i] = BitmapFactory.decodeResource(getResources(), id);
				 id = res.getIdentifier("bee_md"+(i+1), "drawable",packageName);
				 beeBitmapMD[i] = BitmapFactory.decodeResource(getResources(), id);
				 id = res.getIdentifier("bee_rt"+(i+1), "drawable",packageName);
				 beeBitmapRT[i] = BitmapFactory.decodeResource(getResources(), id);
				 id = res.getIdentifier("bee_ud"+(i+1), "drawable",packageName);
				 beeBitmapUD[i] = BitmapFactory.decodeResource(getResources(), id);
			}
			if(i<4){
				 id = res.getIdentifier("beer_cry"+(i+1), "drawable",packageName);
				 beerBitmapCY[i] = BitmapFactory.decodeResource(getResources(), id);
			}
			if(i<8){
				
				id = res.getIdentifier("stars"+(i+1), "drawable",packageName);
				starBitmap[i] = BitmapFactory.decodeResource(getResources(), id);
				id = res.getIdentifier("out"+(i+1), "drawable",packageName);
				 spillBitmap[i] = BitmapFactory.decodeResource(getResources(), id);
				  id = res.getIdentifier("brid"+(i+1), "drawable",packageName);
				 birdBitmap[i] = BitmapFactory.decodeResource(getResources(), id);
			}
			 id = res.getIdentifier("beer"+(i+1), "drawable",packageName);
			 beerBitmapUD[i] = BitmapFactory.decodeResource(getResources(), id);
		}
		
	}
	
	
	/**
	 * All birds share iAnimation and each call advances it, so a bird's frame depends on how many
	 * birds were drawn before it. Frames 0-3 cycle every 4 steps while iAnimation%40 is at most
	 * 20, and frames 4-7 are used otherwise. At 25 the index is 25/4%4+4 = 6; at 10 it is 2.
	 */
	private void drawBird(Canvas canvas, RectItem item) {
		// The reset comes before the counter is used, so it runs from 0 to 120 and then starts
		// over.
		if(iAnimation>120){
			iAnimation=0;
		}
		Bitmap bit = null;
		if(iAnimation%40>20){
			bit = birdBitmap[(iAnimation/4)%4+4];
		}else{
			bit = birdBitmap[(iAnimation/4)%4];
		}
		Paint imgPaint = new Paint();
		canvas.drawBitmap(bit, item.getPoint().x, item.getPoint().y, imgPaint);
		iAnimation++;
	}

	/**
	 * Draws the piece being dragged, centred on iMovingX and iMovingY, using the cached still
	 * image for iMovingSort. Only sorts 111-116 and 201-208 have such an image. Other sorts draw
	 * nothing, and so do 111-116 pieces whose image drawRect has not cached yet.
	 */
	private void drawMoving(Canvas canvas) {
		Paint imgPaint = new Paint();
		Bitmap bitmap =null;
		switch (iMovingSort) {
		
		case 111:
			bitmap = bitmapp1;
			break;
		case 112:
			bitmap = bitmapp2;
			break;
		case 113:
			bitmap = bitmapp3;
			break;
		case 114:
			bitmap = bitmapp4;
			break;
		case 115:
			bitmap = bitmapp5;
			break;
		case 116:
			bitmap = bitmapp6;
			break;
			case 201:
				bitmap = bitmapr1;
				break;
			case 202:
				bitmap = bitmapr2;
				break;
			case 203:
				bitmap = bitmapr2a;
				break;
			case 204:
				bitmap = bitmapr3;
				break;
			case 205:
				bitmap = bitmapr4;
				break;
			case 206:
				bitmap = bitmapr6;
				break;
			case 207:
				bitmap = bitmapr3a;
				break;
			case 208:
				bitmap = bitmapr4a;
				break;
			}
		if(bitmap!=null){
			canvas.drawBitmap(bitmap, iMovingX-bitmap.getWidth()/2,iMovingY-bitmap.getHeight()/2, imgPaint);
		}
		
	}

	/**
	 * Visits the path lists in order, so where they overlap, later lists paint over earlier ones.
	 */
	public void drawBackFrame(Canvas canvas) {
		for (int i = 0; i < threadArray.size(); i++) {
			for (RectItem item : threadArray.get(i)) {
				if(item.getiPicnum()!=0){
					drawBack(item,canvas);
				}				
			}
		}
	}
	/**
	 * Chooses the frame set from iSortAnimation: 500 is ud, 501 sm, 502 hl, 503 cry, and any other
	 * value falls back to ud. It then centres the frame on itemBeer's point. iPicnum must fit the
	 * chosen set: 0-19 for ud, 0-1 for sm and hl, 0-3 for cry.
	 */
	public void drawBeer(Canvas canvas) {
		Paint imgPaint = new Paint();
		// itemBeer has no default value, so it must be assigned before the first frame is drawn.
		Point point = itemBeer.getPoint();
		switch (itemBeer.getiSortAnimation()) {
		case 500:
			bitmapBeer = beerBitmapUD[itemBeer.getiPicnum()];
			break;
		case 501:
			bitmapBeer = beerBitmapSM[itemBeer.getiPicnum()];
			break;
		case 502:
			bitmapBeer = beerBitmapHL[itemBeer.getiPicnum()];
			break;
		case 503:
			bitmapBeer = beerBitmapCY[itemBeer.getiPicnum()];
			break;
		default:
			bitmapBeer = beerBitmapUD[itemBeer.getiPicnum()];
			break;
		}
		if(bitmapBeer!=null){
			canvas.drawBitmap(bitmapBeer, point.x - bitmapBeer.getWidth() / 2,
					point.y - bitmapBeer.getHeight() / 2, imgPaint);
		}
	}

	/**
	 * ro is the bee's x position in pixels, at 0.65 dp per iTime unit. Each star, at 65, 130 or
	 * 195 dp, stays visible until the bee reaches it, and their frame indexes differ by 2 so they
	 * twinkle out of step. With density 2 and iTime 100, ro is 130, so the first star is gone and
	 * the other two remain.
	 */
	public  void drawTimer(Canvas canvas) {
		Paint imgPaint = new Paint();
		canvas.drawBitmap(bg_timer, 0, 0, imgPaint);
		float ro= iTime*0.65f*density;
		if (ro<65*density) {
			canvas.drawBitmap(starBitmap[iTime%8], 65f*density, 10f*density, imgPaint);
		}
		if (ro<130*density) {
			canvas.drawBitmap(starBitmap[(iTime+2)%8], 130f*density, 10f*density, imgPaint);
		}
		if (ro<195*density) {
			canvas.drawBitmap(starBitmap[(iTime+4)%8], 195f*density, 10f*density, imgPaint);
		}
		// Every entry of arrBee has two frames, so iTime%2 fits whichever set Beebitmap points at.
		Bitmap bitmap = Beebitmap[iTime%2];
		canvas.drawBitmap(bitmap,ro-17.5f*density, 10f*density, imgPaint);
	}
	/**
	 * Moves each star in place by a random jitter, then fades it. x shifts by -19 to 20 pixels,
	 * and y rises by 0 to 14. Alpha drops by 15 per frame and snaps to 0 once it falls below 100,
	 * so a star starting at 255 reaches 90 on its eleventh frame and becomes 0.
	 */
	public void drawStar(Canvas canvas) {
		Paint imgPaint = new Paint();
		
		for (int i = 0; i < starPoint.size(); i++) {
			
			Random rand = new Random();
			int x = rand.nextInt(40);
			int y = rand.nextInt(15);
			// Draws of 21-39 become -19 to -1, which keeps the sideways drift nearly balanced.
			if (x>20) {
				x=x-40;
			}
			starPoint.get(i).getPoint().x = starPoint.get(i).getPoint().x+x;
			starPoint.get(i).getPoint().y = starPoint.get(i).getPoint().y-y;
			// Alpha 0 marks a finished star and is never changed again. The star keeps moving and
			// is drawn fully transparent until clearInfo empties the list.
			if (starPoint.get(i).getiAlpha()!=0) {
				starPoint.get(i).setiAlpha(starPoint.get(i).getiAlpha()-15);
				if (starPoint.get(i).getiAlpha()<100) {
					starPoint.get(i).setiAlpha(0);
				}
			}
			imgPaint.setAlpha(starPoint.get(i).getiAlpha());
			canvas.drawBitmap(bitmapsmallstar, starPoint.get(i).getPoint().x,
					starPoint.get(i).getPoint().y, imgPaint);
		}
	}

	/**
	 * 绘制喷出的火焰
	 * @param canvas
	 */
	public void drawSpillout(Canvas canvas) {
		for (int i = 0; i < spillPoint.size(); i++) {
			// iPicnum runs from 0 to 7, matching the frames "out1" to "out8". Sort 1 draws
			// the flame 9 dp higher. Both kinds are shifted 8 dp to the right.
			Bitmap bitmap = spillBitmap[spillPoint.get(i).getiPicnum()];
			if(spillPoint.get(i).getiSort()==1){
				canvas.drawBitmap(bitmap, spillPoint.get(i).getPoint().x
						- bitmap.getWidth() / 2+8*density, spillPoint.get(i).getPoint().y
						- bitmap.getHeight() / 2-9*density, new Paint());
			}else{
				canvas.drawBitmap(bitmap, spillPoint.get(i).getPoint().x
						- bitmap.getWidth() / 2+8*density, spillPoint.get(i).getPoint().y
						- bitmap.getHeight() / 2, new Paint());
			}
			
			
		}
		

	}
	/**
	 * 绘制网纹
	 * @param canvas
	 */
	public void drawNet(Canvas canvas) {
		// The net is placed at a fixed pixel offset of 55, 100 that density does not scale.
		Paint paint = new Paint();
		canvas.drawBitmap(bitmapnet, 55f,100 , paint);
	}
	/**
	 * Draws the same net image at the origin instead.
	 */
	public void drawGame2(Canvas canvas){
		Paint paint = new Paint();
		canvas.drawBitmap(bitmapnet, 0, 0, paint);
	}

	/**
	 * Every dp offset reads this value at draw time, so a change takes effect on the next frame.
	 */
	public void setDensity(float density) {
		this.density = density;
	}

	/**
	 * Keeps the caller's list rather than a copy, so changes the caller makes later show up on the
	 * next frame.
	 */
	public void setArrRect(ArrayList<RectItem> arrRect) {
		this.arrRect = arrRect;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each creation of the surface starts a refresh thread; surfaceDestroyed ends it.
		refreshThread = new RefreshThread();
		refreshThread.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Nulling the field makes the thread's identity check fail, so the thread exits after
		// finishing its current frame. This method does not wait for the thread to end.
		refreshThread = null;
	}

	/**
	 * Resets the per-round state: flames, stars, water path, drag, net and timer. arrRect,
	 * itemBeer, bStop and the bird counter are left unchanged.
	 */
	public void clearInfo() {
		spillPoint.clear();
		bDrawNet = false;
		iMovingSort = -1;
		starPoint.clear();
		iTime = 0;
		threadArray.clear();
		iHasProgress = -1;
	}
}
