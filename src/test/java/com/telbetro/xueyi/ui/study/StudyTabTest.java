/*
 * Tests the study tab of the main screen under Robolectric: the recommendation banner and grids,
 * the class bill list with its expand, collapse and screening filter, video groups with paging and
 * a row menu, and search with its two result screens. Most tests begin with studyTab, which starts
 * ActivityMain and taps the strip entry showing a given label. Results are checked through the
 * intents the screens start, read with started, awaitStarted and video. The base class resets the
 * server and the download queue before each test, so counts such as ten-then-twelve rows or one
 * queued download hold for each test alone.
 */
package com.telbetro.xueyi.ui.study;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.sdk.dto.ClassBillDto;
import com.telbetro.xueyi.sdk.dto.RecommendVideoDto;
import com.telbetro.xueyi.server.CommentApi;
import com.telbetro.xueyi.ui.ActivityMain;
import com.telbetro.xueyi.ui.user.ActivityUserMain;

import org.junit.Test;

/** The study tab of the main screen: recommendations, class bills, video groups and search. */
public class StudyTabTest extends StudyTestBase {

	/**
	 * Finds the tab by its visible text under the strip, so a changed label fails in tapText with
	 * a "no <label>" message.
	 */
	private ActivityMain studyTab(String tab) {
		ActivityMain m = start(ActivityMain.class, intent(ActivityMain.class));
		tapText(m.findViewById(R.id.tab_strip), tab);
		return m;
	}

	private static VideoMo video(Intent i) {
		assertEquals(ActivityVideo.class.getName(), i.getComponent().getClassName());
		return (VideoMo) i.getSerializableExtra("VideoMo");
	}

	/** The banner page whose stick is that class bill or video. */
	private static View banner(ViewPager pager, int id) {
		// Only pages the ViewPager has attached are its children, so this returns null for a page
		// not laid out yet and callers wait for it. Tags are matched by type, a ClassBillDto by
		// lessonId and a RecommendVideoDto by accountId, so ids 1 and 101 pick one page of each
		// kind.
		for (int i = 0; i < pager.getChildCount(); i++) {
			Object tag = pager.getChildAt(i).getTag();
			if (tag instanceof ClassBillDto && ((ClassBillDto) tag).lessonId == id
					|| tag instanceof RecommendVideoDto && ((RecommendVideoDto) tag).accountId == id) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void recommendationsPageTheBannerAndOpenVideosAndClassBills() {
		ActivityMain m = studyTab("推荐");
		ViewPager pager = (ViewPager) m.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) m.findViewById(R.id.ll_point_group);
		assertTrue(waitFor(() -> pager.getAdapter() != null));
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isEnabled());
		// Idling ten seconds lets the banner turn by itself to page 1. Only the current page's dot
		// is enabled, and the dots follow a manual setCurrentItem too.
		idleFor(10000);
		assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
		pager.setCurrentItem(2);
		assertTrue(dots.getChildAt(2).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());

		// Page 1 is selected first so the class bill page is attached before the lookup. It opens
		// bill 1 with isMyClassBill true, and the video page opens vid c9e3a5101_1.
		pager.setCurrentItem(1);
		assertTrue(waitFor(() -> banner(pager, 1) != null));
		banner(pager, 1).performClick();
		Intent bill = started(ActivityClassBillDetail.class);
		assertEquals(1, bill.getIntExtra("lessonId", 0));
		assertTrue(bill.getBooleanExtra("isMyClassBill", false));
		banner(pager, 101).performClick();
		assertEquals("c9e3a5101_1", video(awaitStarted()).getVid());

		// Grid taps start ActivityVideo with that cell's video: hot cell 2 is account 121, and
		// introduction cell 1 is vid c9e3a5102_1.
		tap((GridView) m.findViewById(R.id.hot_recommend_grid), 2);
		VideoMo hot = video(awaitStarted());
		assertEquals(121, hot.getAccountId());
		assertEquals("石膏像 第1课 五官", hot.getTitle());
		tap((GridView) m.findViewById(R.id.introduction_grid), 1);
		assertEquals("c9e3a5102_1", video(awaitStarted()).getVid());
	}

	@Test
	public void studyPagesShowAgainAfterATabSwitch() throws Exception {
		login(1);
		ActivityMain m = start(ActivityMain.class, intent(ActivityMain.class));
		TabHost host = (TabHost) m.findViewById(R.id.tabhost);
		// Going to the my tab and back checks that the study pages are built again after the
		// switch.
		host.setCurrentTabByTag(m.getString(R.string.my));
		assertTrue(waitFor(() -> m.findViewById(R.id.my_pager) != null));
		host.setCurrentTabByTag(m.getString(R.string.study));
		assertTrue(waitFor(() -> m.findViewById(R.id.hot_recommend_grid) != null));
	}

	@Test
	public void classBillsCollapseToThreeOpenADetailAndFilterByTheScreeningChoice() throws Exception {
		ActivityMain m = studyTab("课单");
		ListView list = (ListView) m.findViewById(R.id.bill_list);
		// Collapsed, a group shows three bills and a row for the rest: header 0, bills 1 to 3,
		// expand row 4, then the second group's header and bill, 7 rows. Tapping row 4 adds the
		// other two bills (9 rows, with row 6 becoming collapse), and tapping row 6 brings back 7.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7));
		assertEquals("素描课单", ((EntryGroup) list.getAdapter().getItem(0)).getGroupName());
		assertEquals("查看其它2个课单", ((Entry) list.getAdapter().getItem(4)).getName());
		tap(list, 4);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("石膏像课单", ((Entry) list.getAdapter().getItem(5)).getName());
		assertEquals("收起", ((Entry) list.getAdapter().getItem(6)).getName());
		tap(list, 6);
		assertEquals(7, list.getAdapter().getCount());

		// After collapsing, row 2 is the group's second bill, which opens lesson 2.
		tap(list, 2);
		assertEquals(2, started(ActivityClassBillDetail.class).getIntExtra("lessonId", 0));

		// The all button sits in the header row's view, so the list is scrolled back until that
		// row is on screen.
		list.setSelection(0);
		assertTrue(waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0));
		list.getChildAt(0).findViewById(R.id.all_layout).performClick();
		ActivityVideoScreening screening = open(started(ActivityVideoScreening.class));
		assertEquals("课单筛选", text(screening, R.id.topbar_title_txt));
		ListView kinds = (ListView) screening.findViewById(R.id.listview);
		assertTrue(waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2));
		// Picking kind 1 finishes with OK and that category's title. Fed back to the main screen
		// by hand, the choice narrows the list to that category's header and its one bill.
		tap(kinds, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(screening).getResultCode());
		Intent choice = shadowOf(screening).getResultIntent();
		assertEquals("色彩课单", choice.getStringExtra("curlessonCategoryTitle"));
		shadowOf(m).receiveResult(intent(ActivityVideoScreening.class), Activity.RESULT_OK, choice);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("色彩静物课单", ((Entry) list.getAdapter().getItem(1)).getName());
	}

	@Test
	public void videoGroupsOpenAPagedGroupWhoseMenuCollectsAndQueues() throws Exception {
		ActivityMain m = studyTab("视频");
		ListView groups = (ListView) m.findViewById(R.id.listview);
		assertTrue(waitFor(() -> groups.getAdapter() != null));
		assertEquals(2, groups.getAdapter().getCount());
		assertTrue(waitFor(() -> groups.getChildCount() > 0));
		// The group grid sits inside each list row, so the first row must be laid out first; its
		// cell 0 opens group 11.
		tap((GridView) groups.getChildAt(0).findViewById(R.id.grid), 0);
		Intent i = started(ActivityVideoGroup.class);
		assertEquals(11, i.getIntExtra("bvcId", 0));

		ActivityVideoGroup guest = open(i);
		ListView rows = (ListView) guest.findViewById(R.id.listview);
		// The group loads ten rows. One pull-up adds the last two, and a second only toasts that
		// there is no more, leaving 12.
		assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10));
		assertEquals("从线条到整体，十二课打好素描基础。", text(guest, R.id.group_introduction));
		guest.findViewById(R.id.group_introduction).performClick();
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("从线条到整体，十二课打好素描基础。"));
		dialog().dismiss();
		pullUp(guest);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 12));
		pullUp(guest);
		assertTrue(toastShown(guest.getString(R.string.no_more_data)));
		assertEquals(12, rows.getAdapter().getCount());
		tap(rows, 11);
		assertEquals(112, video(awaitStarted()).getAccountId());
		// The tap also starts a video, which awaitStarted takes out of the way so that started
		// then sees the login intent from the guest's collect.
		tap(rows, 0).findViewById(R.id.more).performClick();
		awaitStarted();
		dialog().findViewById(R.id.collect).performClick();
		assertTrue(started(ActivityUserMain.class).getBooleanExtra("isTriggerLogin", false));

		login(1);
		ActivityVideoGroup a = open(i);
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
		View first = tap(list, 0);
		awaitStarted();
		// Logged in as member 1, collect stores video 101 on the server and turns the menu's label
		// to cancel-collect.
		first.findViewById(R.id.more).performClick();
		assertEquals("收藏", text(dialog().getWindow().getDecorView(), R.id.collect));
		dialog().findViewById(R.id.collect).performClick();
		assertTrue(toastShown("收藏成功"));
		assertEquals(101, (int) CommentApi.collected(server, 1, "video").get(0));
		first.findViewById(R.id.more).performClick();
		assertEquals("取消收藏", text(dialog().getWindow().getDecorView(), R.id.collect));
		// Download from the menu queues the vid. A second download of the same video toasts that
		// it is already queued, and the queue stays at one.
		dialog().findViewById(R.id.download).performClick();
		assertTrue(toastShown("已加入下载列表"));
		assertTrue(VideosDownloadManage.getManager().isAlreadyDownload("c9e3a5101_1"));
		first.findViewById(R.id.more).performClick();
		dialog().findViewById(R.id.download).performClick();
		assertTrue(toastShown("该视频已再下载列表中"));
		assertEquals(1, VideosDownloadManage.getManager().getAllDownloaders().size());
	}

	@Test
	public void searchRefusesEmptyTextAndPagesVideoAndClassBillHits() throws Exception {
		ActivityMain m = studyTab("推荐");
		m.findViewById(R.id.search_layout).performClick();
		Dialog dlg = dialog();
		EditText edit = (EditText) dlg.findViewById(R.id.search_edit);
		// An empty search only toasts: the dialog stays open and no screen starts. With text, it
		// starts the video search carrying searchText.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(toastShown("搜寻内容不能为空"));
		assertTrue(dlg.isShowing());
		assertNull(nextStarted());
		edit.setText("素描");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent i = started(ActivityVideoSearch.class);
		assertEquals("素描", i.getStringExtra("searchText"));

		// Video hits page like the groups, 10 then 12 then the no-more toast; hit 3 plays account
		// 104.
		ActivityVideoSearch videos = open(i);
		assertEquals("搜索\"素描\"", text(videos, R.id.topbar_title_txt));
		AdapterView<?> hits = (AdapterView<?>) videos.findViewById(R.id.listview);
		assertTrue(waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getCount() == 10));
		pullUp(videos);
		assertTrue(waitFor(() -> hits.getAdapter().getCount() == 12));
		pullUp(videos);
		assertTrue(toastShown(videos.getString(R.string.no_more_data)));
		tap(hits, 3);
		assertEquals(104, video(awaitStarted()).getAccountId());

		// On the class bill tab the same search opens the class bill search instead, whose hit 1
		// is lesson 6.
		tapText(m.findViewById(R.id.tab_strip), "课单");
		m.findViewById(R.id.search_layout).performClick();
		EditText edit2 = (EditText) dialog().findViewById(R.id.search_edit);
		edit2.setText("静物");
		edit2.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ActivityClassBillSearch bills = open(started(ActivityClassBillSearch.class));
		AdapterView<?> found = (AdapterView<?>) bills.findViewById(R.id.listview);
		assertTrue(waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2));
		tap(found, 1);
		assertEquals(6, started(ActivityClassBillDetail.class).getIntExtra("lessonId", 0));
	}
}
