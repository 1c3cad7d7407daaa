/*
 * Robolectric tests that drive the paint screens against the test server's in-memory JSON data,
 * reached through server.data, and check views, toasts, started intents and the records the server
 * holds afterwards. The private helpers read that data: find scans a named array for a matching
 * id, image and collected build on it, and dto turns an image record into the form the full-screen
 * screen takes. Where a user is needed, login comes before the screen starts. Background replies
 * are awaited with waitFor. Counts are read from server.data before an action and compared after
 * it, so changes from earlier steps in the same test are allowed for.
 */
package com.telbetro.xueyi.ui.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.dto.PaintImageDto;
import com.telbetro.xueyi.server.PaymentApi;
import com.telbetro.xueyi.ui.ActivityMain;
import com.telbetro.xueyi.ui.my.ActivityMyEditFix;
import com.telbetro.xueyi.ui.my.ActivityRecharge;
import com.telbetro.xueyi.ui.user.ActivityUserMain;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The paint tab: recommended painting, materials, groups, detail, full screen and HD download, my groups, search. */
@Config(qualifiers = "w411dp-h891dp")
public class PaintTest extends AppTest {

	/**
	 * Linear scan of the array under key, comparing each element's idKey as an int; the first
	 * match is returned, or null when none matches, so a caller chaining a call on the result
	 * fails with a NullPointerException for an unknown id.
	 */
	private static JSONObject find(String key, String idKey, int id) throws Exception {
		JSONArray a = server.data.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getInt(idKey) == id) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject image(int id) throws Exception {
		// The record returned is the object held inside server.data, so put calls on it, as the
		// recommend test makes, change what the server serves.
		return find("images", "imgId", id);
	}

	private static boolean collected(int member, int imgId) {
		JSONArray a = server.data.optJSONArray("collects");
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.optJSONObject(i);
			// A record counts only when all three match: member, type "image" and image id, which
			// lets the collect test see both the add and the toggled removal.
			if (c.optInt("member_id") == member && c.optString("type").equals("image") && c.optInt("id") == imgId) {
				return true;
			}
		}
		return false;
	}

	/** The collect broadcasts sent so far (FragmentMyTabImage reloads on them). */
	private static long collects() {
		// The count is cumulative over the whole test, so asserting 1 and then 2 shows that
		// collecting and uncollecting each send one broadcast.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.telbetro.xueyi.update.collect".equals(i.getAction())).count();
	}

	/** A painting as the server's detail reply gives it. */
	private static PaintImageDto dto(int id) throws Exception {
		// Parsing the record's text builds a separate copy, so setting both statuses to 0 leaves
		// the server's record untouched.
		return new PaintImageDto(new JSONObject(image(id).toString()).put("collectStatus", 0).put("praiseStatus", 0));
	}

	/** The comment box (the comment rows hold views of the same id). */
	private static EditText input(Activity a) {
		// The search starts from the send button's parent, so it cannot stop at a comment row's
		// view that carries the same id.
		return (EditText) ((View) a.findViewById(R.id.send).getParent()).findViewById(R.id.comment_content);
	}

	private static int count(Activity a, int id) {
		// A missing adapter or one that is not a ListAdapter gives -1, not 0, so waitFor on an
		// expected count keeps waiting instead of matching an empty list.
		ListAdapter ad = ((AdapterView<?>) a.findViewById(id)).getAdapter() instanceof ListAdapter
				? (ListAdapter) ((AdapterView<?>) a.findViewById(id)).getAdapter() : null;
		return ad == null ? -1 : ad.getCount();
	}

	/** Taps the item at pos of a laid-out grid or list, as a finger would. */
	private static void tapItem(Activity a, int id, int pos) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		// getChildAt indexes laid-out children, so pos equals the adapter position only while the
		// view sits at its top, as it does right after loading.
		assertTrue(waitFor(() -> v.getChildCount() > pos));
		v.performItemClick(v.getChildAt(pos), pos, v.getAdapter().getItemId(pos));
	}

	/** Pulls the refresh view up by 200 dp and lets go, which asks the screen for more. */
	private static void pullUp(Activity a) {
		dragUp(a.findViewById(R.id.refresh_view));
	}

	private static Intent paintIntent(int imgId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityPaint.class);
		// Only the id is set; the detail screen fills in title, author and sizes once its reply
		// arrives, which is why callers wait on those texts.
		return i.putExtra("PaintImageDto", new PaintImageDto(imgId, null, null));
	}

	private static ActivityMain paintTab() {
		ActivityMain m = start(ActivityMain.class);
		((TabHost) m.findViewById(R.id.tabhost)).setCurrentTabByTag(m.getString(R.string.paint));
		// The tab is chosen by its label string; waiting for the recommended painting's title
		// means callers start with that painting loaded.
		assertTrue(waitFor(() -> m.findViewById(R.id.image_title) != null && text(m, R.id.image_title).equals("静物写生一")));
		return m;
	}

	@Test
	public void tabShowsTheRecommendedPaintingAndLetsAUserPraiseAndCollectIt() throws Exception {
		ActivityMain guest = paintTab();
		guest.findViewById(R.id.heart).performClick();
		// A guest's heart tap opens the user screen; the extra defaults to true here, so the
		// assertion fails unless the screen put false explicitly.
		assertFalse(started(ActivityUserMain.class).getBooleanExtra("isTriggerLogin", true));

		// A fresh main screen is started after login so it loads as member 2 rather than reusing
		// the guest screen.
		login(2);
		ActivityMain m = paintTab();
		// The praise count is read from the server first; with 10 praises the label must reach
		// "11" and the server record 11.
		int praises = image(101).getInt("imgPraiseNum");
		assertEquals(String.valueOf(praises), text(m, R.id.recommand_num));
		m.findViewById(R.id.heart).performClick();
		assertTrue(waitFor(() -> text(m, R.id.recommand_num).equals(String.valueOf(praises + 1))));
		assertEquals(praises + 1, image(101).getInt("imgPraiseNum"));
		// A second tap is refused with a toast, so the count stays at praises + 1.
		m.findViewById(R.id.heart).performClick();
		assertTrue(toasted("已点赞"));

		m.findViewById(R.id.collect_img).performClick();
		assertTrue(waitFor(() -> collects() == 1));
		assertTrue(collected(2, 101));
		// Collecting again toggles the record off and sends a second broadcast.
		m.findViewById(R.id.collect_img).performClick();
		assertTrue(waitFor(() -> collects() == 2));
		assertFalse(collected(2, 101));

		m.findViewById(R.id.imageview).performClick();
		assertEquals(101, ((PaintImageDto) started(ActivityPaint.class).getSerializableExtra("PaintImageDto")).imgId);
	}

	@Test
	public void tabIgnoresHeartAndStarWhileNoPaintingIsRecommended() throws Exception {
		login(2);
		// Unflagging the live record makes the tab find no recommended painting; the finally block
		// restores it so the shared server data still holds it for later tests even when an
		// assertion here fails.
		image(101).put("recommend", false);
		try {
			ActivityMain m = start(ActivityMain.class);
			((TabHost) m.findViewById(R.id.tabhost)).setCurrentTabByTag(m.getString(R.string.paint));
			assertTrue(toastShown("暂无推荐"));
			m.findViewById(R.id.heart).performClick();
			m.findViewById(R.id.collect_img).performClick();
			// Zero broadcasts shows that neither tap reached the server while nothing was
			// recommended.
			assertEquals(0, collects());
		} finally {
			image(101).put("recommend", true);
		}
	}

	@Test
	public void materialLibraryPagesItsCategoriesSearchesAndOpensAGroup() {
		ActivityPaintMaterial a = start(ActivityPaintMaterial.class);
		assertEquals("高清素材库", text(a, R.id.topbar_title_txt));
		// The first page holds six categories; one pull adds the seventh, and the next pull finds
		// nothing more, so the count stays at 7.
		assertTrue(waitFor(() -> count(a, R.id.relation_video_grid) == 6));
		pullUp(a);
		assertTrue(waitFor(() -> count(a, R.id.relation_video_grid) == 7));
		pullUp(a);
		assertTrue(toasted("没有更多数据了"));
		assertEquals(7, count(a, R.id.relation_video_grid));

		a.findViewById(R.id.right_btn_layout).performClick();
		EditText search = (EditText) dialog().findViewById(R.id.search_edit);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty query is rejected with a toast and no search screen starts.
		assertTrue(toasted("搜寻内容不能为空"));
		search.setText("头像");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("头像", started(ActivityPaintSearch.class).getStringExtra("searchText"));

		tapItem(a, R.id.relation_video_grid, 0);
		Intent group = started(ActivityPaintGroup.class);
		// The first category, id 1, opens its group with both its id and its title.
		assertEquals(1, group.getIntExtra("imgCategoryId", 0));
		assertEquals("素描", group.getStringExtra("imgCategoryTitle"));
	}

	@Test
	public void groupShowsItsSubCategoryMenuAndPagedImages() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityPaintGroup.class);
		ActivityPaintGroup a = start(ActivityPaintGroup.class, i.putExtra("imgCategoryId", 1).putExtra("imgCategoryTitle", "素描"));
		assertEquals("素描", text(a, R.id.topbar_title_txt));
		// The grid's first page of six and the two-entry sub-category menu load independently, so
		// both are waited on together.
		assertTrue(waitFor(() -> count(a, R.id.gridview) == 6 && count(a, R.id.category_list) == 2));
		pullUp(a);
		assertTrue(waitFor(() -> count(a, R.id.gridview) == 8));

		tapItem(a, R.id.category_list, 1);
		// Picking the second menu entry reloads the grid with that sub-category's three images.
		assertTrue(waitFor(() -> count(a, R.id.gridview) == 3));
		ViewGroup menu = (ViewGroup) a.findViewById(R.id.category_list);
		assertTrue(waitFor(() -> menu.getChildCount() == 2));
		// Only the selected menu entry is drawn in the theme blue; the other falls back to black.
		assertEquals(a.getResources().getColor(R.color.theme_blue_color), ((TextView) menu.getChildAt(1)).getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.black), ((TextView) menu.getChildAt(0)).getCurrentTextColor());

		tapItem(a, R.id.gridview, 0);
		// Tiles are 110 dp tall; at a density of 2 that is 220 px, with a tolerance of 1 px for
		// rounding.
		assertEquals(110 * a.getResources().getDisplayMetrics().density, ((ViewGroup) a.findViewById(R.id.gridview)).getChildAt(0).getHeight(), 1);
		PaintImageDto dto = (PaintImageDto) started(ActivityPaint.class).getSerializableExtra("PaintImageDto");
		assertEquals(106, dto.imgId);
		// The tapped tile passes image 106 with its SD url, so the detail screen can show it
		// before its own reply arrives.
		assertEquals("http://www.paint-server.example/files/paint_2.png", dto.imgUrlSD);
	}

	@Test
	public void detailShowsThePaintingItsCommentsTakesCommentsAndShares() throws Exception {
		login(1);
		ActivityPaint a = start(ActivityPaint.class, paintIntent(102));
		assertTrue(waitFor(() -> text(a, R.id.paint_author).equals("作者：李明")));
		assertEquals("静物写生二", text(a, R.id.paint_title));
		assertEquals("大小：2.7 Kb", text(a, R.id.paint_size));
		assertEquals("原图：3.4 M", text(a, R.id.paint_original_size));
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.listview);
		// Five rows mix group headers and comment entries: row 0 is the hot-comments header and
		// row 1 its first entry.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
		assertEquals("热门评论", ((EntryGroup) list.getAdapter().getItem(0)).getGroupName());
		Entry hot = (Entry) list.getAdapter().getItem(1);
		int praise = hot.getCount();
		// The praise goes through a freshly built row view, yet the assertion reads the Entry
		// itself, so the adapter's item must be updated in place.
		list.getAdapter().getView(1, null, list).findViewById(R.id.praise_layout).performClick();
		assertTrue(waitFor(() -> hot.getCount() == praise + 1 && hot.isSelect()));

		a.findViewById(R.id.send).performClick();
		// An empty comment is rejected before any request is sent.
		assertTrue(toasted("评论内容不能为空"));
		input(a).setText("光影处理得真好");
		a.findViewById(R.id.send).performClick();
		// An emptied box marks a finished send; the new comment then heads the group at row 2.
		assertTrue(waitFor(() -> input(a).getText().length() == 0));
		EntryGroup newest = (EntryGroup) list.getAdapter().getItem(2);
		assertEquals("光影处理得真好", newest.getEntrys().get(0).getIntroduction());

		a.findViewById(R.id.share).performClick();
		((AdapterView<?>) dialog().findViewById(R.id.grid)).performItemClick(null, 3, 3);
		List<?> sent = WXAPIFactory.sent();
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(sent.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("静物写生二", req.message.title);
		a.findViewById(R.id.share).performClick();
		((AdapterView<?>) dialog().findViewById(R.id.grid)).performItemClick(null, 0, 0);
		assertEquals("QZONE", Tencent.lastShareTarget);
		assertEquals("静物写生二", Tencent.lastShareParams.getString(QzoneShare.SHARE_TO_QQ_SUMMARY));

		a.findViewById(R.id.imageview).performClick();
		PaintImageDto full = (PaintImageDto) started(ActivityPaintFullScreen.class).getSerializableExtra("PaintImageDto");
		assertEquals(102, full.imgId);
		// The dto handed to the full screen carries the detail's comment count, 2.
		assertEquals(2, full.commentNum);
	}

	@Test
	public void fullScreenPraisesAndOpensItsComments() throws Exception {
		login(1);
		int praises = image(104).getInt("imgPraiseNum");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityPaintFullScreen.class);
		ActivityPaintFullScreen a = start(ActivityPaintFullScreen.class, i.putExtra("PaintImageDto", dto(104)));
		// Image 104's price shows with the coin suffix.
		assertEquals("5金币", text(a, R.id.gold_num));
		a.findViewById(R.id.praise_layout).performClick();
		assertTrue(waitFor(() -> text(a, R.id.praise_num).equals(String.valueOf(praises + 1))));

		a.findViewById(R.id.comment_layout).performClick();
		Intent c = started(ActivityPaintComment.class);
		assertEquals(104, c.getIntExtra("imgId", 0));
		// The comment screen is started by hand from the recorded intent, as Robolectric does not
		// launch started activities itself.
		ActivityPaintComment comments = start(ActivityPaintComment.class, c);
		assertEquals("评论", text(comments, R.id.topbar_title_txt));
		input(comments).setText("想要高清原图");
		comments.findViewById(R.id.send).performClick();
		AdapterView<?> list = (AdapterView<?>) comments.findViewById(R.id.listview);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		Entry mine = (Entry) list.getAdapter().getItem(1);
		assertEquals("想要高清原图", mine.getIntroduction());
		list.getAdapter().getView(1, null, list).findViewById(R.id.praise_layout).performClick();
		// Praising the member's own fresh comment moves its count from 0 to 1 and marks it
		// selected.
		assertTrue(waitFor(() -> mine.getCount() == 1 && mine.isSelect()));

		((ViewGroup) a.findViewById(R.id.img_layout)).getChildAt(0).performClick();
		// The first child of img_layout closes the screen and returns the updated dto with
		// RESULT_OK, so the caller learns of the praise.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		PaintImageDto back = (PaintImageDto) shadowOf(a).getResultIntent().getSerializableExtra("PaintImageDto");
		assertTrue(back.isPraise());
	}

	@Test
	public void fullScreenCountsAPraiseTheServerRefusesNoMore() throws Exception {
		login(2);
		int praises = image(103).getInt("imgPraiseNum");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityPaintFullScreen.class);
		ActivityPaintFullScreen a = start(ActivityPaintFullScreen.class, i.putExtra("PaintImageDto", dto(103)));
		a.findViewById(R.id.praise_layout).performClick();
		assertTrue(waitFor(() -> text(a, R.id.praise_num).equals(String.valueOf(praises + 1))));
		a.findViewById(R.id.praise_layout).performClick();
		// The server refuses the second praise, and the label stays at the first increment rather
		// than counting it again.
		assertTrue(toasted("已点赞"));
		assertEquals(String.valueOf(praises + 1), text(a, R.id.praise_num));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the album decodes the saved file
	public void hdDownloadAsksForAnEmailThenChargesCoinsAfterARecharge() throws Exception {
		UserMo me = login(2);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityPaintFullScreen.class);
		ActivityPaintFullScreen a = start(ActivityPaintFullScreen.class, i.putExtra("PaintImageDto", dto(105)));
		a.findViewById(R.id.download_layout).performClick();
		Dialog noEmail = dialog();
		// Member 2 has no email, so download first asks for one; the left button opens the email
		// edit screen.
		assertTrue(texts(noEmail.getWindow().getDecorView()).contains("高清素材通过邮箱下载，您还没有设置邮箱"));
		noEmail.findViewById(R.id.leftBtn).performClick();
		assertEquals("EMAIL", started(ActivityMyEditFix.class).getStringExtra("type"));
		me.setEmail("xiaohong@mail.example");
		// The email is set on the local user and then the edit screen's result is delivered, as if
		// the user came back from it.
		shadowOf(a).receiveResult(new Intent(a, ActivityMyEditFix.class), Activity.RESULT_OK, null);

		dialog().findViewById(R.id.download_image).performClick();
		// With 0 coins the HD download is refused and a recharge dialog offers the recharge
		// screen.
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("余额不足，请先充值"));
		ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
		ActivityRecharge r = start(ActivityRecharge.class, started(ActivityRecharge.class));
		((EditText) r.findViewById(R.id.money)).setText("1");
		r.findViewById(R.id.zhifubao_recharge).performClick();
		assertTrue(toasted("订单已提交，尚未支付"));
		JSONArray orders = server.data.getJSONArray("recharges");
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		// The order stays unpaid with no coins until markPaid settles it; 1 unit here becomes 100
		// coins.
		assertEquals(0, serverUser(2).getInt("coin"));
		PaymentApi.markPaid(server, order.getString("rechargeId"));
		assertEquals(100, serverUser(2).getInt("coin"));

		a.findViewById(R.id.download_layout).performClick();
		dialog().findViewById(R.id.download_image).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "XueYi/Download/静物写生五.png");
		// The file is named after the painting's title under XueYi/Download; the screen finishes
		// once it is saved and added to the image store.
		assertTrue(waitFor(() -> saved.length() > 0 && a.isFinishing()));
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
		// Image 105 costs 5 coins, so 100 drops to 95 on the server and in the local user.
		assertEquals(95, serverUser(2).getInt("coin"));
		assertEquals(95f, me.getCoin(), 0);

		// The same intent is reused; putExtra replaces the dto, and sending image 106 by email
		// costs 10 coins, 95 to 85.
		ActivityPaintFullScreen b = start(ActivityPaintFullScreen.class, i.putExtra("PaintImageDto", dto(106)));
		b.findViewById(R.id.download_layout).performClick();
		dialog().findViewById(R.id.send_email).performClick();
		assertTrue(toasted("图片已发送到xiaohong@mail.example, 请注意查收"));
		assertEquals(85, serverUser(2).getInt("coin"));
	}

	@Test
	public void aGuestMustLogInToRecharge() throws Exception {
		// A guest's recharge tap must lead to the user screen instead of submitting an order.
		start(ActivityRecharge.class).findViewById(R.id.zhifubao_recharge).performClick();
		started(ActivityUserMain.class);
	}

	@Test
	public void myPaintGroupShowsCollectedImagesAndSearchFindsPaintings() throws Exception {
		login(1);
		ActivityPaint p = start(ActivityPaint.class, paintIntent(107));
		assertTrue(waitFor(() -> text(p, R.id.paint_title).equals("头像素描二")));
		p.findViewById(R.id.collect_img).performClick();
		// Member 1 collects image 107 so that the own-images group has exactly one entry to show.
		assertTrue(waitFor(() -> collected(1, 107)));

		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityMyPaintGroup.class);
		// isMyImage switches the group to the member's collected images in category 1.
		i.putExtra("imgCategoryId", 1).putExtra("imgCategoryTitle", "素描").putExtra("isMyImage", true);
		ActivityMyPaintGroup g = start(ActivityMyPaintGroup.class, i);
		assertTrue(waitFor(() -> count(g, R.id.gridview) == 1));
		tapItem(g, R.id.gridview, 0);
		assertEquals(107, ((PaintImageDto) started(ActivityPaint.class).getSerializableExtra("PaintImageDto")).imgId);

		Intent s = new Intent(RuntimeEnvironment.getApplication(), ActivityPaintSearch.class).putExtra("searchText", "头像");
		ActivityPaintSearch search = start(ActivityPaintSearch.class, s);
		assertEquals("搜索\"头像\"", text(search, R.id.topbar_title_txt));
		// The search title quotes the query, and three paintings match it.
		assertTrue(waitFor(() -> count(search, R.id.gridview) == 3));
	}
}
