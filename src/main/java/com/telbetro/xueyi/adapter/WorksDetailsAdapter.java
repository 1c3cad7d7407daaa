/*
 * Shows a work's details as a mixed list of text comments and voice clips, copying the given
 * entries into its own list. Voice rows get play buttons that all share one MediaPlayer. A tap
 * stops a playing clip; otherwise it plays the local file, or starts a DownFile with a progress
 * bar when the file is missing. pbList maps positions to those bars, and mHandler hides the bar
 * for a position and refreshes the list when a message with what 2 arrives.
 */
package com.telbetro.xueyi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.DownFile;
import com.telbetro.xueyi.widget.comFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class WorksDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;
	private HashMap<Integer, ProgressBar> pbList; // 每个语音对应的一个进度条
	private LayoutInflater inflater;
	private MediaPlayer mPlayer; // 播放音频
	final int TYPE_WENZI = 1;
	final int TYPE_YUYIN = 2;

	public WorksDetailsAdapter(Context context,
			List<HashMap<String, Object>> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = new ArrayList<HashMap<String, Object>>();
		pbList = new HashMap<Integer, ProgressBar>();
		this.list.addAll(list);
	}

	public MediaPlayer getmPlayer() {
		return mPlayer;
	}

	// The handler is built during construction, so it is bound to the constructing thread's Looper
	// and its messages run on that thread. arg1 is the position looked up in pbList; messages with
	// other what values are only logged.
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			System.out.println("handler position: " + msg.arg1 + " what: "
					+ msg.what);
			if (msg.what == 2) {
				pbList.get(msg.arg1).setVisibility(View.INVISIBLE);
				WorksDetailsAdapter.this.notifyDataSetChanged();
			}
		}

	};

	/**
	 * 用于语音推送时，显示语音列表
	 * 语音推送都放在ArrayList的第一条
	 * 
	 * @param map
	 *            语音信息
	 */
	public void addItem(HashMap<String, Object> map) {
		// Inserting at index 0 shifts every existing item down by one. Positions held in pbList
		// and in button tags keep the old order until the rows are redrawn, and this method does
		// not refresh the view.
		this.list.add(0, map);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Rows are never recycled. Each call inflates the layout for the item's type, "1" for a
		// text comment and "2" for a voice clip, and builds a new holder.
		if (list.get(position).get("type").equals("1")) {
			convertView = inflater.inflate(R.layout.item_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_item_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			viewHolder.tv_item_comment.setText(list.get(position)
					.get("content").toString());
		} else if (list.get(position).get("type").equals("2")) {
			convertView = inflater.inflate(R.layout.item_yuyin, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_item_length = (TextView) convertView
					.findViewById(R.id.txt_yuyin_length);
			viewHolder.btn_item_voice = (Button) convertView
					.findViewById(R.id.btn_yuyin_play);
			viewHolder.pb_proBar = (ProgressBar) convertView
					.findViewById(R.id.yuyin_pro);
			viewHolder.btn_item_voice.setTag(position);
			// Drawing a voice row stores its progress bar under its position, replacing any bar
			// stored there before.
			pbList.put(position, viewHolder.pb_proBar);
			System.out.println("pblist size: " + pbList.size());
			viewHolder.tv_item_length.setText(list.get(position).get("length")
					.toString());
			viewHolder.btn_item_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row comes from the button's tag. If the player is playing, it is stopped
					// and the icon reset; in any other state the old player is released and a new
					// one built, so only one clip plays at a time.
					final int position = Integer.parseInt(v.getTag().toString());
					final Button btn = (Button) v;
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.stop();
						btn.setBackgroundResource(R.drawable.btn_picture_yuyin_selector);
					} else {
						if (mPlayer != null) {
							mPlayer.release();
						}
						mPlayer = new MediaPlayer();
						try {
							File f_file = new File(list.get(position)
									.get("content").toString());
							System.out.println("file path: "
									+ context
											.getString(R.string.app_path_voice)
									+ list.get(position).get("filename") + "/");
							System.out.println("f_file path: "
									+ list.get(position).get("content")
											.toString());
							comFunction.mkFilePath(context
									.getString(R.string.app_path_voice)
									+ list.get(position).get("filename") + "/");
							// If no file exists at the content path, the row's progress bar is
							// shown. DownFile is started with the url, filename, target path, bar,
							// the new player, the position and mHandler, and nothing plays in this
							// branch.
							if (!f_file.exists()) {
								System.out.println("f_file not exists");
								pbList.get(position).bringToFront();
								pbList.get(position).setVisibility(
										View.VISIBLE);
								new DownFile(context, list.get(position)
										.get("url").toString(), list
										.get(position).get("filename")
										.toString(), list.get(position)
										.get("content").toString(), pbList
										.get(position), mPlayer, position,
										mHandler).start();
							} else {
								// An existing file plays at once: prepare runs synchronously
								// before start, and the completion listener restores the play icon
								// when the clip ends.
								mPlayer.setDataSource(list.get(position)
										.get("content").toString());
								mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										System.out.println("finish");
										btn.setBackgroundResource(R.drawable.btn_picture_yuyin_selector);
									}
								});
								System.out.println("-------------"
										+ list.get(position).get("content")
												.toString()
										+ "----------------");
								try {
									mPlayer.prepare();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								mPlayer.start();
								btn.setBackgroundResource(R.drawable.btn_picture_yuyin_stop);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			});
		}

		return convertView;
	}

	public class ViewHolder {
		private TextView tv_item_comment;
		private TextView tv_item_length;
		private Button btn_item_voice;
		private ProgressBar pb_proBar;
	}

}
