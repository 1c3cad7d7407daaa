package com.telbetro.xueyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.news.NewsADAcitivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The older version's news tab, news detail and ad, search and big photo. */
public class OldNewsTest extends AppTest {

	static Intent intent(Class<?> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	static String page(WebView wv) {
		return shadowOf(wv).getLastLoadDataWithBaseURL() == null ? null : shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void adShowsItsContentWithTheServersImagePaths() {
		NewsADAcitivity ad = start(NewsADAcitivity.class, intent(NewsADAcitivity.class, "ad_id", "1"));
		WebView wv = (WebView) ad.findViewById(R.id.wv_ad);
		assertTrue(waitFor(() -> page(wv) != null));
		assertTrue(page(wv).contains("暑期素描集训班"));
		assertTrue(page(wv).contains("http://app.example/xueyi/files/attached/ad1.png"));

		start(NewsADAcitivity.class, intent(NewsADAcitivity.class, "ad_id", "99"));
		assertTrue(waitFor(() -> "广告不存在".equals(lastToast())));
	}

	@Test
	public void bigPhotoDownloadsTheHdImageShowsItAndClosesOnATap() {
		File cached = new File("/sdcard/XueYi/big/temp_t_opus_1_hd");
		cached.delete();
		try {
			BigPhotoActivity big = start(BigPhotoActivity.class, intent(BigPhotoActivity.class,
					"image", "http://www.app.example/files/opus/t_opus_1_hd.png", "image_name", "作品"));
			ImageView iv = (ImageView) big.findViewById(R.id.iv_photo_simple);
			assertTrue(waitFor(() -> iv.getDrawable() != null));
			assertTrue(cached.isFile());
			assertEquals(ImageView.ScaleType.MATRIX, iv.getScaleType());
			tap(iv);
			idleFor(500);
			assertTrue(big.isFinishing());
		} finally {
			cached.delete();
		}
	}
}
