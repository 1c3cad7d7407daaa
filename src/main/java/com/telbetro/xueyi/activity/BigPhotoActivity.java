/*
 * Shows one image full screen with pinch-zoom through PhotoViewAttacher and closes on a single
 * tap. onCreate derives a cache file name and path from the "image" extra. It then either decodes
 * the cached file at once or runs GetBigPhotoTask to download the URL into that file and decode it
 * afterwards. The task field also keeps a second download from starting, and onDestroy cancels any
 * running download and recycles the decoded bitmap.
 */
package com.telbetro.xueyi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.comFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BigPhotoActivity extends Activity implements PhotoViewAttacher.OnSingleTouchListener {
    private ImageView mImageView;
    /**
     * Decoded image, kept in a field so onDestroy can recycle it and drop the reference.
     */
    private Bitmap mBitmap;
    private PhotoViewAttacher mAttacher;

    private String imageNameTemp;
    private File imageFile;
    private String imageUrl;
    /**
     * Non-null only while a download is running; getBigPhoto checks it so a second task is not
     * started, and onPostExecute clears it.
     */
    private GetBigPhotoTask getBigPhotoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo);
        // initVar must run first, because initView reads imageNameTemp to choose between the
        // cached file and a download.
        initVar();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the background read; a cancelled AsyncTask does not run
        // onPostExecute, so showPhoto is not reached after destruction.
        if (getBigPhotoTask != null)
            getBigPhotoTask.cancel(true);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void initView() {
        mImageView = (ImageView) findViewById(R.id.iv_photo_simple);
        // A file already in the big-image directory under imageNameTemp is shown without any
        // network access.
        boolean isExit = isImageExit(imageNameTemp);
        if (isExit)
            showPhoto();
        else
            getBigPhoto();
    }

    private void initVar() {
        try {
            imageUrl = getIntent().getStringExtra("image");
            // One resource string in the URL is swapped for another before use, so both the
            // download and the cache name come from the rewritten URL.
            imageUrl = imageUrl.replace(getString(R.string.app_image_opus), getString(R.string.app_image_hopus));
            String[] img = imageUrl.split("/");
            // The cache name is "temp_" plus the last path segment with ".jpg" and ".png" removed,
            // e.g. ".../photos/cat.jpg" gives "temp_cat.jpg" and then "temp_cat"; replace strips
            // these substrings anywhere in the name, not only at the end.
            imageNameTemp = "temp_" + img[img.length - 1];
            imageNameTemp = imageNameTemp.replace(".jpg", "").replace(".png", "");
            imageFile = new File(getString(R.string.app_path_image_big) + imageNameTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isImageExit(String imageName) {
        // Creates the big-image directory as a side effect, so the later download can create its
        // file there.
        File file = new File(getString(R.string.app_path_image_big));
        if (!file.exists())
            file.mkdirs();
        return new File(getString(R.string.app_path_image_big) + imageName).exists();
    }

    private void showPhoto() {
        mBitmap = BitmapFactory.decodeFile(getString(R.string.app_path_image_big) + imageNameTemp);
        mImageView.setImageBitmap(mBitmap);
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnSingleTouchListener(this);
    }

    @Override
    public void onSingleTouch(float x, float y) {
        System.out.println("x+++++" + x + "y++++" + y);
        finish();
    }

    private void getBigPhoto() {
        // Downloads only when comFunction.isWiFi_3G passes and no task is already running;
        // otherwise nothing is shown.
        if (comFunction.isWiFi_3G(this) && getBigPhotoTask == null) {
            getBigPhotoTask = new GetBigPhotoTask();
            getBigPhotoTask.execute();
        }
    }

    private class GetBigPhotoTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = new ProgressDialog(BigPhotoActivity.this);

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            pd.setIndeterminate(true);
            pd.setMessage(getString(R.string.pd_data_link));
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection conn = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(imageUrl);
                conn = (HttpURLConnection) url.openConnection();
                input = conn.getInputStream();
                // Any earlier file at that path is removed so the copy starts from an empty file.
                if (imageFile.exists())
                    imageFile.delete();
                imageFile.createNewFile();
                output = new FileOutputStream(imageFile);
                byte[] voice_bytes = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of stream, flushing
                // after each chunk.
                while ((len = input.read(voice_bytes)) != -1) {
                    output.write(voice_bytes, 0, len);
                    output.flush();
                }
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                IoUtils.closeSilently(output);
                // On any failure the partial file is deleted, so a later visit downloads again
                // instead of finding a truncated cache entry.
                imageFile.delete();
            } finally {
                // Runs on both paths; the connection is released after both streams are closed.
                IoUtils.closeSilently(output);
                IoUtils.closeSilently(input);
                if (conn != null)
                    conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared first so getBigPhoto can start a new download later.
            getBigPhotoTask = null;
            if (pd.isShowing())
                pd.dismiss();
            // imageFile already points at the big-image path plus imageNameTemp, so showPhoto
            // decodes the file that was just written.
            imageFile.renameTo(new File(getString(R.string.app_path_image_big) + imageNameTemp));
            showPhoto();
        }
    }

}
