/*
 * A press starts a MediaRecorder writing AMR narrowband audio from the microphone to a new file
 * named by timestamp. Release stops it and reports the file and the press length to the listener.
 * A cancelled gesture stops and frees the recorder without reporting.
 */
package com.telbetro.xueyi.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.telbetro.xueyi.R;

import java.io.File;

/**
 * Hold to record a voice comment, release to finish. The recording goes to the voice folder
 * (app_path_voice) under the name given by setSavePath; the listener then gets its path and its
 * length in seconds.
 */
public class RecordButton extends Button {

	private String savePath = "";
	private String audioPath;
	private MediaRecorder recorder;
	private OnFinishedRecordListener listener;

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// Only a release whose stop succeeded is reported. The length is in whole seconds,
			// truncated, so a 2.7 s press reports 2.
			if (stopRecording() && event.getAction() == MotionEvent.ACTION_UP && listener != null) {
				listener.onFinishedRecord(audioPath, (int) ((event.getEventTime() - event.getDownTime()) / 1000));
			}
			break;
		}
		// Consuming every event, including the press, is what makes the release arrive here.
		return true;
	}

	private void startRecording() {
		// The folder is app_path_voice, then savePath, then a slash; a file name from the current
		// milliseconds keeps recordings from overwriting each other.
		File dir = new File(getContext().getString(R.string.app_path_voice) + savePath + "/");
		dir.mkdirs();
		audioPath = new File(dir, System.currentTimeMillis() + ".amr").getPath();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(audioPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On a failed setup the recorder is freed and cleared, so the later release reports
			// nothing.
			if (recorder != null) {
				recorder.release();
			}
			recorder = null;
		}
	}

	private boolean stopRecording() {
		if (recorder == null) {
			return false;
		}
		try {
			// stop throws when no valid audio was captured, as after a very short press; release
			// runs either way.
			recorder.stop();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			recorder.release();
			recorder = null;
		}
	}

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath, int time);
	}
}
