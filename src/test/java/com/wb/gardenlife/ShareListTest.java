package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.model.entity.Share;
import com.wb.gardenlife.ui.activity.HomeActivity;
import com.wb.gardenlife.ui.activity.LoginActivity;
import com.wb.gardenlife.ui.activity.ShareListActivity;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class ShareListTest extends AppTestBase {

	/** From the dashboard, the feed with pictures and replies; like and comment need a login. */
	@Test
	public void likeAndCommentBehindLogin() throws Exception {
		HomeActivity home = open(HomeActivity.class, null);
		click(home, R.id.ll_4);
		ShareListActivity a = next(home, ShareListActivity.class);
		waitFor(() -> !a.isLoading && !shares(a).isEmpty());
		int first = index(a, "1");
		View row = row(a, first);
		assertEquals("绿手指", ((TextView) row.findViewById(R.id.nick)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.pic_2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.pic_3).getVisibility());
		assertEquals("花园小王:好漂亮！", reply(row, 0));

		popup(a, first, R.id.like);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		login();
		int third = index(a, "3");
		int before = shares(a).get(third).has_love;
		popup(a, third, R.id.like);
		waitFor(() -> !a.isLoading);
		refresh(a);
		assertEquals(1 - before, shares(a).get(index(a, "3")).has_love);

		String text = "评论" + System.nanoTime();
		popup(a, first, R.id.comment);
		View bar = a.findViewById(R.id.comment);
		assertEquals(View.VISIBLE, bar.getVisibility());
		((TextView) a.findViewById(R.id.edit)).setText(" " + text + " ");
		click(a, R.id.send);
		waitFor(() -> !a.isLoading && bar.getVisibility() == View.GONE);
		row = row(a, first);
		ViewGroup replies = (ViewGroup) ((ViewGroup) row.findViewById(R.id.replys)).getChildAt(0);
		assertEquals("花园小王:" + text, reply(row, replies.getChildCount() - 1));
		refresh(a);
		List<Share.Reply> sent = shares(a).get(index(a, "1")).reply;
		assertEquals(text, sent.get(sent.size() - 1).content);
	}

	/** love_share is sent with the share's state, and the share takes the new state: two taps undo. */
	@Test
	public void likeTwiceTogglesBack() throws Exception {
		login();
		ShareListActivity a = open(ShareListActivity.class, null);
		waitFor(() -> !a.isLoading && !shares(a).isEmpty());
		int i = index(a, "2");
		int before = shares(a).get(i).has_love;
		for (int n = 0; n < 2; n++) {
			popup(a, i, R.id.like);
			waitFor(() -> !a.isLoading);
		}
		refresh(a);
		assertEquals(before, shares(a).get(index(a, "2")).has_love);
	}

	/** A pull that loads nothing (a like in flight, no network) still ends, so the list takes the next pull. */
	@Test
	public void aPullThatLoadsNothingEnds() throws Exception {
		login();
		ShareListActivity a = open(ShareListActivity.class, null);
		waitFor(() -> !a.isLoading && !shares(a).isEmpty());
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
		row(a, 0).findViewById(R.id.btn_comment).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.like).performClick();
		ptr.setRefreshing(); // as ShareActivity's result does, while the like is in flight
		waitFor(() -> !a.isLoading);
		assertFalse(refreshing(ptr));
		popup(a, 0, R.id.like); // back as it was
		waitFor(() -> !a.isLoading);
		offline();
		refresh(a);
		assertEquals(a.getString(R.string.errcode_network_unavailable), toast());
		assertFalse(refreshing(ptr));
	}

	/** A share bound into a second row (as the list rebinds its rows) shows its replies there. */
	@Test
	public void aShareBoundIntoAnotherRowKeepsItsReplies() throws Exception {
		ShareListActivity a = open(ShareListActivity.class, null);
		waitFor(() -> !a.isLoading && !shares(a).isEmpty());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		int p = index(a, "1") + 2;
		list.getAdapter().getView(p, null, list);
		assertEquals("花园小王:好漂亮！", reply(list.getAdapter().getView(p, null, list), 0));
	}

	@SuppressWarnings("unchecked")
	static List<Share> shares(ShareListActivity a) throws Exception {
		Field f = ShareListActivity.class.getDeclaredField("shares");
		f.setAccessible(true);
		return (List<Share>) f.get(a);
	}

	static int index(ShareListActivity a, String shareId) throws Exception {
		List<Share> shares = shares(a);
		for (int i = 0; i < shares.size(); i++) {
			if (shares.get(i).share_id.equals(shareId)) {
				return i;
			}
		}
		throw new AssertionError("no share " + shareId);
	}

	static String reply(View row, int n) {
		ViewGroup replies = (ViewGroup) ((ViewGroup) row.findViewById(R.id.replys)).getChildAt(0);
		return ((TextView) replies.getChildAt(n).findViewById(R.id.text)).getText().toString();
	}

	/** The row of share i, scrolled into view (the list's own header and the top view come first). */
	static View row(ShareListActivity a, int i) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		list.setSelection(i + 2);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(i + 2 - list.getFirstVisiblePosition());
	}

	/** Opens the row's popup and taps one of its entries. */
	static void popup(ShareListActivity a, int i, int id) {
		row(a, i).findViewById(R.id.btn_comment).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the list down from its top and waits for the reload. */
	static void refresh(ShareListActivity a) throws Exception {
		View ptr = a.findViewById(R.id.pull_refresh_list);
		row(a, -1);
		int[] ys = { 100, 150, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int k = 0; k < ys.length; k++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[k], 50, ys[k], 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> !a.isLoading);
	}
}
