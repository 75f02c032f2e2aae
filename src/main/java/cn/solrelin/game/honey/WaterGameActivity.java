/*
 * Runs one level of a grid puzzle. A 7-by-10 board of RectItem cells is built from a level string,
 * and the player drags movable pieces around it. The touch listener lifts a piece with unRelation,
 * picks a drop anchor with getArrivePosition, checks it with Verification and links it again with
 * Relation. Start, or 400 timer ticks, launches one startProcess thread per source cell; these
 * threads walk a stream of water through pipes into tanks and share arrRect, bOver, bStop and the
 * map of running sources. The last thread to finish posts to mHandler, which opens the inner
 * PopupWindow for stars, replay, menu or next level, while two more threads animate the sources
 * and the bee and the lifecycle callbacks rewind or release the MediaPlayers.
 */
package cn.solrelin.game.honey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solrelin.game.honey.common.BetterPopupWindow;
import cn.solrelin.game.honey.common.GameZoneView;
import cn.solrelin.game.honey.common.Mypoint;
import cn.solrelin.game.honey.common.RectItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All game state lives on the activity itself; flow threads read and write arrRect, bOver, bStop
 * and fields of the view directly, and only map is guarded by a lock.
 */
public class WaterGameActivity extends Activity {

	// 自定义View
	GameZoneView view;
	// 游戏物件对象
	private RectItem itemBeer;
	// 物件数组
	private ArrayList<RectItem> arrRect;
	/**
	 * Every thread started by startProcess is appended here so stopThread can interrupt it.
	 */
	private ArrayList<Thread> arrThread;
	// 线程结束控制变量
	private boolean bStop;
	// 笑脸位置索引集合
	private ArrayList<Integer> arrWlocation;
	// 物件类型记录数组
	private int[] arrSort;
	// 物件属性记录数组
	private int[] arrFlag;

	// 记录当前关卡
	private int ilevel;
	// 结束标记
	private boolean bOver;
	// 开始按钮
	Button btnStart;
	// 控制泡泡消息
	private final int MSG_SHOW_WINOROVER = 1001;
	/**
	 * Tick message from the TimerTask; it has the same value as TAG_BTN_MUSIC, which does not
	 * clash because one is only compared with Message.what in mHandler and the other with view
	 * tags in mClick.
	 */
	private final int MSG_TIMETASKER = 1004;
	/**
	 * View tags set with setTag on the three buttons so the shared mClick listener can tell them
	 * apart in one switch.
	 */
	private final int TAG_BTN_START = 1002;
	private final int TAG_BTN_RESTART = 1003;
	private final int TAG_BTN_MUSIC = 1004;
	/**
	 * Posted to open the result popup, at once on success or 2000 ms later on failure; back,
	 * restart and destroy remove it so a pending popup is dropped.
	 */
	private final int MSG_SHOW_POP = 1005;
	// 物件距边界距离
	private final int Margin_Top = 100;
	/**
	 * The three margins are in dp and every use multiplies them by density, so at density 2 the
	 * board's left edge sits at 80 px and its top at 200 px.
	 */
	private final int Margin_Middle = 10;
	private final int Margin_LEFT = 40;
	// 记录正在运行的流程
	private HashMap<Integer, Boolean> map;

	// 记录屏幕密度
	private float density;
	// 动画线程控制变量
	private boolean bAnimation;
	// 游戏暂停控制变量
	private boolean bPause = false;
	// 线程退出控制变量
	private boolean bQuit;
	// 主音乐
	private MediaPlayer mMainPlayer;
	// 连接、拖动音乐
	private MediaPlayer mHitPlayer;
	/**
	 * Any of these players may be null because MediaPlayer.create returns null when it cannot
	 * build one, hence the null checks around their use.
	 */
	private MediaPlayer mDownPlayer;
	private MediaPlayer mCry;
	private MediaPlayer mProgressPlayer;
	private MediaPlayer mStarAudio;
	// 控制音乐播放与否
	private boolean bAudio;
	/**
	 * Also the anchor view for the result popup.
	 */
	private Button btnMusic;
	/**
	 * The GameInfo preferences hold the Audio switch here; the popup writes per-level star counts
	 * under "level" plus the number, and the highest unlocked level under maxnum, to the same
	 * file.
	 */
	private SharedPreferences share;
	private SharedPreferences.Editor editor;
	/**
	 * Last result popup shown, kept so the back key can dismiss it before leaving.
	 */
	private PopupWindow winWindow;
	/**
	 * Fires task every 100 ms from onCreate until back or onDestroy cancels it.
	 */
	private Timer timer;

	/**
	 * Builds a full-screen board for the int extra "level", wires the buttons, and starts the
	 * timer, the music and both animation threads; requestWindowFeature has to come before
	 * setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game_activity);
		// 读取SharedPreferences文件“GameInfo”
		share = this.getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
		editor = share.edit();
		// Sound defaults to on when the preference has never been saved.
		bAudio = share.getBoolean("Audio", true);
		mStarAudio=MediaPlayer.create(WaterGameActivity.this, R.raw.star);
		mMainPlayer = MediaPlayer.create(WaterGameActivity.this, R.raw.main);
		if(mMainPlayer!=null)
		{
			mMainPlayer.setLooping(true);
		}
		mHitPlayer = MediaPlayer.create(WaterGameActivity.this, R.raw.hit);
		mDownPlayer = MediaPlayer.create(WaterGameActivity.this, R.raw.down);
		mCry=MediaPlayer.create(WaterGameActivity.this, R.raw.cry);
		mProgressPlayer= MediaPlayer.create(WaterGameActivity.this,
				R.raw.progress);
		if(mProgressPlayer!=null)
		{
			mProgressPlayer.setLooping(true);
		}
		// 初始化计时器
		timer = new Timer();
		// 延时100毫秒调用方法TimerTask
		timer.schedule(task, 100, 100);
		// 取得屏幕密度
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// density scales every dp constant below; at density 2, for example, itemBeer starts 580
		// px from the left and 80 px from the top.
		density = metric.density;
		// 取得传递的参数
		ilevel = this.getIntent().getExtras().getInt("level");
		view = (GameZoneView) this.findViewById(R.id.zoneView);
		arrWlocation = new ArrayList<Integer>();
		view.setDensity(density);
		itemBeer = new RectItem();
		// iTime counts timer ticks before the flow starts; it triggers the automatic start at 400
		// and sets the star count in the popup.
		view.iTime = 0;
		Point coolPoint = new Point((int) (290 * density),
				(int) (40 * density));
		itemBeer.setPoint(coolPoint);
		itemBeer.setSort(400);
		view.itemBeer = itemBeer;
		// initArrRect must run before setArrRect so the view receives the filled 70-cell list.
		initArrRect();
		view.setArrRect(arrRect);
		// 添加触摸事件监听
		view.setOnTouchListener(listener);
		// 刷新自定义View
		view.invalidate();
		// 取得开始按钮
		btnStart = (Button) this.findViewById(R.id.btnStart);
		// 添加鼠标事件监听
		btnStart.setOnClickListener(mClick);
		btnStart.setTag(TAG_BTN_START);
		// 取得动画
		AnimationSet animation1 = (AnimationSet) AnimationUtils.loadAnimation(this,
				R.anim.go_animation);
		// REVERSE makes each repeat of the start-button animation play in the opposite direction.
		animation1.setRepeatMode(Animation.REVERSE);
		btnStart.startAnimation(animation1);
		// 取得重新开始按钮
		Button btnRestart = (Button) this.findViewById(R.id.btnRestart);
		// 添加鼠标事件监听
		btnRestart.setOnClickListener(mClick);
		btnRestart.setTag(TAG_BTN_RESTART);
		// 取得音乐按钮
		btnMusic = (Button) this.findViewById(R.id.btnMusic);
		// 添加鼠标事件监听
		btnMusic.setOnClickListener(mClick);
		if (bAudio) {
			btnMusic.setBackgroundResource(R.drawable.btn_music);
		} else {
			btnMusic.setBackgroundResource(R.drawable.btn_nomusic);
		}
		btnMusic.setTag(TAG_BTN_MUSIC);
		map = new HashMap<Integer, Boolean>();
		arrThread = new ArrayList<Thread>();
		if (bAudio && mMainPlayer != null) {
			mMainPlayer.start();
		}
		// The flag must be true before the thread starts, because its loop ends as soon as it
		// reads false.
		bAnimation = true;
		animationThread.start();
		beerThread.start();

	}

	// 初始化物件集合
	private void initArrRect() {
		
		// Restarts the main music whenever the board is built or rebuilt, if sound is on.
		if(bAudio&&mMainPlayer!=null)
		{
			mMainPlayer.start();
		}
		if (arrRect == null) {
			arrRect = new ArrayList<RectItem>();
		}
		// Rebuilds the board from the level string. Fresh zeroed arrays mean that any cell missing
		// from the string stays sort 0 (empty) with flag 0, and an idx outside 0–69 throws
		// ArrayIndexOutOfBoundsException; cells are appended, so on restart the caller must clear
		// arrRect first.
		arrSort = new int[70];
		arrFlag = new int[70];
		// 取得初始化信息
		String strLevel = this.getString(getResources().getIdentifier(
				"point" + ilevel, "string", this.getPackageName()));
		// split takes a regex, so the bar is escaped; an entry such as "31,203,0" gives cell 31
		// (row 4, column 3) sort 203 and makes it movable.
		String[] strarr = strLevel.split("\\|");
		for (String strPoint : strarr) {
			String[] ar = strPoint.split(",");
			int idx = Integer.parseInt(ar[0]);
			int sort = Integer.parseInt(ar[1]);
			int flag = Integer.parseInt(ar[2]);

			arrSort[idx] = sort;
			arrFlag[idx] = flag;
		}

		// 生成空白泡泡和初始泡泡
		for (int i = 0; i < 70; i++) {
			RectItem item = new RectItem();
			Point point = new Point();
			// Example at density 1.5 for i = 50: column 1 and row 7 give x = 60 + 60 = 120 and y =
			// 420 + 150 = 570, which becomes 585 after the gap is added below.
			int x = (int) ((i % 7) * 40 * density + Margin_LEFT * density);
			int y = (int) ((i / 7) * 40 * density + Margin_Top * density);
			// Rows 7–9 (indices 49–69) are drawn below a gap of Margin_Middle dp.
			if (i > 48) {
				y = y + (int) (Margin_Middle * density);
			}
			point.set(x, y);
			item.setPoint(point);
			item.setSort(arrSort[i]);
			// 初始化水量
			if (arrSort[i] != 0) {
				// Tanks (201–299) start holding their full capacity, so a 205 starts at 4; source
				// cells (101–109) are listed for the smile animation.
				if (arrSort[i] > 200 && arrSort[i] < 300) {
					item.setiLeftWater(getVolumebySort(arrSort[i]));

				} else if (arrSort[i] > 100 && arrSort[i] < 110) {
					// 如果是笑脸添加到集合中
					arrWlocation.add(i);
				}
				// Flag 0 marks the piece as draggable; the touch listener refuses any piece whose
				// anchor is not marked.
				if (arrFlag[i] == 0) {
					item.setBmoved(true);
				} else {
					item.setBmoved(false);
				}
			}
			arrRect.add(item);
		}
		// 建立泡泡关联性
		// i用作关联性索引
		for (int i = 0; i < arrSort.length; i++) {

			// Linking needs a second pass because Relation writes into cells up to 14 places
			// further on, which must already exist. Every non-empty cell, pipes and sources
			// included, is linked at least to itself, and that link is what lets a touch pick it
			// up.
			if (arrSort[i] != 0) {
				
				Relation(arrSort[i], i);
				
			}

		}

	}

	// 根据坐标取得集合索引
	public int getPositionByPoint(float x, float y) {
		// x and y must already be relative to the board's top-left corner, and each is floored to
		// whole 40 dp cells: at density 2, (170, 250) gives column 2, row 3, position 23. There is
		// no range check here; the touch listener tests the result against 0–69.
		int position = (int) (x / (40 * density)) + (int) (y / (40 * density))
				* 7;
		return position;

	}

	// 解除关联
	public void unRelation(int sort, int position) {
		// Frees every cell covered by a piece of this sort, using the same offsets as Relation,
		// then empties the anchor by setting sort 0; sorts without a case (201, pipes, sources)
		// free only the anchor.
		switch (sort) {
		case 202:
			arrRect.get(position + 7).setiBelongto(-1);
			break;
		case 203:
			arrRect.get(position + 1).setiBelongto(-1);
			break;
		case 204:
			arrRect.get(position + 1).setiBelongto(-1);
			arrRect.get(position + 2).setiBelongto(-1);
			break;
		case 205:
			arrRect.get(position + 1).setiBelongto(-1);
			arrRect.get(position + 7).setiBelongto(-1);
			arrRect.get(position + 8).setiBelongto(-1);
			break;
		case 206:
			arrRect.get(position + 1).setiBelongto(-1);
			arrRect.get(position + 2).setiBelongto(-1);
			arrRect.get(position + 7).setiBelongto(-1);
			arrRect.get(position + 8).setiBelongto(-1);
			arrRect.get(position + 9).setiBelongto(-1);
			break;
		case 207:
			arrRect.get(position + 7).setiBelongto(-1);
			arrRect.get(position + 14).setiBelongto(-1);
			break;
		case 208:
			arrRect.get(position + 1).setiBelongto(-1);
			arrRect.get(position + 2).setiBelongto(-1);
			arrRect.get(position + 3).setiBelongto(-1);
			break;

		}
		arrRect.get(position).setiBelongto(-1);
		arrRect.get(position).setSort(0);
	}

	// 建立关联
	public void Relation(int sort, int position) {
		// Links the anchor and each covered cell to the anchor's index, so a touch on any part
		// finds the piece. Footprints: 202 is two tall, 203 two wide, 204 three wide, 205 two by
		// two, 206 three wide and two tall, 207 three tall and 208 four wide; every other sort
		// covers only its anchor. A covered cell past index 69 makes get() throw.
		arrRect.get(position).setiBelongto(position);
		switch (sort) {
		case 201:
			break;
		case 202:
			arrRect.get(position + 7).setiBelongto(position);

			break;

		case 203:
			arrRect.get(position + 1).setiBelongto(position);

			break;

		case 204:
			arrRect.get(position + 1).setiBelongto(position);
			arrRect.get(position + 2).setiBelongto(position);

			break;
		case 205:
			arrRect.get(position + 1).setiBelongto(position);
			arrRect.get(position + 7).setiBelongto(position);
			arrRect.get(position + 8).setiBelongto(position);

			break;
		case 206:
			arrRect.get(position + 1).setiBelongto(position);
			arrRect.get(position + 2).setiBelongto(position);
			arrRect.get(position + 7).setiBelongto(position);
			arrRect.get(position + 8).setiBelongto(position);
			arrRect.get(position + 9).setiBelongto(position);

			break;
		case 207:
			arrRect.get(position + 7).setiBelongto(position);
			arrRect.get(position + 14).setiBelongto(position);
			break;
		case 208:
			arrRect.get(position + 1).setiBelongto(position);
			arrRect.get(position + 2).setiBelongto(position);
			arrRect.get(position + 3).setiBelongto(position);
			break;

		}

	}

	// 检证连接是否有效
	public boolean Verification(int sort, int position) {
		// True only if the anchor and every footprint cell are unlinked and the piece's lowest row
		// is row 4 or below (bottom index at least 28). A 207 anchored at 14 ends at 28 and
		// passes, while one anchored at 7 fails; a footprint past cell 69 throws from get(), which
		// the catch turns into false, and sorts with no case only need a free anchor.
		try {
			if (arrRect.get(position).getiBelongto() != -1) {
				Log.v("Verification",
						"" + arrRect.get(position).getiBelongto());
				return false;
			}

			switch (sort) {

			case 201:
				if (position < 28) {
					return false;
				}
				break;
			case 202:
				if (arrRect.get(position + 7).getiBelongto() != -1) {
					return false;
				}
				if (position + 7 < 28) {
					return false;
				}
				break;

			case 203:
				if (arrRect.get(position + 1).getiBelongto() != -1) {
					return false;
				}
				if (position < 28) {
					return false;
				}
				break;

			case 204:
				if (arrRect.get(position + 1).getiBelongto() != -1) {
					return false;
				}
				if (arrRect.get(position + 2).getiBelongto() != -1) {
					return false;
				}
				if (position < 28) {
					return false;
				}
				break;
			case 205:
				if (arrRect.get(position + 1).getiBelongto() != -1) {
					return false;
				}
				if (arrRect.get(position + 7).getiBelongto() != -1) {
					return false;
				}
				if (arrRect.get(position + 8).getiBelongto() != -1) {
					return false;
				}
				if (position + 7 < 28) {
					return false;
				}

				break;
			case 206:
				if (arrRect.get(position + 1).getiBelongto() != -1) {
					return false;
				}
				if (arrRect.get(position + 2).getiBelongto() != -1) {
					return false;
				}
				if (arrRect.get(position + 7).getiBelongto() != -1) {
					return false;
				}
				if (arrRect.get(position + 8).getiBelongto() != -1) {
					return false;
				}
				if (arrRect.get(position + 9).getiBelongto() != -1) {
					return false;
				}
				if (position + 7 < 28) {
					return false;
				}

				break;
			case 207:
				if (arrRect.get(position + 7).getiBelongto() != -1) {
					return false;
				}
				if (arrRect.get(position + 14).getiBelongto() != -1) {
					return false;
				}
				if (position + 14 < 28) {
					return false;
				}
				break;
			case 208:
				if (arrRect.get(position + 1).getiBelongto() != -1) {
					return false;
				}
				if (arrRect.get(position + 2).getiBelongto() != -1) {
					return false;
				}
				if (arrRect.get(position + 3).getiBelongto() != -1) {
					return false;
				}
				if (position < 28) {
					return false;
				}
				break;

			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// 根据不同的类型计算要连接的位置
	public int getArrivePosition(float x, float y, int sort) {
		// Turns the drop point into an anchor index so the piece lands roughly centred on the
		// finger. i and j are the nearest grid-line column and row, rounded half up, and the
		// multi-cell sorts use them as the seam between their cells.
		int position = 1;
		int i = 0, j = 0;
		i = new BigDecimal(x / (40 * density)).setScale(0,
				BigDecimal.ROUND_HALF_UP).intValue();
		j = new BigDecimal(y / (40 * density)).setScale(0,
				BigDecimal.ROUND_HALF_UP).intValue();
		// Pipes and sources are one cell in size, so they use the single-cell rule.
		if (sort > 100 && sort < 200) {
			sort = 201;
		}
		switch (sort) {
		case 201:
			position = (int) (x / (40 * density)) + (int) (y / (40 * density))
					* 7;
			break;
		case 202:
			if (j == 0) {
				j = 1;
			} else if (j == 10) {
				j = 9;
			}
			position = (int) (x / (40 * density)) + (j - 1) * 7;
			break;
		// Two wide: the nearest vertical line, clamped to 1–6, becomes the seam between the two
		// cells; x at 2.375 cells gives i = 2 and columns 1–2.
		case 203:
			if (i == 0) {
				i = 1;
			} else if (i == 7) {
				i = 6;
			}

			position = (i - 1) + (int) (y / (40 * density)) * 7;
			break;
		// Three wide: the touched cell becomes the middle one, except that column 0 keeps it as
		// the left cell and column 6 moves the anchor two to the left. (position + 1) % 7 is the
		// column plus one, wrapped, so 0 means column 6 and 1 means column 0.
		case 204:
			position = getPositionByPoint(x, y);
			int duo = (position + 1) % 7;
			if (duo == 0) {
				position = position - 2;
			} else if (duo != 1) {
				position = position - 1;
			}

			break;

		// Two by two: the columns follow the 203 rule and the touched row becomes the top row.
		case 205:
			if (i == 0) {
				i = 1;
			} else if (i == 7) {
				i = 6;
			}

			position = (i - 1) + (int) (y / (40 * density)) * 7;
			break;
		// Three wide and two tall: the anchor column is one left of the touched column, clamped to
		// 0–4 so that three columns fit, and the rows follow the 202 rule. x at 3.6 cells gives
		// column 2, which covers columns 2–4.
		case 206:
			position = (int) (x / (40 * density) - 1);

			if (j == 0) {
				j = 1;
			} else if (j == 10) {
				j = 9;
			}

			if (position <= 0) {
				position = 0;
			} else if (position >= 5) {
				position = 4;
			}
			position = position + (j - 1) * 7;
			break;
		// Three tall: the anchor is normally one row above the touched cell, making the touch the
		// middle; when (position + 1) / 7 equals 9 it is moved up two rows instead.
		case 207:
			position = getPositionByPoint(x, y);
			int i1 = (position + 1) / 7;
			if (i1 == 9) {
				position = position - 14;

			} else {
				position = position - 7;
			}
			break;
		// Four wide: i, clamped to 2–5, is the line between the second and third cells; x at 3.6
		// cells rounds to 4, which gives columns 2–5.
		case 208:
			if (i <= 2) {
				i = 2;
			} else if (i >= 6) {
				i = 5;
			}
			position = (int) (y / (40 * density)) * 7 + (i - 2);
			break;

		default:
			break;

		}
		return position;
	}

	// 启动一条流程
	public boolean startProcess(final int istart, final int water) {
		// Starts one worker thread for the source cell istart. The source's sort (water) sets the
		// stream length in cells: 102 gives 2, 103 gives 4 and anything else gives 1. The method
		// returns true in every case.
		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					// Swaps the looping main music for the progress music; stop() is followed by
					// prepare() so the main player can be started again later.
					if (mMainPlayer != null) {
						mMainPlayer.stop();
						mMainPlayer.prepare();
					}
					
				} catch (Exception eError) {
				}
				try {

					if (bAudio && mProgressPlayer != null) {
						mProgressPlayer.start();
					}

					// tempList is this thread's shadow board: one fresh RectItem per cell,
					// carrying only its point, handed to the view through threadArray. Water in a
					// pipe that conducts it is drawn on the real cell, and everywhere else it is
					// drawn on the matching shadow cell, so the real cell's frame is left alone.
					ArrayList<RectItem> tempList = new ArrayList<RectItem>();
					getBackRectList(tempList);
					view.threadArray.add(tempList);
					// tempList1 is the visible trail, oldest cell first, holding at most
					// iLeftWater cells.
					ArrayList<RectItem> tempList1 = new ArrayList<RectItem>();

					// Clears the shared stop flag that stopThread sets; each new flow thread does
					// this as it begins running.
					bStop = false;
					RectItem tt = null;
					// 上一次经过的水桶
					RectItem lastTank = null;
					// 当前格是否画在备份集合上
					boolean bFill = false;
					// 流程是否已离开管道
					boolean bBlocked = false;
					RectItem tmp1 = null;
					RectItem tmp = null;
					int iSpread = 0;
					int iStartIndex = istart;
					RectItem item = arrRect.get(iStartIndex);
					item.setiPicnum(0);
					// Directions are index steps on the 7-wide board: 7 moves down a row, -7 up, 1
					// right and -1 left. The stream leaves its source going down, so the first
					// cell it checks is the one below.
					int iDirection = 7;
					iSpread = iDirection;
					iStartIndex = iStartIndex + iSpread;
					// 标记流程已开始
					view.iHasProgress = 1;
					int iLeftWater = 0;
					switch (water) {
					case 102:
						iLeftWater = 2;
						break;
					case 103:
						iLeftWater = 4;
						break;
					default:
						iLeftWater = 1;
						break;
					}
					// Plays the source's opening frames at 100 ms each before the water moves; the
					// check stops the frame from going past 4.
					for (int m2 = 0; m2 < 4; m2++) {
						if (arrRect.get(istart).getiPicnum() != 4) {
							item.setiPicnum(item.getiPicnum() + 1);
						}

						Thread.sleep(100);
					}

					while (!bStop) {
						int sort4 = 0;
						tmp = arrRect.get(iStartIndex);
						int sort1 = tmp.getSort();
						// Sort 300 ends the stream at once: the trail drains with a spill mark at
						// its newest cell and bOver is set.
						if (sort1 == 300) {
							disAlloldRect(tempList1, null, iLeftWater, true);
							bOver = true;
							break;
						}
						// Any cell outside 101–199 sets bBlocked, and from then on pipes no longer
						// conduct this stream, so water that has fallen out of the network stays
						// out.
						if (sort1 <= 100 || sort1 >= 200) {
							bBlocked = true;
						}
						// The cell belongs to a tank. The first time the stream reaches a tank
						// while falling, the walk ends: it overflows when its length exceeds the
						// tank's remaining volume, and is absorbed otherwise. A 103 stream (4)
						// into a full 204 (3) leaves -1 and sets bOver; a 102 stream (2) into a
						// full 202 (2) leaves 0 and does not.
						if (tmp.getiBelongto() != -1
								&& arrRect.get(tmp.getiBelongto()).getSort() > 200) {
							tmp1 = arrRect.get(tmp.getiBelongto());
							if (iLeftWater > tmp1.getiLeftWater()
									&& lastTank != tmp1 && iSpread == 7) {
								tmp1.setiLeftWater(tmp1.getiLeftWater()
										- iLeftWater);

								disAlloldRect(tempList1, tmp1, iLeftWater, true);

								// A source whose frame is 0 has its four-frame animation replayed
								// before the walk ends.
								if (arrRect.get(istart).getiPicnum() == 0) {
									for (int m2 = 0; m2 < 4; m2++) {
										arrRect.get(istart).setiPicnum(
												arrRect.get(istart).getiPicnum() + 1);
										Thread.sleep(100);
									}
								}
								bOver = true;
								break;
							} else {
								if (iSpread == 7 && lastTank != tmp1) {
									tmp1.setiLeftWater(tmp1.getiLeftWater()
											- iLeftWater);
									disAlloldRect(tempList1, tmp1, iLeftWater,
											false);
									if (arrRect.get(istart).getiPicnum() == 0) {
										for (int m2 = 0; m2 < 4; m2++) {
											arrRect.get(istart).setiPicnum(
													arrRect.get(istart).getiPicnum() + 1);

											Thread.sleep(100);
										}
									}
									break;
								}
							}
							// Reached only when the stream enters a tank sideways or meets the
							// same tank again: it is drawn on the shadow cell using the frame set
							// for its current direction, and then it falls.
							if (iSpread != 7) {
								if (iSpread == 1) {
									sort4 = 7;
								} else if (iSpread == -1) {
									sort4 = 13;
								} else {
									sort4 = 1;
								}
							} else {
								sort4 = 1;
							}
							lastTank = tmp1;
							bFill = true;
							iSpread = 7;
						} else {
							bFill = false;
							sort4 = 1;
						}

						// A free empty cell lets the water fall through. Each step plays five
						// frames starting at sort4: 1–5 falling, 7–11 moving right, 13–17 moving
						// left. Water moving up into empty space ends the walk with bOver set.
						if (sort1 == 0 && tmp.getiBelongto() == -1) {

							if (iSpread == 7) {
								sort4 = 1;
							} else if (iSpread == 1) {
								sort4 = 7;
							} else if (iSpread == -1) {
								sort4 = 13;
							} else if (iSpread == -7) {
								bOver = true;
								break;
							}
							bFill = true;
							iSpread = 7;
						}
						// 遇到管道
						else if (sort1 > 110 && sort1 < 200) {

							// Pipe: mode 5 asks whether this pipe accepts water arriving in
							// iSpread, and mode 6 gives the direction it leaves in. The entry
							// direction is stored on the cell for setDisDirection. A stream that
							// is rejected or already blocked spills out here, is drawn on the
							// shadow cell, falls and stays blocked.
							int iMatch = getDirectionbySort(sort1, 5, iSpread);
							if (iMatch == 1 && !bBlocked) {
								tmp.setbHasUsed(true);
								tmp.setiDirection(iSpread);
								iSpread = getDirectionbySort(tmp.getSort(), 6,
										iSpread);
							} else {
								if (iSpread == 7) {
									sort4 = 1;
								} else if (iSpread == 1) {
									sort4 = 7;
								} else if (iSpread == -1) {
									sort4 = 13;
								}
								bFill = true;
								iSpread = 7;
								bBlocked = true;

							}
						} else if (sort1 > 100 && sort1 < 110) {
							// Passing over another source cell, the water is drawn on the shadow
							// board and keeps falling, blocked.
							bFill = true;
							iSpread = 7;
							bBlocked = true;
						}
						// When the trail is already full, its oldest cell tt leaves it and
						// setDisDirection records where that cell drains. With iLeftWater 2, the
						// third step pushes out the first cell.
						if (tempList1.size() == iLeftWater) {
							tt = tempList1.get(0);
							setDisDirection(tt);
							tempList1.remove(0);
						}
						if (!bFill) {
							tempList1.add(tmp);
						} else {
							tempList1.add(tempList.get(iStartIndex));
						}

						// The previous head gets one more frame as the stream moves past it.
						if (tempList1.size() != 1) {
							tempList1.get(tempList1.size() - 2).setiPicnum(
									tempList1.get(tempList1.size() - 2).getiPicnum() + 1);
						}
						for (int iPic = sort4; iPic <= sort4 + 4; iPic++) {

							// If the real cell already shows a frame when the step begins, the
							// whole step is drawn on the shadow cell, leaving that picture as it
							// is.
							if (iPic == sort4 && tmp.getiPicnum() != 0) {
								bFill = true;
							}
							if (!bFill) {

								tmp.setiPicnum(iPic);

								// Adds two star points 20 dp right of and 8 dp below the cell's
								// point on every frame.
								createSmallStar(
										(int) (tmp.getPoint().x + 20 * density),
										(int) (tmp.getPoint().y + 8 * density));
							} else {
								tempList.get(iStartIndex).setiPicnum(iPic);
								
								createSmallStar(
										(int) (tempList.get(iStartIndex)
												.getPoint().x + 20 * density),
										(int) (tempList.get(iStartIndex)
												.getPoint().y + 8 * density));
							}
							// While the trail is full, the evicted cell tt loses one frame per
							// step frame, so the tail shrinks as the head grows; a one-cell stream
							// skips the first frame.
							if (tempList1.size() == iLeftWater
									&& tt != null) {
								if (iLeftWater != 1 || iPic != sort4) {
									tt.setiPicnum(tt.getiPicnum() - 1);
								}

							}

							Thread.sleep(100);

						}

						if (tt != null) {
							if (tt.getiPicnum() != 0) {
								tt.setiPicnum(0);
							}

						}
						// Leaving the board sideways ends the walk with bOver set: (index + 1) % 7
						// is 0 in column 6 (index 13 gives 14 % 7 = 0) and 1 in column 0.
						if ((iStartIndex + 1) % 7 == 0 && iSpread == 1) {
							bOver = true;
							break;
						}
						if ((iStartIndex + 1) % 7 == 1 && iSpread == -1) {
							bOver = true;
							break;
						}
						iStartIndex = iStartIndex + iSpread;

						// The stream only walks rows 0–6 (cells 0–48); stepping below row 6 or
						// above row 0 ends it with bOver set.
						if (iStartIndex > 48) {
							bOver = true;
							break;
						}
						if (iStartIndex < 0) {
							bOver = true;
							break;
						}
						// 再次流入已使用的管道则失败
						if (arrRect.get(iStartIndex).getSort() > 110
								&& arrRect.get(iStartIndex).getSort() < 200
								&& arrRect.get(iStartIndex).isbHasUsed()) {
							// This counts only for a pipe that would accept the water, and only
							// while the stream is still inside the network.
							if (getDirectionbySort(arrRect.get(iStartIndex)
									.getSort(), 5, iSpread) == 1
									&& !bBlocked) {
								bOver = true;
								break;
							}

						}

					}

					// After the loop ends, the remaining trail drains with a spill mark at its
					// newest cell. Exceptions raised during the walk, including the
					// InterruptedException caused by stopThread, skip this step and land in the
					// catch.
					disAlloldRect(tempList1, null, iLeftWater, true);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// A thread that sees bStop set does not report, so restart and back do not lead to
				// a popup. Otherwise the source leaves map under its lock, and the last one to
				// finish posts the result.
				if (!bStop) {
					synchronized (map) {
						map.remove(istart);
						VerificationWinorOver();
					}
				}

			}

		};
		thread.start();
		arrThread.add(thread);
		return true;

	}

	// 检测是否成功
	public void VerificationWinorOver() {

		// Called by a finishing flow thread while it holds the map lock; the result message is
		// sent only once map is empty, so the popup waits for every source, and bOver, which any
		// stream may have set, decides the outcome.
		if (map.size() == 0) {
			mHandler.sendEmptyMessage(MSG_SHOW_WINOROVER);
		}

	}

	// 停止线程
	public void stopThread() {
		// Sets the shared bStop and interrupts each recorded flow thread, so a running walk ends
		// at its next sleep; the flag is only set when at least one thread has been recorded.
		for (int i = 0; i < arrThread.size(); i++) {
			bStop = true;
			Thread t = arrThread.get(i);
			t.interrupt();

		}

	}

	// 取得当前物件数组，用作线程中使用
	public void getBackRectList(ArrayList<RectItem> tempList) {
		// One new RectItem per real cell, in the same order and carrying only its point, so shadow
		// indices match arrRect.
		for (RectItem temprItem : arrRect) {
			RectItem tempitem = new RectItem();
			tempitem.setPoint(temprItem.getPoint());

			tempList.add(tempitem);
		}
	}

	// 设置漏水处的方向
	public void setDisDirection(RectItem tmp) {
		// Chooses which end of a draining pipe the spill marker uses; getMidPointbySort reads the
		// result. A pipe's iDirection holds the stream's entry direction: if it equals the pipe's
		// reference direction (7 for 111, 113 and 114; 1 for 112 and 115; -1 for 116) it becomes
		// 1000, otherwise it is set to that reference. Every non-pipe cell gets 1000.
		int iSort = tmp.getSort();
		if (iSort > 110 && iSort < 200) {

			switch (iSort) {
			case 111:
				if (tmp.getiDirection() == 7) {
					tmp.setiDirection(1000);
				} else {
					tmp.setiDirection(7);
				}
				break;
			case 112:
				if (tmp.getiDirection() == 1) {
					tmp.setiDirection(1000);
				} else {
					tmp.setiDirection(1);
				}
				break;
			case 113:
				if (tmp.getiDirection() == 7) {
					tmp.setiDirection(1000);
				} else {
					tmp.setiDirection(7);
				}
				break;
			case 114:
				if (tmp.getiDirection() == 7) {
					tmp.setiDirection(1000);
				} else {
					tmp.setiDirection(7);
				}
				break;
			case 115:
				if (tmp.getiDirection() == 1) {
					tmp.setiDirection(1000);
				} else {
					tmp.setiDirection(1);
				}
				break;
			case 116:
				if (tmp.getiDirection() == -1) {
					tmp.setiDirection(1000);
				} else {
					tmp.setiDirection(-1);
				}
				break;

			}
		} else {
			tmp.setiDirection(1000);
		}
	}

	// 生成漏水部分
	public void disAlloldRect(final ArrayList<RectItem> tempList,
			final RectItem rItem1, final int length, boolean bShowPoint)
			throws Exception {
		// Drains a finished stream. With bShowPoint, a spill marker is placed in view.spillPoint:
		// at the tank's midpoint, tagged iSort 1, when a tank is given, or else at the midpoint of
		// the trail's newest cell.
		final Mypoint spillPoint;
		if (bShowPoint && rItem1 != null) {
			spillPoint = new Mypoint();
			spillPoint.setiSort(1);
			spillPoint.setPoint(getMidPointbySort(rItem1));
			view.spillPoint.add(spillPoint);
		} else if (bShowPoint && rItem1 == null) {
			spillPoint = new Mypoint();
			spillPoint
					.setPoint(getMidPointbySort(tempList.get(tempList.size() - 1)));
			view.spillPoint.add(spillPoint);
		} else {
			spillPoint = null;

		}
		// 生成漏水部分的线程
		Thread newThread = new Thread() {
			@Override
			public void run() {
				try {

					// Background animation lasting length * 3 rounds and ending early on quit. A
					// tank gains one frame every 200 ms until it shows three frames per unit of
					// capacity; after that, each round advances the marker two frames, cycling
					// through 8, and the marker is removed on the last round. For example, length
					// 2 gives 6 rounds.
					for (int m2 = 0; m2 < length * 3 && !bQuit; m2++) {
						if (rItem1 != null) {
							if (rItem1.getiPicnum() < getVolumebySort(rItem1
									.getSort()) * 3) {
								rItem1.setiPicnum(rItem1.getiPicnum() + 1);
								Thread.sleep(200);
							} else {
								if (spillPoint != null) {
									spillPoint.setiPicnum((spillPoint
											.getiPicnum() + 1) % 8);
									Thread.sleep(100);
									spillPoint.setiPicnum((spillPoint
											.getiPicnum() + 1) % 8);
									Thread.sleep(100);
									if (m2 == length * 3 - 1) {
										view.spillPoint.remove(spillPoint);
									}
								} else {
									Thread.sleep(200);
								}
							}
						} else {
							if (spillPoint != null) {
								spillPoint
										.setiPicnum((spillPoint.getiPicnum() + 1) % 8);
								Thread.sleep(100);
								spillPoint
										.setiPicnum((spillPoint.getiPicnum() + 1) % 8);
								Thread.sleep(100);
								if (m2 == length * 3 - 1) {
									view.spillPoint.remove(spillPoint);
								}

							} else {
								Thread.sleep(200);
							}

						}
					}
					Log.v("Thread Info", "SpillThread is Over");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		newThread.start();

		// 生成倒水动画
		for (int i = 0; i < length; i++) {
			// Meanwhile the calling flow thread drains the trail oldest first over length rounds.
			// When the trail is shorter than length, the first length - size rounds only wait 600
			// ms: length 4 with 3 cells waits once, then drains cells 0, 1 and 2.
			if (i >= length - tempList.size()) {
				RectItem tempItem = tempList.get(i - (length - tempList.size()));
				if (i == length - tempList.size()) {
					setDisDirection(tempItem);
				}
				// Each cell loses up to six frames (five for cells after the first) at 100 ms
				// apiece and stops on a multiple of 6; reaching that point also sets the next
				// cell's drain direction and takes one frame from it.
				for (int j = 0; j < 6; j++) {
					if (j == 5 && i - (length - tempList.size()) != 0) {
						break;
					}
					tempItem.setiPicnum(tempItem.getiPicnum() - 1);

					if ((i - (length - tempList.size()) + 1 < tempList.size())
							&& tempItem.getiPicnum() % 6 == 0) {
						setDisDirection(tempList.get((i - (length - tempList
								.size())) + 1));

						tempList.get((i - (length - tempList.size())) + 1)
								.setiPicnum(
										tempList.get(
												(i - (length - tempList.size()))
														+ 1).getiPicnum() - 1);
					}
					if (tempItem.getiPicnum() % 6 == 0) {
						break;
					}
					Thread.sleep(100);
				}
			} else {
				if (tempList != null) {
					for (int j = 0; j < 6; j++) {
						Thread.sleep(100);
					}
				}
			}
		}

		tempList.clear();

	}

	// 监听手机上的按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, not an auto-repeat, tears the game down before leaving: it
		// dismisses the popup, drops pending result messages, stops the flow threads, both
		// animation threads and the timer, tells the view to stop, then opens LevelActivity and
		// finishes. The event still goes on to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (winWindow != null) {
				winWindow.dismiss();
			}
			mHandler.removeMessages(MSG_SHOW_POP);
			mHandler.removeMessages(MSG_SHOW_WINOROVER);

			stopThread();
			bAnimation = false;
			animationThread.interrupt();
			timer.cancel();
			bQuit = true;
			beerThread.interrupt();
			view.bStop = true;
			Intent intent = new Intent(WaterGameActivity.this,
					LevelActivity.class);
			startActivity(intent);
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}

	// 笑脸动画
	public void doSmileAnimation() {
		// Runs on animationThread: picks one random source cell, plays frames 0–9 at 100 ms, holds
		// for 500 ms, then plays 4 down to 0. It stops as soon as view.iHasProgress differs from
		// -1 (startProcess sets it to 1), and returns at once when there are no sources.
		try {
			Random random = new Random();
			int size = arrWlocation.size();
			if (size == 0) {
				return;
			}
			int position = random.nextInt(size);
			RectItem item = arrRect.get(arrWlocation.get(position));
			for (int i = 0; i < 11; i++) {

				if (view.iHasProgress != -1) {
					break;
				}
				if (i == 10) {
					Thread.sleep(500);
					for (int j = 4; j >= 0; j--) {
						if (view.iHasProgress != -1) {
							break;
						}
						item.setiPicnum(j);
						Thread.sleep(100);
					}
				}

				else {
					item.setiPicnum(i);

					Thread.sleep(100);

				}

			}
		} catch (Exception e) {
			Log.v("GameError", "doSmileAnimation" + e);
		}

	}

	// 清除数据，重新初始化
	public void clearAndInitInformation() {
		// Resets the round for replay, next level or restart. It cancels pending result messages,
		// clears bPause to end the bee's failure loop, returns itemBeer to its start point,
		// re-enables dragging and Start, stops the flow threads and rebuilds the board for the
		// current ilevel; arrRect is cleared first because initArrRect appends.
		mHandler.removeMessages(MSG_SHOW_POP);
		mHandler.removeMessages(MSG_SHOW_WINOROVER);

		bPause = false;
		Point coolPoint = new Point((int) (290 * density),
				(int) (40 * density));
		itemBeer.setPoint(coolPoint);
		view.clearInfo();

		bOver = false;
		btnStart.setEnabled(true);
		view.setEnabled(true);
		stopThread();
		arrRect.clear();
		arrWlocation.clear();
		initArrRect();
	}

	// 根据类型计算流程中间位置
	public Point getMidPointbySort(RectItem item) {
		// Returns where a spill marker is drawn for a cell. For pipes, iDirection as set by
		// setDisDirection picks one of the two open ends, so a 111 with direction 7 gives (x + 20,
		// y + 40). For tanks the point lies on the top edge, shifted right by 20 to 80 depending
		// on sort; any other sort uses its direction to pick an edge, defaulting to the bottom.
		int sort = item.getSort();
		Point point = item.getPoint();
		Point point1 = new Point();

		switch (sort) {
		case 111:

			if (item.getiDirection() == 7) {
				point1.x = point.x + 20;
				point1.y = point.y + 40;

			} else {
				point1.x = point.x + 20;
				point1.y = point.y;
			}
			break;
		case 112:

			if (item.getiDirection() == 1) {
				point1.x = point.x + 40;
				point1.y = point.y + 20;

			} else {
				point1.x = point.x;
				point1.y = point.y + 20;
			}
			break;
		case 113:

			if (item.getiDirection() == 7) {
				point1.x = point.x + 40;
				point1.y = point.y + 20;

			} else {
				point1.x = point.x + 20;
				point1.y = point.y;
			}
			break;
		case 114:

			if (item.getiDirection() == 7) {
				point1.x = point.x;
				point1.y = point.y + 20;

			} else {
				point1.x = point.x + 20;
				point1.y = point.y;
			}
			break;
		case 115:

			if (item.getiDirection() == -1) {
				point1.x = point.x + 20;
				point1.y = point.y + 40;

			} else {
				point1.x = point.x;
				point1.y = point.y + 20;
			}
			break;
		case 116:

			if (item.getiDirection() == 1) {
				point1.x = point.x + 20;
				point1.y = point.y + 40;

			} else {
				point1.x = point.x + 40;
				point1.y = point.y + 20;
			}
			break;

		default:
			switch (sort) {
			case 201:
				point1.y = point.y;
				point1.x = point.x + 20;
				break;
			case 202:
				point1.y = point.y;
				point1.x = point.x + 20;
				break;
			case 203:
				point1.y = point.y;
				point1.x = point.x + 40;
				break;
			case 204:
				point1.y = point.y;
				point1.x = point.x + 60;
				break;
			case 205:
				point1.y = point.y;
				point1.x = point.x + 40;
				break;
			case 206:
				point1.y = point.y;
				point1.x = point.x + 60;

				break;
			case 207:
				point1.y = point.y;
				point1.x = point.x + 20;

				break;
			case 208:
				point1.y = point.y;
				point1.x = point.x + 80;

				break;

			default:
				int i = item.getiDirection();
				switch (i) {
				case 1:
					point1.x = point.x + 40;
					point1.y = point.y + 20;
					break;
				case -1:
					point1.x = point.x;
					point1.y = point.y + 20;
					break;
				case -7:
					point1.x = point.x + 20;
					point1.y = point.y;
					break;
				case 7:
					point1.x = point.x + 20;
					point1.y = point.y + 40;
					break;
				default:
					point1.x = point.x + 20;
					point1.y = point.y + 40;
					break;
				}

				break;
			}

			break;

		}
		return point1;
	}

	// 取得控制按钮监听事件

	View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The cast assumes that every view using this listener carries an Integer tag.
			switch ((Integer) v.getTag()) {
			// 开始按钮监听事件
			case TAG_BTN_START:
				// Start disables the board view, which stops the touch listener from being called,
				// and disables the button; then each source is put in map just before its thread
				// starts, and is removed when that thread ends.
				view.setEnabled(false);
				btnStart.setEnabled(false);
				RectItem item = null;
				for (int i = 0; i < arrRect.size(); i++) {
					item = arrRect.get(i);
					if (item.getSort() > 100 && item.getSort() < 110) {
						map.put(i, false);
						startProcess(i, item.getSort());

					}
				}
				break;
			// 重新开始按钮监听事件
			case TAG_BTN_RESTART:

				// Rebuilds the board, rewinds the progress music (stop, then prepare, so it can
				// start again) and resumes the main music if sound is on.
				clearAndInitInformation();
				if (mProgressPlayer != null) {
					mProgressPlayer.stop();
					try {
						mProgressPlayer.prepare();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (mMainPlayer != null && bAudio) {
					mMainPlayer.start();
				}
				break;
			// 音乐按钮监听事件
			case TAG_BTN_MUSIC:
				// Turning sound off stops and re-prepares the main music, and turning it on starts
				// it; when mMainPlayer is null this branch always turns sound on. The choice is
				// saved under "Audio" and read back by onCreate.
				if (bAudio && mMainPlayer != null) {
					v.setBackgroundResource(R.drawable.btn_nomusic);
					bAudio = false;
					if (mMainPlayer != null) {
						mMainPlayer.stop();

					}
					try {
						mMainPlayer.prepare();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					v.setBackgroundResource(R.drawable.btn_music);
					bAudio = true;
					if (mMainPlayer != null) {
						mMainPlayer.start();
					}

				}
				editor.putBoolean("Audio", bAudio);
				editor.commit();
				break;
			default:
				break;
			}

		}

	};
	// View 触摸事件监听
	View.OnTouchListener listener = new View.OnTouchListener() {
		// State carried from ACTION_DOWN to ACTION_UP: the touched cell, the lifted piece's sort,
		// its old anchor and the volume it held, so a rejected drop can put it back exactly.
		RectItem tempItem;
		int position;
		int sort;
		int oldPosition;
		int reachposition;
		int oldLeftWater;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press counts only inside the board, from 40 to 320 dp across and 100 to 510 dp
			// down; presses more than 390 dp down lie in the lower three rows and have the gap
			// removed before conversion to a cell.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (event.getX() > Margin_LEFT * density
						&& event.getY() > Margin_Top * density
						&& event.getY() < density * 400 + Margin_Top * density
								+ Margin_Middle * density
						&& event.getX() < Margin_LEFT * density + density
								* 40 * 7) {
					if (event.getY() > (Margin_Top * density + density * 280
							+ Margin_Middle * density)) {
						position = getPositionByPoint(event.getX() - Margin_LEFT
								* density, event.getY() - Margin_Top * density
								- Margin_Middle * density);
					} else {
						position = getPositionByPoint(event.getX() - Margin_LEFT
								* density, event.getY() - Margin_Top * density);
					}

					// Returning false from ACTION_DOWN means Android delivers no more events of
					// this gesture, so the ACTION_UP branch only runs after a successful pick.
					if (position > 69 || position < 0) {
						return false;
					}
					tempItem = arrRect.get(position);
					if (tempItem.getiBelongto() == -1) {
						return false;
					}
					// Only pieces whose anchor is marked movable can be picked; a touch on any
					// covered cell reaches the anchor through iBelongto.
					if (!arrRect.get(tempItem.getiBelongto()).isBmoved()) {

						return false;
					}

					// The piece is lifted at once: its anchor is emptied and its cells are
					// unlinked, so Verification treats the piece's own old cells as free when
					// checking a drop. The view's moving fields get the sort and the finger
					// position.
					sort = arrRect.get(tempItem.getiBelongto()).getSort();
					view.bDrawNet = true;
					view.iMovingSort = sort;
					view.iMovingX = x;
					view.iMovingY = y;
					oldPosition = tempItem.getiBelongto();
					oldLeftWater = arrRect.get(oldPosition).getiLeftWater();
					arrRect.get(oldPosition).setSort(0);
					arrRect.get(oldPosition).setBmoved(false);
					arrRect.get(oldPosition).setiLeftWater(0);
					unRelation(sort, oldPosition);
					if (bAudio && mHitPlayer != null) {
						mHitPlayer.start();
					}
				} else {
					return false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The drop uses the last in-bounds finger position stored by the move branch, not
				// the coordinates of the ACTION_UP event.
				float iMovingX = view.iMovingX;
				float iMovingY = view.iMovingY;
				view.bDrawNet = false;

				if (iMovingY > (Margin_Top * density + density * 280 + Margin_Middle
						* density)) {
					reachposition = getArrivePosition(iMovingX - Margin_LEFT * density,
							iMovingY - Margin_Top * density - Margin_Middle
									* density, sort);
				} else {
					reachposition = getArrivePosition(iMovingX - Margin_LEFT * density,
							iMovingY - Margin_Top * density, sort);
				}
				// A valid spot re-creates the piece there with its old volume; otherwise it
				// returns to its old anchor. Index 0 is never accepted as a target.
				if (Verification(sort, reachposition) && reachposition != 0) {
					Log.v("Belongto", "" + tempItem.getiBelongto());
					arrRect.get(reachposition).setSort(sort);
					arrRect.get(reachposition).setBmoved(true);
					arrRect.get(reachposition).setiLeftWater(oldLeftWater);
					if (bAudio && mDownPlayer != null) {
						mDownPlayer.start();
					}
					Relation(sort, reachposition);

				} else {

					arrRect.get(oldPosition).setSort(sort);
					arrRect.get(oldPosition).setBmoved(true);
					arrRect.get(oldPosition).setiLeftWater(oldLeftWater);
					Relation(sort, oldPosition);
				}
				view.iMovingX = 0;
				view.iMovingY = 0;
				Log.v("reachposition", "" + tempItem.getSort());

				view.iMovingSort = -1;

			} else {
				// Moves only update the stored finger position while it stays left of the board's
				// right edge and above its bottom edge.
				view.iMovingSort = sort;

				if (event.getX() > 0
						&& event.getY() > 0
						&& event.getY() < density * 400 + Margin_Top * density
								+ Margin_Middle * density
						&& event.getX() < density * 40 * 7 + Margin_LEFT
								* density) {
					view.iMovingX = (int) event.getX();
					view.iMovingY = (int) event.getY();
				}

			}
			return true;
		}

	};
	private Handler mHandler = new Handler() {
		Random random = new Random();

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so flow threads and the TimerTask post here for UI work;
			// the result message first stops and re-prepares both music tracks.
			if (msg.what == MSG_SHOW_WINOROVER) {
				try {
					if (mMainPlayer != null && mProgressPlayer != null) {
						if (mMainPlayer.isPlaying()) {
							mMainPlayer.stop();
							mMainPlayer.prepare();
						}
						mProgressPlayer.stop();
						mProgressPlayer.prepare();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On a loss, the bee is moved, the bee thread goes into its loss loop through
				// bPause, and the popup waits 2 s. On a win, the popup shows at once.
				if (bOver) {
					view.itemBeer.setiSortAnimation(503);
					view.itemBeer.getPoint().x = (int) (160 * density);
					view.itemBeer.getPoint().y = (int) (300 * density);
					bPause = true;
					if (mCry != null && bAudio) {
						mCry.start();
					}
					mHandler.sendEmptyMessageDelayed(MSG_SHOW_POP, 2000);

				} else {
					mHandler.sendEmptyMessage(MSG_SHOW_POP);
				}

			} else if (msg.what == MSG_TIMETASKER) {
				// Ticks count only while no flow has started (view.iHasProgress == -1). Every
				// fourth tick, about every 400 ms, a random draw from 0–11 sets Beebitmap: draws
				// 0–3 pick that frame and the rest pick frame 3, so frame 3 is chosen 9 times in
				// 12.
				if (view.iHasProgress == -1) {
					view.iTime++;
					if (view.iTime % 4 == 0) {

						int iBee = random.nextInt(12);

						if (iBee <= 3) {

							view.Beebitmap = view.arrBee.get(iBee);

						} else {

							view.Beebitmap = view.arrBee.get(3);

						}

					}
					// At 400 ticks, about 40 s at the timer's 100 ms period, the flow starts by
					// itself as the Start button would start it, and iMovingSort is also reset.
					if (view.iTime >= 400) {

						view.setEnabled(false);
						btnStart.setEnabled(false);

						view.iMovingSort = -1;

						RectItem item = null;
						for (int i = 0; i < arrRect.size(); i++) {
							item = arrRect.get(i);

							if (item.getSort() > 100 && item.getSort() < 110) {
								map.put(i, false);
								startProcess(i, item.getSort());

							}
						}

					}
				}
			} else if (msg.what == MSG_SHOW_POP) {
				// The popup is skipped while the activity is finishing.
				if (!isFinishing()) {

					winWindow = new PopupWindow(btnMusic);
					winWindow.showLikeQuickAction();
				}
			}

		}

	};
	// 笑脸动画线程
	Thread animationThread = new Thread() {
		@Override
		public void run() {
			try {
				// Repeats doSmileAnimation every 4 s until bAnimation is cleared; an interrupt
				// during the sleep ends the loop through the catch.
				while (bAnimation) {
					doSmileAnimation();
					System.gc();
					Thread.sleep(4000);
				}
				Log.v("Thread Info", "animationThread is Over");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	// 蜜蜂动画线程
	Thread beerThread = new Thread() {

		// Makes the first idle pass play animation 502.
		boolean bFirst = true;

		@Override
		public void run() {
			// The animation sort is read at the top of each pass, so a sort chosen at the end of
			// one pass plays in the next.
			while (!bQuit) {
				int iSort = view.itemBeer.getiSortAnimation();
				// On a loss, the bee plays frames 0–2, then switches between 2 and 3 until
				// clearAndInitInformation clears bPause or the game quits.
				if (bPause) {
					for (int i = 0; i < 3; i++) {
						if (i < 2) {
							view.itemBeer.setiPicnum(i);
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							view.itemBeer.setiPicnum(i);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							while (bPause && !bQuit) {
								try {
									if (view.itemBeer.getiPicnum() == 2) {
										view.itemBeer.setiPicnum(3);
									} else {
										view.itemBeer.setiPicnum(2);
									}
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}
					}
				} else {
					// Idle pass of up to 20 frames at 150 ms: sorts 501 and 502 alternate frames 0
					// and 1 and stop at i = 7 and i = 9, while any other sort steps through frames
					// 0–19; bPause becoming set ends the pass at once.
					for (int i = 0; i < 20; i++) {
						if (iSort == 501 || iSort == 502) {
							view.itemBeer.setiPicnum(i % 2);
						} else {
							view.itemBeer.setiPicnum(i);
						}
						try {
							if (i == 9 && iSort == 502) {
								
								break;
							} else if (i == 7 && iSort == 501) {
								
								break;
							} else if (bPause) {
								break;
							}
							Thread.sleep(150);
						} catch (InterruptedException e) {
							Log.v("GameError", "beerThread" + e);
						}
					}
				}

				// While paused, no new idle animation is chosen and the failure animation keeps
				// control.
				if (bPause) {
					continue;
				}
				if (bFirst) {
					view.itemBeer.setiSortAnimation(502);
					bFirst = false;
				} else {
					// Later passes choose 501 with a chance of 1 in 3 and 500 otherwise.
					Random ran = new Random();
					int direct = ran.nextInt(3);

					if (direct == 2) {
						view.itemBeer.setiSortAnimation(501);
					} else {
						view.itemBeer.setiSortAnimation(500);
					}

				}
			}
			Log.v("Thread Info", "beerThread is Over");
		}

	};
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer's own thread and only hands the tick to mHandler; nothing is
			// posted once iTime has reached 400.
			if (view.iTime < 400) {
				Message message = new Message();
				message.what = MSG_TIMETASKER;
				mHandler.sendMessage(message);
			}
		
		}
	};

	/**
	 * Result popup built on BetterPopupWindow and anchored to btnMusic. onCreate fills it from
	 * R.layout.popwindow and shows the failure or success variant according to bOver, and
	 * pophandler then plays the star animations one per second.
	 */
	public class PopupWindow extends BetterPopupWindow implements
			View.OnClickListener {
		/**
		 * These tags are only compared inside this class's onClick, so equal values among the
		 * activity's own tags do not clash.
		 */
		private final int TAG_BTN_REPLAY = 1000;
		private final int TAG_BTN_MENU = 1001;
		private final int TAG_BTN_NEXT = 1002;
		/**
		 * Message codes for pophandler; messages 0–2 stand for star indices.
		 */
		private final int MSG_ANIMATION = 1003;
		private final int MSG_ANIMATION_OVER = 1004;
		// 星星动画控制
		Handler pophandler;

		/**
		 * Number of star messages to schedule; on success it is 3 - iTime / 100.
		 */
		int starnum;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		AnimationDrawable animation3;
		AnimationDrawable animation2;
		AnimationDrawable animation1;
		private SharedPreferences share;

		public PopupWindow(View anchor) {
			super(anchor);

		}

		@Override
		protected void onCreate() {
			try {
				// 取得窗口
				LayoutInflater inflater = (LayoutInflater) anchor.getContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);

				View root = inflater.inflate(R.layout.popwindow, null);

				LinearLayout layout = (LinearLayout) root
						.findViewById(R.id.popwindow);

				// 当窗口褪出时
				this.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Dismissing the popup drops pending star messages 0–2, so no animation
						// fires after it closes.
						for (int i = 0; i < 3; i++) {
							pophandler.removeMessages(i);
						}

					}
				});

				// The same GameInfo file the activity uses, read here for the level's best star
				// count and maxnum.
				share = WaterGameActivity.this.getSharedPreferences("GameInfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				Button btnReplay = (Button) root.findViewById(R.id.btnReplay);
				btnReplay.setOnClickListener(this);
				btnReplay.setTag(TAG_BTN_REPLAY);

				Button btnMenu = (Button) root
						.findViewById(R.id.btnMenu);
				btnMenu.setOnClickListener(this);
				btnMenu.setTag(TAG_BTN_MENU);

				Button btnNext = (Button) root
						.findViewById(R.id.btnNext);
				btnNext.setOnClickListener(this);
				btnNext.setVisibility(Button.VISIBLE);
				btnNext.setTag(TAG_BTN_NEXT);
				imageView1 = (ImageView) root.findViewById(R.id.imgvStart1);
				imageView2 = (ImageView) root.findViewById(R.id.imgvStart2);
				imageView3 = (ImageView) root.findViewById(R.id.imgvStart3);
				// MSG_ANIMATION schedules star messages 0 to starnum - 1 at 1 s, 2 s and 3 s; each
				// star message then runs overanimation on failure or startanimation on success,
				// and exceptions from either are ignored.
				pophandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == MSG_ANIMATION) {
							for (int i = 0; i < starnum; i++) {
								sendEmptyMessageDelayed(i, (i + 1) * 1000);
							}

						} else {
							try {
								if (bOver) {
									overanimation(msg.what);
								} else {
									startanimation(msg.what);
								}
							} catch (Exception e) {

							}

						}

					}
				};
				// Failure: all three stars start animating at once, then one per second switches
				// to the static bg_star image, from right to left, because overanimation maps
				// index 0 to the third view; the menu button is shown and next is hidden.
				if (bOver) {

					for (int i = 0; i < 3; i++) {
						try {
							startanimation(i);
						} catch (Exception eError) {
						}
					}
					starnum = 3;
					pophandler.sendEmptyMessage(MSG_ANIMATION);
					btnMenu.setVisibility(Button.VISIBLE);
					btnNext.setVisibility(Button.GONE);

				} else {
					// Success: integer division gives 3 - iTime / 100, so iTime 150 earns 2 stars
					// and 250 earns 1, iTime 300–399 earns 0, and 400 gives -1, which animates
					// nothing. The stored best count for a level is only ever raised.
					starnum = 3 - WaterGameActivity.this.view.iTime / 100;
					int iMax = share.getInt("maxnum", 1);
					int temp = share.getInt("level" + ilevel, 0);
					if (starnum > temp) {
						editor.putInt("level" + ilevel, starnum);
					}
					editor.commit();
					// maxnum defaults to 1; clearing level 3 while maxnum is 3 stores 4, which
					// unlocks the next level.
					if (iMax <= ilevel) {
						editor.putInt("maxnum", ilevel + 1);
						if (starnum > temp) {
							editor.putInt("level" + ilevel, starnum);
						}
						editor.commit();
					}

					btnMenu.setVisibility(Button.GONE);
					btnNext.setVisibility(Button.VISIBLE);
					layout.setBackgroundResource(R.drawable.bg_win);
					pophandler.sendEmptyMessage(MSG_ANIMATION);

				}

				// 设置窗口内容
				setContentView(root);
			} catch (Exception exception) {

			}

		}

		@Override
		public void onClick(View v) {
			// Replay rebuilds the same level and menu finishes the activity; next advances ilevel
			// and rebuilds, except after level 50, which returns to LevelActivity.
			switch ((Integer) v.getTag()) {
			case TAG_BTN_REPLAY:
				clearAndInitInformation();
				dismiss();

				break;
			case TAG_BTN_MENU:
				finish();
				dismiss();

				break;
			case TAG_BTN_NEXT:
				if (ilevel == 50) {
					Intent intent = new Intent(
							WaterGameActivity.this,
							LevelActivity.class);
					startActivity(intent);
					WaterGameActivity.this.finish();
					dismiss();
				} else {
					ilevel = ilevel + 1;
					clearAndInitInformation();
					dismiss();

				}

				break;

			default:
				break;
			}

		}

		@Override
		public void dismiss() {
			// Stops any star animation still running before the window closes.
			if (animation1 != null && animation1.isRunning()) {
				animation1.stop();
			}
			if (animation2 != null && animation2.isRunning()) {
				animation2.stop();
			}
			if (animation3 != null && animation3.isRunning()) {
				animation3.stop();
			}
			super.dismiss();
		}

		public void overanimation(int sort) throws Exception {

			// Rewinds the star sound (stop needs prepare before start) and plays it if sound is
			// on, then switches one star to the static bg_star background: index 0 reaches
			// imageView3, 1 reaches imageView2 and 2 reaches imageView1.
			if (mStarAudio != null) {
				mStarAudio.stop();
				try {
					mStarAudio.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			if (bAudio) {
				if (mStarAudio != null) {
					mStarAudio.start();

				}
			}
			switch (2 - sort) {
			case 0:
				imageView1.clearAnimation();
				imageView1.setBackgroundResource(R.drawable.bg_star);

				break;
			case 1:
				imageView2.clearAnimation();
				imageView2.setBackgroundResource(R.drawable.bg_star);

				break;
			case 2:
				imageView3.clearAnimation();
				imageView3.setBackgroundResource(R.drawable.bg_star);

				break;
			}

		}

		public void startanimation(int sort) throws Exception {
			// On success each call rewinds and plays the star sound; on failure overanimation
			// plays it instead. The given star view then receives the animated background.
			if (!bOver&&mStarAudio != null) {
				mStarAudio.stop();
				try {
					mStarAudio.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bAudio) {
					if (mStarAudio != null) {
						mStarAudio.start();
					}
				}
			}
				
			
			
			switch (sort) {
			case 0:
				imageView1.setBackgroundResource(R.anim.star_animation);
				animation1 = ((AnimationDrawable) imageView1.getBackground());
				// AnimationDrawable.start() is put off until the first pre-draw pass, when the
				// view is attached and being drawn, and mFirst keeps later passes from restarting
				// it.
				imageView1.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							boolean mFirst = true;

							@Override
							public boolean onPreDraw() {

								if (mFirst) {
									animation1.start();
									mFirst = false;
								}
								return true;
							}
						});
				break;
			case 1:
				imageView2.setBackgroundResource(R.anim.star_animation);
				animation2 = ((AnimationDrawable) imageView2.getBackground());
				imageView2.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							boolean mFirst = true;

							@Override
							public boolean onPreDraw() {

								if (mFirst) {
									animation2.start();
									mFirst = false;
								}
								return true;
							}
						});
				break;
			case 2:
				imageView3.setBackgroundResource(R.anim.star_animation);
				animation3 = ((AnimationDrawable) imageView3.getBackground());
				imageView3.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							boolean mFirst = true;

							@Override
							public boolean onPreDraw() {

								if (mFirst) {
									animation3.start();
									mFirst = false;
								}
								return true;
							}
						});
				break;

			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the main music that onPause stopped, if sound is on.
		if (bAudio && mMainPlayer != null) {
			mMainPlayer.start();
		}

	}
	@Override
	protected void onStop()
	{
		// Each player is stopped and re-prepared rather than released, because MediaPlayer needs
		// prepare() after stop() before start() works again; release happens only in onDestroy.
		if (mMainPlayer != null) {
			mMainPlayer.stop();
			try {
				mMainPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mCry != null) {
			mCry.stop();
			try {
				mCry.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mHitPlayer != null) {
			mHitPlayer.stop();
			try {
				mHitPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mDownPlayer != null) {
			mDownPlayer.stop();
			try {
				mDownPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mProgressPlayer != null) {
			mProgressPlayer.stop();
			try {
				mProgressPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mStarAudio != null) {
			mStarAudio.stop();
			try {
				mStarAudio.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		
		// Drops pending result messages first so no popup is built for a destroyed activity,
		// releases every player, then shuts down the flow threads, animation threads and timer as
		// the back key does.
		mHandler.removeMessages(MSG_SHOW_POP);
		mHandler.removeMessages(MSG_SHOW_WINOROVER);
		
		if (mMainPlayer != null) {
			mMainPlayer.stop();
			mMainPlayer.release();
		}

		if (mCry != null) {
			mCry.stop();
			mCry.release();
		}

		if (mHitPlayer != null) {
			mHitPlayer.stop();
			mHitPlayer.release();
		}

		if (mDownPlayer != null) {
			mDownPlayer.stop();
			mDownPlayer.release();
		}
		if (mStarAudio != null) {
			mStarAudio.stop();
			mStarAudio.release();
		}
		if (mProgressPlayer != null) {
			mProgressPlayer.stop();
			mProgressPlayer.release();
		}
		stopThread();
		bAnimation = false;
		animationThread.interrupt();
		timer.cancel();
		bQuit = true;
		beerThread.interrupt();
		view.bStop = true;
		
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPause() {
		// The same rewind as in onStop, for every player except mCry.
		if (mMainPlayer != null) {
			mMainPlayer.stop();
			try {
				mMainPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mHitPlayer != null) {
			mHitPlayer.stop();
			try {
				mHitPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mDownPlayer != null) {
			mDownPlayer.stop();
			try {
				mDownPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mProgressPlayer != null) {
			mProgressPlayer.stop();
			try {
				mProgressPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mStarAudio != null) {
			mStarAudio.stop();
			try {
				mStarAudio.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	public int getDirectionbySort(int sort, int ichoose, int iDirection) {
		// Pipe rules. With ichoose 5 it returns 1 if the pipe accepts water travelling in
		// iDirection and 0 if not; otherwise it returns the exit direction. 111 passes vertically
		// and 112 horizontally; 113 turns left-moving water up and falling water right, 114 turns
		// right-moving up and falling left, 115 turns right-moving down and rising left, 116 turns
		// left-moving down and rising right. Non-pipes return 7, which mode-5 callers read as not
		// accepted.
		int result = 0;

		switch (sort) {
		case 111:
			if (ichoose == 5) {
				if (iDirection == 7 || iDirection == -7) {
					result = 1;
				}

			} else {
				if (iDirection == 7) {
					result = 7;
				} else {
					result = -7;
				}

			}
			break;
		case 112:
			if (ichoose == 5) {
				if (iDirection == -1 || iDirection == 1) {
					result = 1;
				}

			} else {
				if (iDirection == -1) {
					result = -1;
				} else {
					result = 1;
				}

			}
			break;
		case 113:
			if (ichoose == 5) {
				if (iDirection == -1 || iDirection == 7) {
					result = 1;
				}

			} else {
				if (iDirection == -1) {
					result = -7;
				} else {
					result = 1;
				}

			}
			break;
		case 114:
			if (ichoose == 5) {
				if (iDirection == 1 || iDirection == 7) {
					result = 1;
				}

			} else {
				if (iDirection == 1) {
					result = -7;
				} else {
					result = -1;
				}

			}
			break;
		case 115:
			if (ichoose == 5) {
				if (iDirection == 1 || iDirection == -7) {
					result = 1;
				}

			} else {
				if (iDirection == 1) {
					result = 7;
				} else {
					result = -1;
				}

			}
			break;
		case 116:

			if (ichoose == 5) {
				if (iDirection == -1 || iDirection == -7) {
					result = 1;
				}

			} else {
				if (iDirection == -1) {
					result = 7;
				} else {
					result = 1;
				}

			}
			break;
		default:
			result = 7;
			break;
		}
		return result;
	}

	public int getVolumebySort(int sort) {
		// Tank capacity in stream units: 201 holds 1, 202 and 203 hold 2 (202 falls through), 204
		// and 207 hold 3, 205 and 208 hold 4 and 206 holds 6, while any other sort gives 0;
		// disAlloldRect fills three frames per unit, so a 206 fills over 18 frames.
		int i = 0;
		switch (sort) {
		case 201:
			i = 1;

			break;
		case 202:

		case 203:
			i = 2;

			break;
		case 204:
			i = 3;

			break;
		case 205:
			i = 4;

			break;
		case 206:
			i = 6;

			break;
		case 207:
			i = 3;

			break;
		case 208:
			i = 4;

			break;
		default:

			break;
		}
		return i;

	}

	// 建立小星星
	public void createSmallStar(int x, int y) {
		// Queues two star points at the same spot on the view; flow threads call this on every
		// animation frame.
		Mypoint starPoint = new Mypoint();
		starPoint.getPoint().set(x, y);
		Mypoint starPoint1 = new Mypoint();
		starPoint1.getPoint().set(x, y);
		view.starPoint.add(starPoint);
		view.starPoint.add(starPoint1);
	}
}
