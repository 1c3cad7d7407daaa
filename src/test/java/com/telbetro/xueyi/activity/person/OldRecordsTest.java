/*
 * Robolectric tests that drive the older version's works, reviews, account records, online pay,
 * scratch card and lucky wheel screens. Each test starts from the seeded server state and logs a
 * member in through shared preferences. It then steps the screens with clicks, typed text and
 * synthetic touch events, and checks views and toasts together with the rows in server.data that
 * the screens wrote. Some tests edit rows before starting a screen so the screen reads the changed
 * state: prize counts, slots, an end time, extra works, or a server handler. The helpers touch,
 * recordVoiceReview, lottery, scratch and alertDialog are shared by the tests below them.
 */
package com.telbetro.xueyi.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.picture.PictureInfoActivity;
import com.telbetro.xueyi.adapter.WorksDetailsAdapter;
import com.telbetro.xueyi.db.XueYiDao;
import com.telbetro.xueyi.entity.RewardsUnit;
import com.telbetro.xueyi.server.PaymentApi;
import com.telbetro.xueyi.view.RecordButton;
import com.telbetro.xueyi.view.ScratchTextView;
import com.telbetro.xueyi.view.auto.AutoPull2RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The older version's works and reviews, account and its records, online pay, scratch card and lucky wheel. */
public class OldRecordsTest extends OldPersonTest {

	/**
	 * Sends one single-pointer event with meta state 0 straight to the view. down is the gesture's
	 * start and at is this event's own time, so the gap between them is the press length;
	 * recordVoiceReview uses a gap of 3200 ms.
	 */
	static void touch(View v, int action, float x, float y, long down, long at) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	/**
	 * Member 1 is a student (teacher id "0"): the first works tab lists 1 work, the second tab
	 * lists 2, and rating a work writes its score to the server row.
	 */
	@Test
	public void studentSeesWorksByTabAndRatesAReviewedOne() throws Exception {
		loggedIn("1", "xiaoming", "0");
		WorksActivity works = start(WorksActivity.class);
		assertEquals(str(R.string.works), text(works, R.id.tv_title));
		GridView grid = (GridView) works.findViewById(R.id.gv_works);
		// The grid fills asynchronously, so the test polls with waitFor instead of reading the
		// count at once.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 1));
		((ViewGroup) works.findViewById(R.id.ll_comment_actionbar)).getChildAt(1).performClick();
		// The second tab is child 1 of ll_comment_actionbar. The count moving from 1 to 2 shows
		// that the grid reloaded for that tab rather than keeping the first tab's rows.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
		// A null view with position 0 is enough for the item listener, which opens the detail
		// screen that follow then picks up.
		grid.performItemClick(null, 0, 0);

		WorksDetailsActivity detail = follow(WorksDetailsActivity.class);
		assertTrue(waitFor(() -> "静物素描".equals(text(detail, R.id.tv_works_title))));
		ListView comments = (ListView) detail.findViewById(R.id.lv_works);
		assertTrue(waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_yuyin_comment).getVisibility());
		// Submitting with no stars must be refused before any request is made. The rating set next
		// is what lets the second submit through.
		click(detail, R.id.btn_submit);
		assertEquals(str(R.string.err_eva_star_null), lastToast());
		((RatingBar) detail.findViewById(R.id.rb_star)).setRating(4);
		click(detail, R.id.btn_submit);
		assertTrue(toasted(str(R.string.toast_eva_success)));
		// The 4-star rating reaches the server as the string "4.0", the float value written out.
		assertEquals("4.0", row("opus", "opus_id", "1").getString("score"));
		assertEquals("已评价", text(detail, R.id.tv_mark));
	}

	/**
	 * Member 3 has teacher id "1", so the student rating area rl_student is hidden. Work 3 has no
	 * reviews yet, which gives the no-comments toast on opening.
	 */
	@Test
	public void teacherReviewsByTextAndVoiceAndAVoiceReviewPlays() throws Exception {
		loggedIn("3", "liming", "1");
		WorksDetailsActivity detail = start(WorksDetailsActivity.class, intent(WorksDetailsActivity.class, "id", "3"));
		assertTrue(toasted(str(R.string.err_no_comments_data)));
		assertEquals(View.GONE, detail.findViewById(R.id.rl_student).getVisibility());
		// btn_yuyin_wenzi switches the review input to text before the text is typed and sent.
		click(detail, R.id.btn_yuyin_wenzi);
		type(detail, R.id.edt_comment, "构图饱满，注意近实远虚");
		click(detail, R.id.btn_yuyin_send);
		assertTrue(toasted(str(R.string.comment_succeed)));
		// review is the array object held in server.data, not a copy, so the later waitFor on its
		// length sees the voice review appended to it in place.
		JSONArray review = row("opus", "opus_id", "3").getJSONArray("comments");
		assertEquals("构图饱满，注意近实远虚", review.getJSONObject(0).getString("opus_comment_content"));

		recordVoiceReview(detail);
		assertTrue(waitFor(() -> review.length() == 2));
		// Type "2" marks the voice review. The 3200 ms hold in recordVoiceReview is stored as a
		// duration of "3" seconds.
		assertEquals("2", review.getJSONObject(1).getString("opus_comment_type"));
		assertEquals("3", review.getJSONObject(1).getString("opus_comment_duration"));

		// The voice is saved under /sdcard, a folder that test runs side by side share: one name a run.
		String name = "voice_1_2.amr?" + System.nanoTime();
		// Points work 1's second review at the unique file name, so the play button in that row
		// fetches this run's own voice file.
		row("opus", "opus_id", "1").getJSONArray("comments").getJSONObject(1).put("opus_comment_content", name);
		// The local path is app_path_voice, then the work's title as a folder, then the name set
		// above.
		File voice = new File(str(R.string.app_path_voice) + "静物素描/" + name);
		// Every data source reports a 6000 ms duration and 0 preparation delay, so the player can
		// start without a real audio file.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 0));
		WorksDetailsActivity first = start(WorksDetailsActivity.class, intent(WorksDetailsActivity.class, "id", "1"));
		ListView comments = (ListView) first.findViewById(R.id.lv_works);
		assertTrue(waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2));
		WorksDetailsAdapter adapter = (WorksDetailsAdapter) comments.getAdapter();
		// getView with a null convertView builds a fresh row for position 1, the voice review, and
		// its play button is clicked directly.
		adapter.getView(1, null, comments).findViewById(R.id.btn_yuyin_play).performClick();
		// getmPlayer is the adapter's player, which the play button starts.
		assertTrue(waitFor(() -> adapter.getmPlayer().isPlaying()));
		// The file exists only after play, so playing a voice review first saves it under the
		// work's folder.
		assertTrue(voice.isFile());
		// The file is removed because /sdcard is shared between runs.
		voice.delete();
	}

	/** Holds the voice button 3.2 s over a recording the test writes itself, then lets go. */
	private static void recordVoiceReview(WorksDetailsActivity detail) throws Exception {
		// btn_yuyin shows the record button in place of the text input.
		click(detail, R.id.btn_yuyin);
		RecordButton record = (RecordButton) detail.findViewById(R.id.btn_yuyin_luyin);
		long t = SystemClock.uptimeMillis();
		// audioPath is read after ACTION_DOWN because the record button sets it when a press
		// begins.
		touch(record, MotionEvent.ACTION_DOWN, 5, 5, t, t);
		// The AMR header bytes give the recording a real file to upload, since no microphone runs
		// under the test.
		try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(record, "audioPath"))) {
			out.write("#!AMR\n".getBytes());
		}
		// The release keeps the same down time, so the button sees a 3200 ms press.
		touch(record, MotionEvent.ACTION_UP, 5, 5, t, t + 3200);
	}

	/**
	 * The addOpusComment handler returns null. The test expects the upload-fail toast, and the
	 * list must stay empty rather than show the unsaved review.
	 */
	@Test
	public void aRefusedVoiceReviewIsReportedAndNotListed() throws Exception {
		loggedIn("3", "liming", "1");
		server.old("addOpusComment", q -> null);
		WorksDetailsActivity detail = start(WorksDetailsActivity.class, intent(WorksDetailsActivity.class, "id", "3"));
		assertTrue(toasted(str(R.string.err_no_comments_data)));
		recordVoiceReview(detail);
		assertTrue(toastShown(str(R.string.toast_upload_fail)));
		ListView comments = (ListView) detail.findViewById(R.id.lv_works);
		assertTrue(waitFor(() -> comments.getAdapter().getCount() == 0));
	}

	/**
	 * A footer refresh on the first tab is still running when the second tab is chosen. The final
	 * count of 2 is the second tab's list, so the first tab's late page must not replace it.
	 */
	@Test
	public void worksTabChosenWhileTheOtherLoadsShowsItsOwnWorks() throws Exception {
		loggedIn("1", "xiaoming", "0");
		WorksActivity works = start(WorksActivity.class);
		GridView grid = (GridView) works.findViewById(R.id.gv_works);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 1));
		works.onFootRefresh();
		((ViewGroup) works.findViewById(R.id.ll_comment_actionbar)).getChildAt(1).performClick();
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
	}

	/**
	 * Pages hold 9 works. Eighteen copies of unreviewed work 3 plus the original make 19 rows in
	 * that tab, which load as 9, then 18, then 19.
	 */
	@Test
	public void aWorksFooterRefreshThatStartsNoRequestSkipsNoPage() throws Exception {
		loggedIn("1", "xiaoming", "0");
		JSONArray opus = server.data.getJSONArray("opus");
		JSONObject unreviewed = row("opus", "opus_id", "3");
		for (int i = 0; i < 18; i++) {
			// Each copy is parsed from the original's text, so it is a separate object with its
			// own id, "30" through "317".
			opus.put(new JSONObject(unreviewed.toString()).put("opus_id", "3" + i));
		}
		WorksActivity works = start(WorksActivity.class);
		GridView grid = (GridView) works.findViewById(R.id.gv_works);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 9));
		works.onFootRefresh();
		// A second refresh while page 2 loads must not add another page, so the count stops at 18
		// and does not reach 27.
		works.onFootRefresh(); // while page 2 still loads
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 18));
		ConnectivityManager cm = (ConnectivityManager) works.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the footer refresh starts no request and the progress view
		// welcome_pro stays gone.
		shadowOf(cm).setActiveNetworkInfo(null);
		works.onFootRefresh();
		assertEquals(View.GONE, works.findViewById(R.id.welcome_pro).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		works.onFootRefresh();
		// Once the network is restored the next refresh loads page 3, giving 19. This shows the
		// refresh skipped offline did not move the page counter.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 19));
	}

	/**
	 * The opuscomment handler returns null, so the reviews fail to load with the network-error
	 * toast. A recorded voice review must still appear as the list's one row.
	 */
	@Test
	public void aVoiceReviewIsListedWhenTheReviewsFailedToLoad() throws Exception {
		loggedIn("3", "liming", "1");
		server.old("opuscomment", q -> null);
		WorksDetailsActivity detail = start(WorksDetailsActivity.class, intent(WorksDetailsActivity.class, "id", "3"));
		assertTrue(toasted(str(R.string.err_net_link)));
		recordVoiceReview(detail);
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_works)).getAdapter().getCount());
	}

	/**
	 * Member 1's account shows a 0.0 balance, the last spending and recharge, and history pages of
	 * 10 spending rows plus 2 more, then 2 recharge rows.
	 */
	@Test
	public void accountShowsBalanceAndLastRecordsAndTheHistoriesPage() throws Exception {
		loggedIn("1", "xiaoming", "0");
		MyAccountActivity account = start(MyAccountActivity.class);
		// The date text is filled only after the account data arrives, so it serves as the signal
		// that loading finished.
		assertTrue(waitFor(() -> text(account, R.id.tv_myaccount_rdate).length() > 0));
		assertEquals("0.0金币", text(account, R.id.txt_myaccount_money));
		assertEquals("高清图：素描作品12", text(account, R.id.tv_account_spending_name));
		assertEquals("10个金币", text(account, R.id.tv_account_spending_number));
		assertEquals("20.0个金币", text(account, R.id.tv_myaccount_rcoin));

		click(account, R.id.re_myaccount_xiaofei);
		RecordXiaoFeiActivity spent = follow(RecordXiaoFeiActivity.class);
		AutoPull2RefreshListView list = (AutoPull2RefreshListView) spent.findViewById(R.id.lv_record_xiaofei);
		// The list's adapter counts header and footer views too, so these are subtracted to get
		// the data rows: 10 on page 1.
		assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10));
		spent.onLoadMore();
		assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12));

		click(account, R.id.re_myaccount_chongzhi);
		RecordChongZhiActivity paid = follow(RecordChongZhiActivity.class);
		ListView rows = (ListView) paid.findViewById(R.id.lv_record_chongzhi);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2));
		// The first data row sits just after the headers, and each row is a Map whose "coin" entry
		// is already formatted.
		assertEquals("20.0金币", ((Map<?, ?>) rows.getAdapter().getItem(rows.getHeaderViewsCount())).get("coin"));
	}

	/**
	 * Member 2 has no records, so each history screen shows its empty toast. gold_proportion "100"
	 * is passed as the account screen would pass it.
	 */
	@Test
	public void emptyHistoriesSaySo() {
		loggedIn("2", "xiaohong", "0");
		start(RecordChongZhiActivity.class, intent(RecordChongZhiActivity.class, "gold_proportion", "100"));
		assertTrue(toasted("暂无充值记录"));
		start(RecordXiaoFeiActivity.class);
		assertTrue(toasted("暂无消费记录"));
	}

	/**
	 * Member 2 recharges 10 yuan. The order stays unpaid, with 0 coins and the pay screen still
	 * open, until markPaid. At 100 coins per yuan the balance then shows 1000.0, which pays for
	 * mailing picture 2, listed as one spending row.
	 */
	@Test
	public void onlinePayStaysUnpaidUntilConfirmedAndItsCoinsPayForAMailedPictureListedAsSpent() throws Exception {
		loggedIn("2", "xiaohong", "0");
		MyAccountActivity account = start(MyAccountActivity.class);
		assertTrue(waitFor(() -> text(account, R.id.txt_myaccount_money).length() > 0));
		click(account, R.id.btn_myaccount_top_up);
		OnlinePayActivity pay = follow(OnlinePayActivity.class);
		assertEquals("充值比例：1元 = 100金币", text(pay, R.id.tv_onlinepay_proportion));
		click(pay, R.id.btn_onlinepay_submit);
		assertEquals(str(R.string.err_null_money), lastToast());
		type(pay, R.id.edt_onlinepay_money, "10");
		click(pay, R.id.btn_onlinepay_submit);
		assertTrue(toasted("支付未完成，金币未到账"));
		JSONObject order = row("recharges", "member_id", "2");
		// The typed "10" is sent as the fee "10.00".
		assertEquals("10.00", order.getString("total_fee"));
		assertFalse(order.getBoolean("paid"));
		assertEquals(0, row("users", "id", "2").getInt("coin"));
		assertFalse(pay.isFinishing());

		// markPaid confirms the order on the server side, and a fresh account screen then reads 10
		// × 100 = 1000 coins.
		PaymentApi.markPaid(server, order.getString("rechargeId"));
		MyAccountActivity paid = start(MyAccountActivity.class);
		assertTrue(waitFor(() -> "1000.0金币".equals(text(paid, R.id.txt_myaccount_money))));

		PictureInfoActivity picture = start(PictureInfoActivity.class, intent(PictureInfoActivity.class, "id", "2"));
		assertTrue(waitFor(() -> text(picture, R.id.tv_pic_title).length() > 0));
		click(picture, R.id.btn_pic_downlode);
		// The download button opens a mail dialog, and submitting an address is what spends the
		// coins.
		Dialog mail = dialog();
		((TextView) mail.findViewById(R.id.edt_email)).setText("me@mail.example");
		mail.findViewById(R.id.btn_email_submit).performClick();
		assertTrue(toasted("图片已发送到me@mail.example"));
		ListView spent = (ListView) start(RecordXiaoFeiActivity.class).findViewById(R.id.lv_record_xiaofei);
		assertTrue(waitFor(() -> spent.getAdapter().getCount() - spent.getHeaderViewsCount() - spent.getFooterViewsCount() == 1));
		assertEquals("高清图：苹果与陶罐", ((Map<?, ?>) spent.getItemAtPosition(spent.getHeaderViewsCount())).get("title"));
	}

	/** The activity as the person center hands it over. */
	static Intent lottery(Class<?> screen, String type) throws Exception {
		JSONObject a = row("lotteries", "type", type);
		RewardsUnit u = new RewardsUnit();
		u.setAct_id(a.getString("act_id"));
		u.setAct_content(a.getString("act_content"));
		u.setFirst_prize(a.getString("first_prize"));
		u.setSecond_prize(a.getString("second_prize"));
		u.setThird_prize(a.getString("third_prize"));
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("rewards", u);
	}

	/**
	 * Sweeps rows 20 px apart: each row is a down at x = 0, moves every 20 px up to the width, and
	 * an up. All events share time t. The card must already be laid out, because with a height of
	 * 0 no rows are sent.
	 */
	static void scratch(View card) {
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y < card.getHeight(); y += 20) {
			touch(card, MotionEvent.ACTION_DOWN, 0, y, t, t);
			for (int x = 0; x <= card.getWidth(); x += 20) {
				touch(card, MotionEvent.ACTION_MOVE, x, y, t, t);
			}
			touch(card, MotionEvent.ACTION_UP, card.getWidth(), y, t, t);
		}
	}

	/**
	 * Waits until the latest alert dialog exists and is showing, then returns it.
	 */
	static AlertDialog alertDialog() {
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void scratchCardWinIsClaimedAndTheNextDrawCostsCoins() throws Exception {
		loggedIn("1", "xiaoming", "0");
		// With slots set to [1], the card is expected to show the first-prize text. After the win,
		// first_prize_num on the server reads "2".
		row("lotteries", "type", "scratch_card").put("slots", new JSONArray("[1]"));
		GuaGuaKaActivity card = start(GuaGuaKaActivity.class, lottery(GuaGuaKaActivity.class, "scratch_card"));
		ScratchTextView rubbler = (ScratchTextView) card.findViewById(R.id.guaguaka_rubbler);
		assertTrue(waitFor(() -> "一等奖：水彩颜料一套".equals(rubbler.getText().toString())));
		scratch(rubbler);
		AlertDialog won = alertDialog();
		assertEquals("恭喜您获得一等奖：水彩颜料一套", shadowOf(won).getMessage().toString());
		assertEquals("2", row("lotteries", "type", "scratch_card").getString("first_prize_num"));

		// The reset clears the latest alert, so the next alertDialog call waits for the new cost
		// dialog and cannot return the win dialog.
		ShadowAlertDialog.reset();
		won.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog cost = alertDialog();
		cost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Member 1 has 0 coins, so the paid draw is refused and the balance stays 0.
		assertTrue(toasted("金币不足，请先充值"));
		assertEquals(0, row("users", "id", "1").getInt("coin"));
	}

	@Test
	public void aLostDrawSaysSoAndGivesNothing() throws Exception {
		loggedIn("1", "xiaoming", "0");
		JSONObject act = row("lotteries", "type", "scratch_card");
		// With every prize count at "0" the card shows the no-prize text. The test expects the
		// counts unchanged and the draw row marked claimed even though nothing was won.
		act.put("first_prize_num", "0").put("second_prize_num", "0").put("third_prize_num", "0");
		GuaGuaKaActivity card = start(GuaGuaKaActivity.class, lottery(GuaGuaKaActivity.class, "scratch_card"));
		ScratchTextView rubbler = (ScratchTextView) card.findViewById(R.id.guaguaka_rubbler);
		assertTrue(waitFor(() -> "谢谢参与".equals(rubbler.getText().toString())));
		scratch(rubbler);
		assertTrue(toasted("很遗憾，没有中奖，再接再厉"));
		assertEquals("0", act.getString("first_prize_num"));
		assertTrue(row("lotteryDraws", "member_id", "1").getBoolean("claimed"));
	}

	@Test
	public void aClosedActivityShowsItsPopup() throws Exception {
		loggedIn("1", "xiaoming", "0");
		// An end time in the past closes the activity, which the wheel reports in a popup window.
		row("lotteries", "type", "big_wheel").put("endtime", "2015-02-01 00:00:00");
		CircleActivity wheel = start(CircleActivity.class, lottery(CircleActivity.class, "big_wheel"));
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertTrue(texts(pop.getContentView()).contains("活动暂未开放，敬请期待"));
		wheel.finish();
	}

	@Test
	public void wheelSpinsToTheDrawnPlaceClaimsTheWinAndThenAsksForAPaidDraw() throws Exception {
		loggedIn("1", "xiaoming", "0");
		// Slots [2] with one second prize left makes the spin land on the second prize, and the
		// count then falls to "0".
		row("lotteries", "type", "big_wheel").put("slots", new JSONArray("[2]"));
		row("lotteries", "type", "big_wheel").put("second_prize_num", "1");
		// The controller is kept so the screen can be paused, stopped and destroyed at the end.
		ActivityController<CircleActivity> c = build(CircleActivity.class, lottery(CircleActivity.class, "big_wheel")).setup();
		FrameLayout frame = (FrameLayout) c.get().findViewById(R.id.fl_circle_lottery);
		// The wheel's view is added to the frame after loading, and it is tapped to spin.
		assertTrue(waitFor(() -> frame.getChildCount() == 1));
		frame.getChildAt(0).performClick();
		assertTrue(toasted("恭喜您获得二等奖：名家画册"));
		assertEquals("0", row("lotteries", "type", "big_wheel").getString("second_prize_num"));

		// The one free spin is used: the next tap asks for a paid draw.
		frame.getChildAt(0).performClick();
		// After the free spin, the positive button accepts the paid draw, which fails with no
		// coins.
		alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toasted("金币不足，请先充值"));
		c.pause().stop().destroy();
	}

	@Test
	public void downloadsListTheFinishedOnesFromTheLocalTable() {
		// Inserts one finished download straight into the local table. 52428800 equals 50 × 1024 ×
		// 1024, which matches the "/50.0M" size text.
		new XueYiDao(RuntimeEnvironment.getApplication(), 0).insert(new Object[] { "v_7", "素描入门第一课",
				"http://www.app.example/files/v_7.mp4", "", 52428800, 52428800, 2, 1 });
		MyBufferActivity buffer = start(MyBufferActivity.class);
		ListView list = (ListView) buffer.findViewById(R.id.lv_mybuffer);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("素描入门第一课", ((TextView) row.findViewById(R.id.txt_buffer_title)).getText().toString());
		assertEquals("/50.0M", ((TextView) row.findViewById(R.id.txt_buffer_size)).getText().toString());
	}
}
