/*
 * doInBackground runs on a worker thread and does the network, file and database work.
 * onProgressUpdate, onPostExecute and onCancelled update the shared Utils lists and message the
 * handler. The first publishProgress(-1) adds this vid to the lists if it is absent. Later updates
 * find it by index in vidList. curSize is volatile so getCurSize can read it from another thread
 * while bytes arrive.
 */
package com.telbetro.xueyi.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.telbetro.xueyi.cache.CommonUtil;
import com.telbetro.xueyi.db.XueYiDao;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads one movie, resuming at the bytes already held. Params: {size_is_down, movie_name,
 * movie_vid, movie_url, image_url, size, position in the Utils lists}. Keeps the download table
 * and the Utils lists up to date, and tells the handler what=1 (progress) and what=100 (done),
 * obj = vid, arg1 = position. Cancel it to pause.
 */
public class Async extends AsyncTask<String, Integer, Boolean> {
	private final XueYiDao dao;
	private final Handler handler;
	private volatile int curSize;
	private int maxSize;
	private String vid, name, url, image;
	private int position;

	public Async(Context context, Handler handler) {
		this.dao = new XueYiDao(context, 0);
		this.handler = handler;
	}

	public int getCurSize() {
		return curSize;
	}

	@Override
	protected Boolean doInBackground(String... p) {
		// p[0] is the bytes already held. p[5] is replaced once the response length is known.
		curSize = Integer.parseInt(p[0]);
		maxSize = Integer.parseInt(p[5]);
		vid = p[2];
		position = Integer.parseInt(p[6]);
		name = p[1];
		url = p[3];
		image = p[4];
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (curSize > 0) {
				conn.setRequestProperty("Range", "bytes=" + curSize + "-");
			}
			// Any answer other than 206 carries the whole file, so the download restarts from byte
			// 0. For example, holding 5000 bytes and getting 200 means curSize becomes 0.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				curSize = 0;
			}
			// A partial response's length is the remaining bytes, so 5000 held plus 3000 sent
			// gives maxSize 8000. An unknown length (-1) gives curSize - 1.
			maxSize = curSize + conn.getContentLength();
			if (!dao.isExist(vid)) {
				// The row stores size and progress with state 1, meaning running, and 0 in the
				// last column.
				dao.insert(new Object[] { vid, name, url, image, maxSize, curSize, 1, 0 });
			} else {
				dao.update(vid, new Object[] { curSize, 1, 0 });
			}
			publishProgress(-1);
			File dir = new File(CommonUtil.getRootFilePath() + "com.xueyi/movies");
			dir.mkdirs();
			out = new RandomAccessFile(new File(dir, vid), "rw");
			// Seeking to curSize appends resumed bytes after those held. On a restart it writes
			// over the file from the start.
			out.seek(curSize);
			in = conn.getInputStream();
			byte[] buf = new byte[8192];
			// isCancelled is checked before each read, so a cancel stops the loop after the
			// current chunk at most.
			for (int n; !isCancelled() && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				curSize += n;
				publishProgress(curSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Finished only when the bytes held reach a positive maxSize. After an exception the row
		// still records the bytes so far, with state 0 for paused.
		boolean over = curSize >= maxSize && maxSize > 0;
		dao.update(vid, new Object[] { curSize, over ? 2 : 0, over ? 1 : 0 });
		return over;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The Utils lists run in parallel, and a vid's index in vidList is its index in every
		// other list.
		int i = Utils.vidList.indexOf(vid);
		if (values[0] == -1 && i == -1) {
			Utils.vidList.add(vid);
			Utils.nameList.add(map(name));
			Utils.imgList.add(map(image));
			Utils.curSize.add(map(String.valueOf(curSize)));
			Utils.isStart.add(map("1"));
			Utils.maxSize.add(map(String.valueOf(maxSize)));
			Utils.urlList.add(map(url));
		} else if (i != -1) {
			Utils.curSize.get(i).put(vid, String.valueOf(curSize));
			Utils.isStart.get(i).put(vid, "1");
			Utils.maxSize.get(i).put(vid, String.valueOf(maxSize));
		}
		send(1);
	}

	@Override
	protected void onPostExecute(Boolean over) {
		stopped(over ? "2" : "0");
		// The handler gets 100 when the file is complete and 1 otherwise.
		send(over ? 100 : 1);
	}

	@Override
	protected void onCancelled(Boolean over) {
		stopped("0");
		send(1);
	}

	/** isstart: 0 paused, 1 running, 2 finished. */
	private void stopped(String isstart) {
		int i = Utils.vidList.indexOf(vid);
		if (i != -1) {
			Utils.curSize.get(i).put(vid, String.valueOf(curSize));
			Utils.isStart.get(i).put(vid, isstart);
		}
	}

	private void send(int what) {
		if (handler != null) {
			// arg1 is the list position and obj is the vid, which lets the receiver find the row.
			Message m = handler.obtainMessage(what, position, 0, vid);
			handler.sendMessage(m);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each Utils list entry is a one-key map from this vid to the value.
	 */
	private HashMap<String, String> map(String value) {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put(vid, value);
		return m;
	}
}
