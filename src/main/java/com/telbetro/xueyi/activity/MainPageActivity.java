/*
 * Hosts a four-tab main screen as an ActivityGroup. Each tab's activity is started through the
 * LocalActivityManager, and its decor view is placed inside one LinearLayout container. On
 * creation the screen wires the header buttons and loads saved download rows from XueYiDao into
 * parallel static lists in Utils. It then selects the first tab by simulating a click. A tab click
 * highlights the tab through setFouce, maps the view id to an index and calls setContainerView.
 * Back asks for confirmation before clearing a files directory and finishing, and onDestroy writes
 * each running download's current size back to the database before ending the process.
 */
package com.telbetro.xueyi.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.channel.ChannelMainActivity;
import com.telbetro.xueyi.activity.news.NewsMainActivity;
import com.telbetro.xueyi.activity.person.MyBufferActivity;
import com.telbetro.xueyi.activity.person.PersonCenterActivity;
import com.telbetro.xueyi.activity.picture.PictureMainActivity;
import com.telbetro.xueyi.activity.video.VideoMainActivity;
import com.telbetro.xueyi.cache.CommonUtil;
import com.telbetro.xueyi.db.XueYiDao;
import com.telbetro.xueyi.widget.Async;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPageActivity extends ActivityGroup implements View.OnClickListener{
	private Button btn_Person,btn_search,btn_main_game,btn_main_download;
	/**
	 * Screen metrics; only the width is used, to make the selected tab's underline a quarter of
	 * the screen wide.
	 */
	private DisplayMetrics dm;
	private LinearLayout ll_main_activity_group = null;
	private LocalActivityManager localActivityManager = null;
	/**
	 * Index of the selected tab: 0 news, 1 video, 2 picture, 3 channel.
	 */
	private int mCur;
	private Intent curIntent = null;
	private LinearLayout ll_Person;
	private boolean  isLogin;
	/**
	 * Exposed through the getter and setter below for other code to read or change; starts as "1".
	 */
	private String newsc_id = "1";
	private TextView tv_actionbar_message,tv_actionbar_video,tv_actionbar_priture,tv_actionbar_channel;
	/**
	 * One drawable shared by all tabs: setFouce attaches it under the selected tab and clears the
	 * compound drawables of the other three.
	 */
	private Drawable drawable;
	private XueYiDao xueYiDao ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		localActivityManager = getLocalActivityManager();
		// This instance is replaced on the next line by the resources' own metrics, so dm is never
		// left empty.
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// Order matters: initView ends with performClick, which reaches setContainerView and needs
		// ll_main_activity_group from initHeader, and setFouce needs dm from the line above.
		initHeader();
		initDbData();
		initView();
	}
	
	public String getNewsc_id() {
		return newsc_id;
	}

	public void setNewsc_id(String newsc_id) {
		this.newsc_id = newsc_id;
	}

	private void initHeader() {
		btn_main_download = (Button) findViewById(R.id.btn_main_download);
		btn_Person = (Button) findViewById(R.id.btn_main_personal);
		ll_Person = (LinearLayout) findViewById(R.id.ll_main_personal);
		btn_search = (Button) findViewById(R.id.btn_main_search);
		btn_main_game = (Button) findViewById(R.id.btn_main_game);
		ll_Person.setOnClickListener(this);
		btn_Person.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		// The download button opens MyBufferActivity through IntentToOther with no extra data.
		btn_main_download	.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new IntentToOther(MainPageActivity.this, MyBufferActivity.class, null);
			}
		});
		// The game button opens PersonCenterActivity, the same target as the personal area.
		btn_main_game.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View arg0) {
				new IntentToOther(MainPageActivity.this, PersonCenterActivity.class, null);

				
			}

		});

		ll_main_activity_group = (LinearLayout) findViewById(R.id.ll_main_activity_group);
	}
	/**
	 * For each row returned by queryInfo(0), appends one entry to each Utils list, keyed by
	 * movie_vid, so index i of every list describes the download at vidList.get(i). Each column is
	 * read with toString, so a row with a missing value throws NullPointerException and stops the
	 * loop.
	 */
	private void initDbData() {

		xueYiDao = new XueYiDao(this, 0);
		// The empty list is discarded; the query result replaces it.
		List<HashMap<String, Object>> downingList = new ArrayList<HashMap<String,Object>>();
		downingList = xueYiDao.queryInfo(0);
		for (int i = 0; i < downingList.size(); i++) {
			Utils.vidList.add(downingList.get(i).get("movie_vid").toString());
			HashMap<String, String> curHashMap = new HashMap<String, String>();
			curHashMap.put(downingList.get(i).get("movie_vid").toString(),
					downingList.get(i).get("size_is_down").toString());
			Utils.curSize.add(curHashMap);
			HashMap<String, String> nameMap = new HashMap<String, String>();
			nameMap.put(downingList.get(i).get("movie_vid").toString(),
					downingList.get(i).get("movie_name").toString());
			HashMap<String, String> imgMap = new HashMap<String, String>();
			imgMap.put(downingList.get(i).get("movie_vid").toString(),
					downingList.get(i).get("image_url").toString());
			HashMap<String, String> isStartMap = new HashMap<String, String>();
			isStartMap.put(downingList.get(i).get("movie_vid").toString(),
					downingList.get(i).get("isstart").toString());
			HashMap<String, String> maxSizeMap = new HashMap<String, String>();
			maxSizeMap
			.put(downingList.get(i).get("movie_vid").toString(),
					downingList.get(i).get("size").toString());
			HashMap<String, String> urlMap = new HashMap<String, String>();
			urlMap.put(downingList.get(i).get("movie_vid").toString(),
					downingList.get(i).get("movie_url").toString());
			Utils.nameList.add(nameMap);
			Utils.imgList.add(imgMap);
			Utils.isStart.add(isStartMap);
			Utils.maxSize.add(maxSizeMap);
			Utils.urlList.add(urlMap);
			// Tasks start as null; onDestroy skips null entries, so only tasks stored into
			// downTasks later get their sizes saved.
			Async movieAsync = null;
			HashMap<String, Async> asyncMap = new HashMap<String, Async>();
			asyncMap.put(downingList.get(i).get("movie_vid").toString(),
					movieAsync);
			Utils.downTasks.add(asyncMap);
		}
	}
	
	public void initView() {
		initActionBar(); 
	}
	
	public void initActionBar() {
		tv_actionbar_message = (TextView) findViewById(R.id.tv_actionbar_message);
		tv_actionbar_video = (TextView) findViewById(R.id.tv_actionbar_video);
		tv_actionbar_priture = (TextView) findViewById(R.id.tv_actionbar_priture);
		tv_actionbar_channel = (TextView) findViewById(R.id.tv_actionbar_channel);
		drawable = getResources().getDrawable(R.drawable.bg_main_title2_bottom);

		tv_actionbar_message.setOnClickListener(new onActionBarClickListener());
		tv_actionbar_video.setOnClickListener(new onActionBarClickListener());
		tv_actionbar_priture.setOnClickListener(new onActionBarClickListener());
		tv_actionbar_channel.setOnClickListener(new onActionBarClickListener());
		// Simulating a click on the news tab runs the same path as a user tap, so the first child
		// activity is shown at start.
		tv_actionbar_message.performClick();
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
	        	exit_app();
	        	// Consumed: the default Back handling would finish the screen on key-up, before the
	        	// dialog is answered.
	        	return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	    /**
	     * Cancel has no listener and only closes the dialog. Confirm deletes the direct children
	     * of the files directory under the root path and then finishes. File.delete does not
	     * remove a non-empty subdirectory. If anything throws, the stack trace is printed and
	     * finish is not reached.
	     */
	    private void exit_app() {

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_exit_question))
					.setNegativeButton(R.string.btn_takeout_cancel, null)
					.setPositiveButton(R.string.btn_takeout_submit,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dia, int w) {
									try {
										File file_temp = new File(
												CommonUtil.getRootFilePath()
														+ "com.xueyi/files");
										// Without this check, listFiles on a missing directory
										// would give nothing to loop over.
										if (file_temp.exists()) {
										for (File file_child : file_temp
										.listFiles()) {
											file_child.delete();}}
										MainPageActivity.this.finish();
									} catch (Exception e) {
										e.printStackTrace();
										System.out.println("getcursize catch");
									}
								}
							}).create().show();
		}   
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// The loop relies on vidList and downTasks being index-aligned, as initDbData builds
	    	// them. Each task's current size is written with the two trailing values set to 0.
	    	xueYiDao = new XueYiDao(this, 0);
	    	for (int i = 0; i < Utils.vidList.size(); i++) {
		        Async taskAsync = Utils.downTasks.get(i).get(Utils.vidList.get(i));
	    		if(taskAsync!=null){
	    			boolean isOK = xueYiDao.update(Utils.vidList.get(i),
	    	    			new Object[] {Utils.downTasks.get(i).get(Utils.vidList.get(i)).getCurSize(),0 ,0 });
	    			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\u02f3\ufffd----------"+i+"------"+isOK);
	        		System.out.println("getcursize: " + Utils.vidList.get(i)+"----"+Utils.downTasks.get(i).get(Utils.vidList.get(i)).getCurSize());
	    		}
	        }
	    	// Ends the whole process after the sizes are saved, which also drops every static list
	    	// in Utils.
	    	System.exit(0);
	    }
		/**
		 * Checks all four tabs against id: the matching tab gets blue text and the underline, and
		 * the others get grey text and no drawable. For example, a 1080-pixel-wide screen gives an
		 * underline of 270 by 6 pixels.
		 */
		private void setFouce(int id) {
			if (R.id.tv_actionbar_message == id) {
				tv_actionbar_message.setTextColor(getResources().getColor(R.color.blue));
				drawable.setBounds(0, 0, dm.widthPixels / 4, 6);
				tv_actionbar_message.setCompoundDrawables(null, null, null, drawable); 
			} else {
				tv_actionbar_message.setTextColor(getResources().getColor(R.color.grey));
				tv_actionbar_message.setCompoundDrawables(null, null, null, null); 
			}
			if (R.id.tv_actionbar_video == id) {
				tv_actionbar_video.setTextColor(getResources().getColor(R.color.blue));
				drawable.setBounds(0, 0, dm.widthPixels / 4, 6);
				tv_actionbar_video.setCompoundDrawables(null, null, null, drawable); 
			} else {
				tv_actionbar_video.setTextColor(getResources().getColor(R.color.grey));
				tv_actionbar_video.setCompoundDrawables(null, null, null, null); 
			}
			if (R.id.tv_actionbar_priture == id) {
				tv_actionbar_priture.setTextColor(getResources().getColor(R.color.blue));
				drawable.setBounds(0, 0, dm.widthPixels / 4, 6);
				tv_actionbar_priture.setCompoundDrawables(null, null, null, drawable); 
			} else {
				tv_actionbar_priture.setTextColor(getResources().getColor(R.color.grey));
				tv_actionbar_priture.setCompoundDrawables(null, null, null, null); 
			}
			if (R.id.tv_actionbar_channel == id) {
				tv_actionbar_channel.setTextColor(getResources().getColor(R.color.blue));
				drawable.setBounds(0, 0, dm.widthPixels / 4, 6);
				tv_actionbar_channel.setCompoundDrawables(null, null, null, drawable); 
			} else {
				tv_actionbar_channel.setTextColor(getResources().getColor(R.color.grey));
				tv_actionbar_channel.setCompoundDrawables(null, null, null, null); 
			}
		}
	/**
	 * Expects which to be 0 to 3. Old views are removed first so the container holds only one
	 * child. Each tab runs under its own manager id, such as "child_activity2" for pictures, and
	 * the returned window's decor view is what gets shown.
	 */
	public void setContainerView(int which) {
		ll_main_activity_group.removeAllViews();
		switch (which) {
		case 0:
			curIntent = new Intent(this, NewsMainActivity.class);
			break;
		case 1:
			curIntent = new Intent(this, VideoMainActivity.class);
			break;
		case 2:
			curIntent = new Intent(this, PictureMainActivity.class);
			break;
		case 3:
			curIntent = new Intent(this, ChannelMainActivity.class);
			break;
		default:
			break;
		}
		curIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View view = localActivityManager
				.startActivity("child_activity" + which, curIntent)
				.getDecorView();
		ll_main_activity_group.addView(view);
	}
	
	/**
	 * Shared by all four tab views; an unknown id falls back to tab 0.
	 */
	public class onActionBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			 setFouce(v.getId());
			 switch (v.getId()) {
			 case R.id.tv_actionbar_message:
				 mCur = 0; 
				 break;
			 case R.id.tv_actionbar_video:
				 mCur = 1; 
				 break;
			 case R.id.tv_actionbar_priture:
				 mCur = 2; 
				 break;
			 case R.id.tv_actionbar_channel:
				 mCur = 3; 
				 break;
			 default:
				 mCur = 0;
				 break;
			}
			 setContainerView(mCur);
		}
	}
	/**
	 * Handles the header views that register this activity as their listener. The personal area
	 * and its button share one case and open PersonCenterActivity, and search opens
	 * SearchActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_main_personal:
		case R.id.btn_main_personal:
		Intent intentPersonal = new Intent(this, PersonCenterActivity.class);
		startActivity(intentPersonal);
		Log.i("isLogin", isLogin+"");
			break;
		case R.id.btn_main_search:
			new IntentToOther(MainPageActivity.this, SearchActivity.class, null);
			break;
		default:
			break;
		}
		
	}

}
