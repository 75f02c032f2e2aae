/*
 * Level selection screen that shows 50 levels as pages of 12 in a horizontally paged ScrollLayout,
 * with a row of dot indicators marking the current page. The highest unlocked level is read from
 * the "GameInfo" preferences under "maxnum", defaulting to 1. The layout opens on the page that
 * holds that level, and levels above it are marked locked. Tapping an unlocked level starts
 * WaterGameActivity with that level number and finishes this screen. A version check runs in
 * onCreate, and its promotion is cleared in onDestroy.
 */
package cn.solrelin.game.honey;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.game.honey.common.LevelItem;
import cn.solrelin.game.honey.common.OnItemSelectedListener;
import cn.solrelin.game.honey.common.PointAdapter;
import cn.solrelin.game.honey.common.ScrollLayout;

import java.util.ArrayList;

public class LevelActivity extends Activity {
	
	private ScrollLayout scroll;
	
	private ArrayList<ArrayList<LevelItem>> arrGrid;
	
	private ArrayList<PointAdapter> arrAdapter;

	   
	private float density;      //获取屏幕密度
	/**
	 * Highest playable level, counted from 1; levels up to and including it can be opened.
	 */
	int MaxPoint;

	/**
	 * Number of pages of 12 levels, worked out in onCreate.
	 */
	int pagenum;

	private CheckVersion checkVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.levelactivity);		
		
		DisplayMetrics dis = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dis);
		density = dis.density;
        arrGrid = new ArrayList<ArrayList<LevelItem>>();
        
        arrAdapter = new ArrayList<PointAdapter>();
        
		// ceil(50 / 12) = ceil(4.17) = 5 pages, and the last page holds the 2 levels left after
		// 48.
		pagenum = (int)Math.ceil(50.0/12.0);
		
        LinearLayout dlayout = (LinearLayout)findViewById(R.id.dLayout);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
        // This margin is in raw pixels, because unlike the grid sizes it is not scaled by density.
        layoutParams1.leftMargin = 10;
        // One dot per page, with the first dot selected; the loop below then moves the highlight
        // to the starting page.
        for (int i = 0; i < pagenum; i++){
        	ImageView imageView = new ImageView(this);
        	if (i == 0) {
        		imageView.setBackgroundResource(R.drawable.bg_d_select);
        	}
        	else {
        		imageView.setBackgroundResource(R.drawable.bg_d);
        	}
        	dlayout.addView(imageView, layoutParams1);
        }

        SharedPreferences setting = this.getSharedPreferences("GameInfo", 0); 
        MaxPoint = setting.getInt("maxnum", 1);

        scroll = (ScrollLayout)findViewById(R.id.scrollLayout);
        // Opens on the page that holds MaxPoint: a MaxPoint of 12 gives page 0, and 13 gives
        // (13-1)/12 = 1.
        scroll.setCurScreen((MaxPoint-1)/12);
        
        //根据MaxPoint
        for(int i = 0; i < pagenum; i++){
        	ImageView imageView =  (ImageView) dlayout.getChildAt(i);
        	// Highlights the dot of the same page chosen for the scroll layout above.
        	if (i == (MaxPoint-1)/12) {
        		imageView.setBackgroundResource(R.drawable.bg_d_select);
        	}
        	else {
        		imageView.setBackgroundResource(R.drawable.bg_d);    		
        	}
        }
        
        // Receives the page index after each page change and moves the dot highlight to that page.
        scroll.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(int position) {
		        for(int i = 0; i < pagenum; i++){
		        	ImageView imageView =  (ImageView) dlayout.getChildAt(i);
		        	if (i == position) {
		        		imageView.setBackgroundResource(R.drawable.bg_d_select);
		        	}
		        	else {
		        		imageView.setBackgroundResource(R.drawable.bg_d);    		
		        	}
		        }
			}
        	
        });
        
        initData();
        checkVersion = new CheckVersion(this);
        checkVersion.Check();
	}

	@Override
	protected void onDestroy() {
		// Clears the promotion shown by the version check before the activity is torn down.
		checkVersion.clearPromotion();
		super.onDestroy();
	}
	
	public void initData() {
		
		// Removes old pages so that a repeated call does not stack new pages on top of them.
		scroll.removeAllViews();
		for(int j = 0; j < pagenum; j++){
			LinearLayout container = new LinearLayout(this);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setGravity(Gravity.CENTER);	
			GridView gridView = new GridView(this);
			gridView.setNumColumns(3);
			// Converts 25 density-independent units to pixels; the grid size below is converted
			// the same way.
			gridView.setVerticalSpacing((int) (25 * density)); 
			gridView.setSelector(R.drawable.whiteback);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					(int)(290 * density),(int) (420 * density));
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT ,android.view.ViewGroup.LayoutParams.FILL_PARENT);
			container.addView(gridView,params1);
			scroll.addView(container,params3);
			
			ArrayList<LevelItem> pointArray = new ArrayList<LevelItem>();
			// First level index of page j, counted from 0: page 2 covers indices 24 to 35.
			int k = j*12;
			for(int i=k; i<12+k; i++){
				// Stops at 50 levels, so the last page gets only indices 48 and 49.
				if(i == 50)
					break;
				LevelItem item = new LevelItem();
				//根据最大关卡数获取当前需要显示关卡数
				if(i < MaxPoint){
					item.setStateflag(i+1);
				} else {
					item.setStateflag(-1);
				}
			
				pointArray.add(item);
			}
			arrGrid.add(pointArray);
			
			PointAdapter adapterPoint = new PointAdapter(this,R.id.pointitem,pointArray);
			arrAdapter.add(adapterPoint);
			gridView.setAdapter(adapterPoint);
			
			// A final copy of the page index, so the click listener keeps the page it was built
			// for.
			final int page = j;
			gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Turns the page and cell into a level number counted from 1, such as page 1,
					// position 4 giving 12+4+1 = 17; taps on levels above MaxPoint do nothing.
					int index = page*12+position + 1;
					//startgame
					if (index <= MaxPoint) {
						//首先将关卡数目通过intent参数传入下一个activity
						Intent intent = new Intent(LevelActivity.this, WaterGameActivity.class);
						// The game screen receives the chosen level under the "level" key.
						intent.putExtra("level", index);			
						startActivity(intent);
						//然后将这个activity释放
						finish();
					}
				}
			});
		}
		// Requests a redraw once all pages have been added.
		scroll.invalidate();
	}
	
}
