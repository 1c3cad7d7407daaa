/*
 * Shows one video's detail screen. A Vitamio VideoView streams the video, and below it a three-tab
 * strip shows details, related videos and comments, all loaded through server calls. onCreate
 * reads the vid, title, first_image and id extras, builds the stream path, wires the header and
 * the player, and then starts GetDataTask. Only when that task succeeds are the share dialog and
 * the tab footer created, with the info tab selected. Each server call runs in its own AsyncTask
 * held in a field; the field stays non-null while the task runs and is cleared in onPostExecute,
 * so repeated taps during a call start nothing. The playback position is saved to shared
 * preferences in onPause, restored in onStart, and reset to 0 in onCreate and onDestroy.
 */
package com.telbetro.xueyi.activity.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.LoginActivity;
import com.telbetro.xueyi.adapter.LvUserCommentAdapter;
import com.telbetro.xueyi.adapter.VideoListAdapter;
import com.telbetro.xueyi.db.XueYiDao;
import com.telbetro.xueyi.share.ShareUnit;
import com.telbetro.xueyi.view.DialogShare;
import com.telbetro.xueyi.widget.Async;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.Utils;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaController.OnMyClickListener;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the player's info and buffering listener and the click listener for the
 * header buttons, so those events arrive in onInfo, onBufferingUpdate and onClick below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class VideoDesActivity extends Activity implements OnInfoListener,
		OnBufferingUpdateListener, OnClickListener {

	/**
	 * Base stream address. The finally block in onCreate appends vid to it once, so from initVideo
	 * on it holds the full stream path. For example, vid "abc" gives base + "abc", the same string
	 * stored in movieUrl.
	 */
	private String path = "http://v.polyv.net/uc/video/getMp4?vid=";
	private Uri uri;
	private VideoView mVideoView;
	private MediaController mController;
	private TextView downloadRateView, loadRateView;
	private ProgressBar pb;
	private String vid = "";
	/**
	 * Playback position as returned by getCurrentPosition. It is round-tripped through the
	 * "mPosition" preference between onPause and onStart.
	 */
	private long mPosition = 0;
	/**
	 * Compared with the "code" field of each JSON reply: "200" is treated as success, and "300"
	 * and "500" select specific failure toasts.
	 */
	private String SERVICES_SUCCESS = "200";
	private String SERVICES_FIALED_300 = "300";
	private String SERVICES_FIALED_500 = "500";
	private Button btn_Down, btn_Share, btn_vidoe_des_collect,
			btn_vidoe_des_edit;
	private ShareUnit unit;
	private String movieName;
	private String movieUrl;
	private String movieImageUrl;
	private XueYiDao xueYiDao;
	private Async movieAsync;
	/**
	 * Whether the video is in the member's collection. GetDataTask sets it from isCollect, and the
	 * add and delete tasks flip it on success. onClick uses it to choose which of those two tasks
	 * the collect button starts.
	 */
	private boolean mCollect;
	private DisplayMetrics dm;
	private LayoutInflater inflater;
	private LinearLayout ll_group,ll_picture_info_back;
	private TextView tv_comment, tv_connected, tv_info, tv_video_title,
			tv_video_author, tv_video_measure, tv_video_size, tv_video_integral;
	/**
	 * Related videos, one map per item with title, account_id, vid, first_image, author and size
	 * keys. GetDataTask fills it and connectedView shows it in the grid.
	 */
	private List<HashMap<String, Object>> list_relate;
	/**
	 * Top-level comments, one map per comment with com_id, com_member_id, member_name, member_icon
	 * and content keys. GetCommentList fills it and the comment adapter reads it.
	 */
	private List<HashMap<String, Object>> list_comment;
	/**
	 * Parallel to list_comment: entry i holds the reply maps of comment i, so both lists must
	 * always have the same length.
	 */
	private List<List<HashMap<String, Object>>> list_comment_child;
	private ListView lv_user_comments;
	private LvUserCommentAdapter commentAdapter;
	private WebView web_video_des;
	/**
	 * Detail values written by GetDataTask on its background thread and read by infoView.
	 * vcomment_id is the id of the comment being replied to, or empty for a new top-level comment.
	 */
	private String mTitle = "", mAuthor = "", mDuration = "", mSize = "",
			mGrage = "", mContext = "", vcomment_id = "", account_id = "";
	private Drawable drawable;
	/**
	 * collect_account_id identifies the member's collection entry. It comes from the detail reply
	 * or from the videoCollect reply, and is the value DeleteCollectTask sends.
	 */
	private String member_id, collect_account_id;
	private sPreferences isPreferences;

	/**
	 * Each task field is non-null only while its task runs. The starter methods check this to
	 * avoid running two copies of the same call.
	 */
	private GetDataTask getDataTask;
	private DeleteCollectTask deleteCollectTask;
	private GetCollectTask getCollectTask;
	/**
	 * Share dialog. It is created only after GetDataTask succeeds, so until then the share button
	 * and the two result forwards do nothing.
	 */
	private DialogShare dialog;
	private GetCommentList getCommentList;
	private CommentServe iCommentServe;
	private Button btn_Submit;
	private EditText edt_Comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole screen is set up only when checkVitamioLibs returns true.
		if (LibsChecker.checkVitamioLibs(this)) {
			System.out.println("onCreate");
			setContentView(R.layout.activity_video_des);
			isPreferences = new sPreferences(VideoDesActivity.this);
			// Resets the stored position so a fresh open starts at 0. onStart, which runs after
			// onCreate, reads this value back and seeks to it.
			isPreferences.updateSp("mPosition", 0L);
			try {
				vid = getIntent().getStringExtra("vid");
				movieName = getIntent().getStringExtra("title");
				movieImageUrl = getIntent().getStringExtra("first_image");
				account_id = getIntent().getStringExtra("id");
				// movieUrl is built from the base path before finally extends path, so both end up
				// holding the same full address.
				movieUrl = path + vid;
			} catch (Exception e) {
			} finally {
				path += vid;
			}
			// member_id is the stored "c_id", or an empty string when none is stored.
			member_id = isPreferences.getSp().getString("c_id", "");
			inflater = LayoutInflater.from(VideoDesActivity.this);
			dm = new DisplayMetrics();
			// These display metrics let setFouce size each tab underline to a third of the screen
			// width.
			dm = getResources().getDisplayMetrics();
			Log.i("Main", "member_id---" + member_id);

			// initList must run before initData, because GetDataTask appends to list_relate.
			// initHistory records this video after the server call has been started.
			initHeader();
			initBodyer();
			initList();
			initData();
			initHistory();
		}
	}

	/**
	 * Adds a history row for this video unless one with the same account_id already exists, so
	 * reopening the same video adds no duplicate.
	 */
	private void initHistory() {
		XueYiDao dao = new XueYiDao(VideoDesActivity.this, 1);
		Object[] newValues = { movieName, movieImageUrl, vid, account_id };
		if (!dao.isHistoryExist(account_id)) {
			dao.insertHistory(newValues);
		}
	}

	/**
	 * Called only from GetDataTask's success path, so the tabs appear once the detail fields and
	 * list_relate are filled. Each tab label gets its own onTvClickListener.
	 */
	private void initFooter() {
		drawable = getResources().getDrawable(R.drawable.bg_main_title2_bottom);
		ll_group = (LinearLayout) findViewById(R.id.ll_group);
		tv_comment = (TextView) findViewById(R.id.tv_video_des_comment);
		tv_connected = (TextView) findViewById(R.id.tv_video_des_connected);
		tv_info = (TextView) findViewById(R.id.tv_video_des_info);

		tv_comment.setOnClickListener(new onTvClickListener());
		tv_connected.setOnClickListener(new onTvClickListener());
		tv_info.setOnClickListener(new onTvClickListener());

		tv_info.performClick();// 默认选中详细信息

	}

	/**
	 * Creates the shared lists that the background tasks and adapters later fill and read.
	 */
	private void initList() {
		list_relate = new ArrayList<HashMap<String, Object>>();
		list_comment = new ArrayList<HashMap<String, Object>>();
		list_comment_child = new ArrayList<List<HashMap<String, Object>>>();
	}

	/**
	 * commentView sets commentAdapter to null, so the first call after a tab switch builds an
	 * adapter on the newly inflated ListView. Later calls only refresh the existing adapter with
	 * the refilled lists. myItemsOnClick is handed to the adapter for reply taps.
	 */
	public void initCommentData() {
		if (commentAdapter == null) {
			commentAdapter = new LvUserCommentAdapter(VideoDesActivity.this,
					list_comment, list_comment_child, myItemsOnClick);
			lv_user_comments.setAdapter(commentAdapter);
		} else {
			commentAdapter.clearList();
			commentAdapter.updateList(list_comment, list_comment_child);
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Dialog onCreateDialog(final int ID) {
		final Dialog customDialog = new Dialog(this);
		View mView = getLayoutInflater().inflate(R.layout.dialog_comment, null);
		edt_Comment = (EditText) mView.findViewById(R.id.edt_comment);
		btn_Submit = (Button) mView.findViewById(R.id.btn_comment_submit);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(mView);
		customDialog.show();
		btn_Submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPreferences.getSp().getBoolean("isLogin", false)) {
					Bundle bundle = new Bundle();
					bundle.putString("tag", "2");
					bundle.putString("id",account_id);
					bundle.putString("vid", vid);
					bundle.putString("title", movieName);
					bundle.putString("first_image", movieImageUrl);
					new IntentToOther(VideoDesActivity.this, LoginActivity.class,
							bundle);
					finish();
				} else {
					// For example, ID 2 takes the com_id of the third comment, and CommentServe
					// sends it as vcomment_id.
					if (ID != -1)
						vcomment_id = list_comment.get(ID).get("com_id")
								.toString();
					else
						vcomment_id = "";
					// member_id is re-read from preferences because a login may have happened
					// since onCreate.
					member_id = isPreferences.getSp().getString("c_id", "");
					// edt_Comment is re-bound to this dialog's own field, because
					// CommentServe.onPreExecute reads the text from it.
					edt_Comment = (EditText) customDialog.findViewById(R.id.edt_comment);
					if (edt_Comment.getText().toString().trim().equals("")) {
						comFunction.toastMsg(
								getString(R.string.err_null_comment),
								VideoDesActivity.this);
					} else {
						// AsyncTask.execute runs onPreExecute synchronously on this thread, so the
						// comment text is copied into the request before setText("") clears it.
						toCommentServe();
						edt_Comment.setText("");
						customDialog.dismiss();
					}
				}
			}
		});
		return customDialog;
	}

	/**
	 * 初始化评论视图
	 */

	private void commentView(View view) {
		// A fresh ListView is inflated on every tab switch. Nulling the adapter makes
		// initCommentData attach a new adapter to it once the reloaded list arrives.
		lv_user_comments = (ListView) view.findViewById(R.id.lv_user_comments);
		commentAdapter = null;
		getComment();

	}

	/**
	 * 初始化关联视图
	 */
	private void connectedView(View view) {
		// Shows list_relate in a grid. Tapping an item finishes this screen and opens a new
		// instance of this activity for that video, passing its account_id as the "id" extra.
		GridView mGridView = (GridView) view
				.findViewById(R.id.gv_vedio_correlation);
		mGridView.setVisibility(View.VISIBLE);
		// vAdapter is a local set to null, so a new adapter is built on every call.
		VideoListAdapter vAdapter = null;
		if (vAdapter == null) {
			vAdapter = new VideoListAdapter(VideoDesActivity.this, list_relate);
			mGridView.setAdapter(vAdapter);
		}

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				finish();
				Bundle bundle = new Bundle();
				bundle.putString("vid", list_relate.get(position).get("vid")
						.toString());
				bundle.putString(
						"first_image",
						list_relate.get(position).get("first_image").toString());
				bundle.putString("title", list_relate.get(position)
						.get("title").toString());
				bundle.putString("id", list_relate.get(position)
						.get("account_id").toString());
				new IntentToOther(VideoDesActivity.this, VideoDesActivity.class, bundle);
			}
		});
	}

	/**
	 * 初始化详细信息视图
	 */

	private void infoView(View view) {
		// Copies the detail fields into the info layout. Those fields are filled before initFooter
		// runs, which is the only path that shows this tab.
		tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
		tv_video_author = (TextView) view.findViewById(R.id.tv_video_author);
		tv_video_measure = (TextView) view.findViewById(R.id.tv_video_measure);
		tv_video_size = (TextView) view.findViewById(R.id.tv_video_size);
		tv_video_integral = (TextView) view
				.findViewById(R.id.tv_video_integral);
		web_video_des = (WebView) view.findViewById(R.id.web_video_des);
		initWeb();
		tv_video_title.setText(mTitle);
		tv_video_author.setText(mAuthor);
		tv_video_measure.setText(mDuration);
		tv_video_size.setText(mSize);
		tv_video_integral.setText(mGrage);
	}

	/**
	 * Sets up the description WebView and loads mContext as HTML through getHtmlData.
	 */
	private void initWeb() {
		// 设置webView属性
		WebSettings webSettings = web_video_des.getSettings();
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings
				.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setTextSize(TextSize.NORMAL);
		if (Build.VERSION.SDK_INT >= 8) {
			webSettings.setPluginState(PluginState.ON);
		}
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		web_video_des.setWebViewClient(new WebViewClientDemo());
		web_video_des.setWebChromeClient(new WebViewChromeClientDemo());

		// Relative "files/attached/" references in the HTML are rewritten to use imagePath as
		// their prefix, so that images load even though the base URL passed to loadDataWithBaseURL
		// is empty.
		String imagePath = "http://cdn.example/app/files/attached/";
		// 加载预编辑文本
		web_video_des.loadDataWithBaseURL("", getHtmlData(mContext.replace(
				"files/attached/", imagePath)), "text/html", "utf-8", null);
	}

	// 使内嵌网页自适应webview 宽度
	private String getHtmlData(String bodyHTML) {

		// Limits each image to the page width and keeps its aspect ratio, so wide images do not
		// overflow the WebView.
		String head = "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	/**
	 * 设置下面选项卡图片得title
	 */
	private void setFouce(int id) {
		// Highlights the tab whose id matches and resets the other two. The chosen tab gets blue
		// text and the shared underline drawable, sized widthPixels/3 by 6; for example a
		// 1080-pixel-wide screen gives a 360×6 underline. The other tabs get grey text and no
		// drawable, so only one tab holds the drawable at a time.
		if (R.id.tv_video_des_comment == id) {
			tv_comment.setTextColor(getResources().getColor(R.color.blue));
			drawable.setBounds(0, 0, dm.widthPixels / 3, 6);
			tv_comment.setCompoundDrawables(null, null, null, drawable);
		} else {
			tv_comment.setTextColor(getResources().getColor(R.color.grey));
			tv_comment.setCompoundDrawables(null, null, null, null);
		}
		if (R.id.tv_video_des_connected == id) {
			tv_connected.setTextColor(getResources().getColor(R.color.blue));
			drawable.setBounds(0, 0, dm.widthPixels / 3, 6);
			tv_connected.setCompoundDrawables(null, null, null, drawable);
		} else {
			tv_connected.setTextColor(getResources().getColor(R.color.grey));
			tv_connected.setCompoundDrawables(null, null, null, null);
		}
		if (R.id.tv_video_des_info == id) {
			tv_info.setTextColor(getResources().getColor(R.color.blue));
			drawable.setBounds(0, 0, dm.widthPixels / 3, 6);
			tv_info.setCompoundDrawables(null, null, null, drawable);
		} else {
			tv_info.setTextColor(getResources().getColor(R.color.grey));
			tv_info.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Saves the current position before stopPlayback, so onStart can resume from it. This also
	 * covers opening the full-screen activity.
	 */
	protected void onPause() {
		super.onPause();
		mPosition = mVideoView.getCurrentPosition();
		isPreferences.updateSp("mPosition", mPosition);
		mVideoView.stopPlayback();
		System.out.println("onPause");

	};

	protected void onStart() {
		super.onStart();
		// getLong defaults to 0, so with nothing stored playback seeks to the start. Start is
		// called on every onStart, including the first one after onCreate.
		mPosition = isPreferences.getSp().getLong("mPosition", 0);
		System.out.println("mPosition: " + mPosition);
		if (mPosition >= 0) {
			mVideoView.seekTo(mPosition);
		}
		mVideoView.start();

	};

	/**
	 * Resetting the stored position means the next time this screen opens, playback starts from
	 * the beginning.
	 */
	protected void onDestroy() {

		super.onDestroy();
		if (isPreferences != null) {
			isPreferences.updateSp("mPosition", 0L);
			System.out.println("onDestroy");
		}

		if (mVideoView != null) {
			mVideoView.destroyDrawingCache();
			mVideoView = null;
		}
	};

	/**
	 * Header buttons route to this activity's onClick. The back row simply finishes the activity.
	 */
	private void initHeader() {
		ll_picture_info_back = (LinearLayout) findViewById(R.id.ll_picture_info_back);
		btn_Down = (Button) findViewById(R.id.btn_vidoe_des_down);
		btn_vidoe_des_collect = (Button) findViewById(R.id.btn_vidoe_des_collect);
		btn_vidoe_des_edit = (Button) findViewById(R.id.btn_vidoe_des_edit);
		btn_Share = (Button) findViewById(R.id.btn_video_share);

		btn_vidoe_des_edit.setOnClickListener(this);
		btn_Down.setOnClickListener(this);
		btn_vidoe_des_collect.setOnClickListener(this);
		btn_Share.setOnClickListener(this);
		ll_picture_info_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Binds the player, the buffering progress bar and the two rate labels that onInfo and
	 * onBufferingUpdate update.
	 */
	private void initBodyer() {
		mVideoView = (VideoView) findViewById(R.id.video);
		pb = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);

		initVideo();
	}

	/**
	 * By this point path already ends with vid. This activity receives the info and buffering
	 * events, and the controller's own button opens full-screen playback.
	 */
	private void initVideo() {
		mController = new MediaController(this);

		/**
		 * 设置播放加载路径
		 */
		uri = Uri.parse(path);

		// 设置视频控制器
		mVideoView.setVideoURI(uri);
		mVideoView.setMediaController(mController);
		mVideoView.requestFocus();
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);

		// 设置播放速度
		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Playback speed is set to normal once the player is prepared.
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});

		/**
		 * 跳转到全屏播放
		 */

		mController.setOnMyClickListener(new OnMyClickListener() {

			@Override
			public void OnClick() {
				// The full-screen activity gets the same vid with type 0. This activity stays
				// underneath, and its onPause saves the position.
				Bundle bundle = new Bundle();
				bundle.putString("vid", vid);
				bundle.putInt("type", 0);
				new IntentToOther(VideoDesActivity.this, VideoFillScreanActivity.class,
						bundle);

			}
		});

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);

			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Shows the buffered percentage, for example 45 gives "45%".
		loadRateView.setText(percent + "%");
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vidoe_des_down:
			// position is the index the new task will take in Utils.downTasks. For example, with 2
			// tasks already listed it is 2, and the map added below lands at index 2.
			int position = Utils.downTasks.size();
			System.out.println("position----------" + position);
			xueYiDao = new XueYiDao(VideoDesActivity.this, 0);
			// A download is started only when the XueYiDao opened with argument 0 has no record
			// for this vid; otherwise a toast says it exists.
			if (!xueYiDao.isExist(vid)) {
				movieAsync = new Async(VideoDesActivity.this, Utils.getmHandler());

				// executeOnExecutor runs the download on the thread pool, so it can run alongside
				// other AsyncTasks rather than waiting in the default serial queue.
				movieAsync.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
								String.valueOf(0), movieName, vid,
								movieUrl, movieImageUrl,
								String.valueOf(0), String.valueOf(position) });

				comFunction
						.toastMsg(
								movieName
										+ getString(R.string.movie_is_down),
								VideoDesActivity.this);
				// The running task is registered under its vid so other code can look it up in
				// Utils.downTasks.
				HashMap<String, Async> map = new HashMap<String, Async>();
				map.put(vid, movieAsync);
				Utils.downTasks.add(map);
			} else {
				comFunction
						.toastMsg(
								movieName
										+ getString(R.string.movie_is_exist),
								VideoDesActivity.this);
			}

			break;
		case R.id.btn_vidoe_des_collect:
			// Without a login the collect button opens LoginActivity with this video's extras, but
			// unlike comment submit it leaves this activity open. With a login, mCollect chooses
			// removal or adding.
			if(!isPreferences.getSp().getBoolean("isLogin", false)){
				Bundle bundle = new Bundle();
				bundle.putString("tag", "2");
				bundle.putString("id",account_id );
				bundle.putString("vid", vid);
				bundle.putString("title", movieName);
				bundle.putString("first_image", movieImageUrl);
				new IntentToOther(VideoDesActivity.this, LoginActivity.class, bundle);
			}else if (mCollect) {
				deleteCollect();
			} else {
				getCollect();
			}
			break;
		case R.id.btn_video_share:
			if (dialog != null)
				dialog.show();
			break;
		case R.id.btn_vidoe_des_edit:
			// Switches to the comment tab first so the list is visible, then opens the dialog with
			// -1, which means a new top-level comment.
			tv_comment.performClick();
			showDialog(-1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (dialog != null)
			dialog.sinaResponse(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (dialog != null)
			dialog.sinaCallBack(requestCode, resultCode, data);
	}

	/**
	 * Starts the removal only when the network check passes and no removal is already running.
	 * Otherwise nothing happens and no message is shown.
	 */
	private void deleteCollect() {
		if (comFunction.isWiFi_3G(VideoDesActivity.this)
				&& deleteCollectTask == null) {
			deleteCollectTask = new DeleteCollectTask();
			deleteCollectTask.execute();
		}
	}

	private void getCollect() {
		if (comFunction.isWiFi_3G(VideoDesActivity.this)
				&& getCollectTask == null) {
			getCollectTask = new GetCollectTask();
			getCollectTask.execute();
		}
	}

	/**
	 * Starts the detail load under the same network and running-task checks. If it does not start,
	 * the tabs and share dialog are never created.
	 */
	private void initData() {
		if (comFunction.isWiFi_3G(VideoDesActivity.this)
				&& getDataTask == null) {
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
	}
	
	
	/**
	 * 提交评论服务器
	 */
	protected void toCommentServe() {
		// Sends the comment only when the network check passes and no send is in flight. The text
		// must already be in edt_Comment, since onPreExecute reads it.
		if (comFunction.isWiFi_3G(VideoDesActivity.this)
				&& iCommentServe == null) {
			iCommentServe = new CommentServe();
			iCommentServe.execute();
		}
	}

	

	/**
	 * 获取评论列表
	 */
	private void getComment() {
		// Reloads the comments under the same guard. onPreExecute empties the shared lists first.
		if (comFunction.isWiFi_3G(VideoDesActivity.this)
				&& getCommentList == null) {
			getCommentList = new GetCommentList();
			getCommentList.execute();
		}
	}

	/**
	 * 提交评论
	 */
	private class CommentServe extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONObject jObject;

		@Override
		protected void onPreExecute() {
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", member_id));
			paramsList.add(new BasicNameValuePair("content", edt_Comment
					.getText().toString().trim()));
			paramsList.add(new BasicNameValuePair("account_id", account_id));
			paramsList.add(new BasicNameValuePair("vcomment_id", vcomment_id));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("videoComment",
					paramsList, VideoDesActivity.this);
			// result stays "" when parsing throws, and "" matches none of the codes in
			// onPostExecute.
			String result = "";
			if (requery == null)
				return null;
			try {
				jObject = new JSONObject(requery);
				if (jObject == null)
					return null;
				result = jObject.getString("code");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The guard is cleared first so a new submit can start even if this one failed.
			iCommentServe = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					getComment();
					comFunction.toastMsg(getString(R.string.comment_succeed),
							VideoDesActivity.this);

				} else if (result.equals(SERVICES_FIALED_500)) {
					comFunction.toastMsg(getString(R.string.comment_fail),
							VideoDesActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						VideoDesActivity.this);
			}
		}

	}

	/**
	 * 删除收藏AsyncTask
	 */

	private class DeleteCollectTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONObject jObject;

		@Override
		protected void onPreExecute() {
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", member_id));
			paramsList.add(new BasicNameValuePair("collect_account_id",
					collect_account_id));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("deleteCollect",
					paramsList, VideoDesActivity.this);
			String result = "";
			if (requery == null)
				return null;
			try {
				jObject = new JSONObject(requery);
				if (jObject == null)
					return null;
				result = jObject.getString("code");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			deleteCollectTask = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					mCollect = false;
					btn_vidoe_des_collect
							.setBackgroundResource(R.drawable.btn_picture_info_mark_normal);
					comFunction.toastMsg(
							getString(R.string.delete_collect_succeed),
							VideoDesActivity.this);

				} else if (result.equals(SERVICES_FIALED_500)) {
					comFunction.toastMsg(
							getString(R.string.delete_collect_fail),
							VideoDesActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						VideoDesActivity.this);
			}
		}

	}

	/**
	 * 添加收藏AsyncTask
	 */

	private class GetCollectTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONObject jObject;

		@Override
		protected void onPreExecute() {
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", member_id));
			paramsList.add(new BasicNameValuePair("account_id", account_id));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("videoCollect",
					paramsList, VideoDesActivity.this);
			String result = "";
			if (requery == null)
				return null;
			try {
				jObject = new JSONObject(requery);
				if (jObject == null)
					return null;
				result = jObject.getString("code");
				if (result.equals(SERVICES_SUCCESS)) {
					collect_account_id = jObject
							.getString("collect_account_id");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getCollectTask = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					mCollect = true;
					btn_vidoe_des_collect
							.setBackgroundResource(R.drawable.btn_picture_info_mark_pressed);
					comFunction.toastMsg(getString(R.string.collect_succeed),
							VideoDesActivity.this);
				} else {
					comFunction.toastMsg(getString(R.string.collect_fail),
							VideoDesActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						VideoDesActivity.this);
			}
		}

	}

	/**
	 * 获取评论列表
	 */
	private class GetCommentList extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONObject jobj;
		private JSONArray jArray_max;
		private JSONArray[] jArrays;

		@Override
		protected void onPreExecute() {
			list_comment.clear();
			list_comment_child.clear();
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("account_id", account_id));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("videoCommentlist",
					paramsList, VideoDesActivity.this);
			String result = "";
			if (requery == null)
				return null;
			try {
				jobj = new JSONObject(requery);
				if (jobj == null)
					return null;
				result = jobj.getString("code");
				if (result.equals(SERVICES_SUCCESS)) {
					jArray_max = new JSONArray();
					jArray_max = jobj.getJSONArray("data");
					if (jArray_max == null)
						return null;

					// For every top-level comment, one child list is appended, even an empty one,
					// keeping the two lists aligned. For example, a reply with 2 comments where
					// the first has 3 replies gives list_comment of size 2 and child lists of
					// sizes 3 and 0.
					jArrays = new JSONArray[jArray_max.length()];
					for (int i = 0; i < jArray_max.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("com_id", jArray_max.getJSONObject(i).get(
								"vcomment_id"));
						map.put("com_member_id", jArray_max.getJSONObject(i)
								.get("member_id"));
						map.put("member_name", jArray_max.getJSONObject(i)
								.get("member_name"));
						map.put("member_icon", jArray_max.getJSONObject(i)
								.get("imageUrl"));
						map.put("content", jArray_max.getJSONObject(i).get(
								"vcomment_content"));
						list_comment.add(map);
						jArrays[i] = jArray_max.getJSONObject(i)
								.getJSONArray("child");
						List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
						for (int j = 0; j < jArrays[i].length(); j++) {
							HashMap<String, Object> map2 = new HashMap<String, Object>();
							map2.put("com_id", jArrays[i].getJSONObject(j)
									.get("vcomment_id"));
							map2.put("com_member_id", jArray_max
									.getJSONObject(i).get("member_id"));
							map2.put("member_name", jArrays[i]
									.getJSONObject(j).get("member_name"));
							map2.put("content", jArrays[i].getJSONObject(j)
									.get("vcomment_content"));
							list.add(map2);
						}
						list_comment_child.add(list);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure empties both lists and returns null, which onPostExecute
				// reports as a network error.
				list_comment.clear();
				list_comment_child.clear();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getCommentList = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					initCommentData();
				} else if (result.equals(SERVICES_FIALED_300)) {
					comFunction.toastMsg(getString(R.string.err_no_data),
							VideoDesActivity.this);
				} else if (result.equals(SERVICES_FIALED_500)) {
					comFunction.toastMsg(getString(R.string.err_server_db),
							VideoDesActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						VideoDesActivity.this);
			}
		}

	}

	/**
	 * 获取视频详情和相关视频
	 */

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONObject jobj = null;
		private JSONObject jobj_data = null;
		private JSONArray jArray_relate = null;
		private JSONObject jobj_detail = null;
		private ProgressDialog pd = new ProgressDialog(VideoDesActivity.this);

		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", isPreferences
					.getSp().getString("c_id", "")));
			paramsList.add(new BasicNameValuePair("account_id", account_id));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("videoContent",
					paramsList, VideoDesActivity.this);
			System.out.println(requery);
			String result = "";
			if (requery == null)
				return null;
			try {
				jobj = new JSONObject(requery);
				if (jobj == null)
					return null;
				result = jobj.getString("code");
				if (result.equals(SERVICES_SUCCESS)) {
					jobj_data = new JSONObject(jobj.getString("data"));
					if (jobj_data == null)
						return null;
					jArray_relate = new JSONArray(
							jobj_data.getString("relate"));
					if (jArray_relate == null)
						return null;
					for (int i = 0; i < jArray_relate.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("title", jArray_relate.getJSONObject(i)
								.getString("title"));
						map.put("account_id", jArray_relate
								.getJSONObject(i).getString("account_id"));
						map.put("vid", jArray_relate.getJSONObject(i)
								.getString("vid"));
						map.put("first_image", jArray_relate
								.getJSONObject(i).getString("first_image"));
						map.put("author", jArray_relate.getJSONObject(i)
								.getString("author"));
						map.put("size", jArray_relate.getJSONObject(i)
								.getString("size"));
						list_relate.add(map);
					}
					jobj_detail = new JSONObject(
							jobj_data.getString("detail"));
					if (jobj_detail == null)
						return null;
					mTitle = jobj_detail.getString("title");
					mAuthor = jobj_detail.getString("author");
					mSize = jobj_detail.getString("size");
					// An empty, blank or literal "null" size becomes "0" followed by the unit
					// string.
					if (comFunction.isNullorSpace(mSize)
							|| mSize.equals("null")) {
						mSize = "0" + getString(R.string.unit_m);
					}
					mDuration = jobj_detail.getString("duration");
					mContext = jobj_detail.getString("context");
					// "0" clears mCollect and "1" sets it; any other value leaves it unchanged.
					if (jobj_detail.getString("isCollect").equals("0"))
						mCollect = false;
					else if (jobj_detail.getString("isCollect").equals("1")) {
						mCollect = true;
					}
					collect_account_id = jobj_detail
							.getString("collect_account_id");
					unit = new ShareUnit();
					unit.setImageUrl(movieImageUrl);
					unit.setSummary("");
					unit.setTitle(mTitle);
					// The share URL is the app_video_share_path string plus "&vid=" and
					// account_id, plus "&code=" when a c_code is stored. For example, id 15 with
					// code x9 gives ...&vid=15&code=x9.
					String url = getString(R.string.app_video_share_path)
							+ "&vid=" + account_id;
					String code = isPreferences.getSp().getString("c_code",
							null);
					if (!comFunction.isNullorSpace(code)) {
						url += "&code=" + code;
					}
					unit.setUrl(url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On "200" it builds the share dialog and the tabs and sets the collect button to
			// match mCollect. Other codes show nothing, and null shows the network toast. The
			// progress dialog is dismissed in every case.
			getDataTask = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					dialog = new DialogShare(VideoDesActivity.this,
							R.style.dialog, unit);
					initFooter();
					if (mCollect) {
						btn_vidoe_des_collect
								.setBackgroundResource(R.drawable.btn_picture_info_mark_pressed);
					} else {
						btn_vidoe_des_collect
								.setBackgroundResource(R.drawable.btn_picture_info_mark_normal);
					}
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						VideoDesActivity.this);
			}
			if (pd.isShowing()) {

				pd.dismiss();
				pd = null;

			}
		}

	}

	/**
	 * Handles reply taps from the comment adapter. The tapped view's Integer tag is used as the
	 * comment index and passed to showDialog, where onCreateDialog receives it as ID.
	 */
	private View.OnClickListener myItemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_user_reply:
				int index = (Integer) v.getTag();
				System.out.println("index: " + index);
				showDialog(index);
				System.out.println("-----------------" + index);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the tab container, restyles the tabs, inflates the chosen tab's layout and fills it.
	 * Since each click builds a new view, choosing the comment tab fetches the comments again.
	 */
	private class onTvClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			ll_group.removeAllViews();
			View view = null;
			setFouce(v.getId());
			switch (v.getId()) {
			case R.id.tv_video_des_comment:
				view = inflater.inflate(R.layout.view_video_comment, null);
				commentView(view);
				break;
			case R.id.tv_video_des_connected:
				view = inflater.inflate(R.layout.correlation, null);
				connectedView(view);
				break;
			case R.id.tv_video_des_info:
				view = inflater.inflate(R.layout.details, null);
				infoView(view);
				break;
			default:
				break;
			}
			if (view != null)
				ll_group.addView(view);
		}
	}

	/**
	 * Every link clicked in the description loads inside the same WebView, and returning true
	 * stops the system from opening it elsewhere.
	 */
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 重定向
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Progress and title updates are ignored. JavaScript alert, prompt and confirm fall through to
	 * the default WebChromeClient handling.
	 */
	private class WebViewChromeClientDemo extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	}
}
