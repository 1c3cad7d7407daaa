/*
 * Downloads one URL on its own thread into a file, reports completion to a Handler and, when a
 * MediaPlayer was given, plays the file. run() creates the voice folder named by a string resource
 * plus mPath and streams the response in 1 KB chunks. It renames the finished file to mFilePath,
 * sends message what 2 with arg1 set to position, and only then sets up the player. Failures are
 * printed, and the finally block closes the streams and the connection.
 */
package com.telbetro.xueyi.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.telbetro.xueyi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFile extends Thread {
    private String urlDown;
    private Handler mHandler;
    private Context context;
    private String mPath;
    private String mFilePath;
    private MediaPlayer mPlayer;

    private int position;


    /**
     * This constructor takes filePath before path, while the other takes path before filePath.
     * Without a player, run() ends after the message and position stays 0.
     */
    public DownFile(Context context, String urlDown, String filePath,
                    String path, Handler mHandler) {

        this.context = context;
        this.urlDown = urlDown;
        this.mFilePath = filePath;
        this.mHandler = mHandler;
        this.mPath = path;
    }

    public DownFile(Context context, String urlDown, String path, String
            filePath, ProgressBar mpb, MediaPlayer mPlayer, int position, Handler mHandler) {
        this.context = context;
        this.urlDown = urlDown;
        this.mHandler = mHandler;
        this.mPath = path;
        this.mFilePath = filePath;
        this.mPlayer = mPlayer;
        this.position = position;

    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(urlDown);
            conn = (HttpURLConnection) url.openConnection();
            // Only this folder is created; mFilePath is used as given, so its folder must already
            // exist.
            File f_path = new File(context.getString(R.string.app_path_voice) + mPath + "/");

            if (!f_path.exists()) {
                f_path.mkdirs();
            }

            File f_voice = new File(mFilePath);
            input = conn.getInputStream();
            // An existing file is never downloaded again or played, and no message is sent.
            // Data goes to a separate file first, so mFilePath only appears once complete.
            if (!f_voice.exists()) {
                File f_part = new File(mFilePath + ".part");
                f_part.createNewFile();
                output = new FileOutputStream(f_part);
                byte[] voice_bytes = new byte[1024];
                int len1 = 0;

                while (true) {
                    len1 = input.read(voice_bytes);
                    // At end of stream the part file is closed before the rename, so all written
                    // bytes are in it.
                    if (len1 == -1) {
                        output.close();
                        f_part.renameTo(f_voice);
                        Message message = Message.obtain();
                        message.what = 2;
                        message.arg1 = position;
                        // Sent before playback, so the receiver learns the file is complete even
                        // if playing fails.
                        mHandler.sendMessage(message);
                        if (mPlayer == null) {
                            break;
                        }
                        mPlayer.setDataSource(mFilePath);
                        // A failed prepare is only printed, and start() is still called after it.
                        try {
                            mPlayer.prepare();
                        } catch (IllegalStateException e) {
                            System.out.println("catch 1");
                            e.printStackTrace();
                        } catch (IOException e) {
                            System.out.println("catch 2");
                            e.printStackTrace();
                        }
                        mPlayer.start();

                        break;
                    }
                    output.write(voice_bytes, 0, len1);
                    output.flush();
                }

            } else System.out.println("exits");


            System.out.println("success");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure; by this point output may already be closed by the
            // end-of-stream branch.
            IoUtils.closeSilently(output);
            IoUtils.closeSilently(input);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
