/*
 * Robolectric tests of the contacts screens against the stub server. They cover sending and
 * accepting friend requests, deleting and paging requests, managing friend groups, the contacts
 * tab, search and system messages. Users, requests and memberships are put straight into the stub
 * store, and signIn sets the current user. Calling signIn again switches sides within one test.
 * The helpers row and longPress wait for a row to be laid out before touching it, and isFriend
 * checks the store's group tables directly.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.FriendnewBean;
import com.pririvex.bean.GroupBean;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Contacts jobs: friend requests, friend groups, search, system messages. */
public class ContactsTest extends AppTestBase {

	@Test
	public void addFriendAndConfirmIntoGroup() {
		Map<String, Object> asker = addUser("13800000011", "pw1111", "小明");
		Map<String, Object> friend = addUser("13800000012", "pw2222", "小红");
		signIn(asker);
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, new Intent()).setup().get();
		// An empty ID and then an empty message are rejected locally, so those toasts can be read
		// at once without waiting.
		add.findViewById(R.id.right_text).performClick();
		assertEquals("好友ID不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_id, String.valueOf(friend.get("id")));
		add.findViewById(R.id.right_text).performClick();
		assertEquals("说明信息不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_content, "我是小明");
		add.findViewById(R.id.right_text).performClick();
		waitForToast("好友申请已发送");

		// Switches to the receiving user. The new-friends list should now show the asker's name
		// and message.
		signIn(friend);
		FriendnewActivity a = Robolectric.buildActivity(FriendnewActivity.class, new Intent()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_view);
		View row = row(list, 0);
		assertEquals("小明", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("我是小明", ((TextView) row.findViewById(R.id.txt_msg)).getText().toString());
		row.findViewById(R.id.txt_add).performClick();
		// Choosing the first entry of the dialog accepts the request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("添加成功");
		// The row's status turns to "1" once the request has been accepted.
		waitFor(() -> "1".equals(((FriendnewBean) list.getAdapter().getItem(0)).getProStatus()));
		// The friendship must be stored in both directions, each user in one of the other's
		// groups.
		assertTrue(isFriend(friend, asker));
		assertTrue(isFriend(asker, friend));
	}

	@Test
	public void deleteSecondRequest() {
		Map<String, Object> asker = addUser("13800000013", "pw1111", "小明");
		Map<String, Object> me = addUser("13800000014", "pw2222", "小红");
		// Two requests come from the same asker: the first already handled, the second still
		// pending. After the delete, only "第一次" remains, so row 0 held the second request.
		store.insert("adduserrecord", Store.row("offerUser", asker.get("id"), "friendId", me.get("id"),
				"attachMessage", "第一次", "proStatus", "1"));
		store.insert("adduserrecord", Store.row("offerUser", asker.get("id"), "friendId", me.get("id"),
				"attachMessage", "第二次", "proStatus", "0"));
		signIn(me);
		FriendnewActivity a = Robolectric.buildActivity(FriendnewActivity.class, new Intent()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_view);
		longPress(list, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("删除成功");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("第一次", ((FriendnewBean) list.getAdapter().getItem(0)).getAttachMessage());
		assertEquals(1, store.table("adduserrecord").size());
	}

	@Test
	public void pullUpLoadsOlderRequests() {
		Map<String, Object> asker = addUser("13800000018", "pw1111", "小明");
		Map<String, Object> me = addUser("13800000019", "pw2222", "小红");
		// 21 requests, one more than the 20 shown at first, so one load-more must fetch exactly
		// one row.
		for (int i = 0; i < 21; i++) {
			store.insert("adduserrecord", Store.row("offerUser", asker.get("id"), "friendId", me.get("id"),
					"attachMessage", "第" + i + "次", "proStatus", "0"));
		}
		signIn(me);
		FriendnewActivity a = Robolectric.buildActivity(FriendnewActivity.class, new Intent()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_view);
		waitFor(() -> list.getAdapter().getCount() == 20);
		// Calls the load-more callback directly instead of dragging the list.
		a.onLoadMore((PullToRefreshLayout) a.findViewById(R.id.refresh_view));
		waitFor(() -> list.getAdapter().getCount() == 21);
		// The extra row is the oldest request, "第0次", appended at the end.
		assertEquals("第0次", ((FriendnewBean) list.getAdapter().getItem(20)).getAttachMessage());
	}

	@Test
	public void addRenameDeleteGroup() {
		signIn(addUser("13800000015", "pw1111", "小明"));
		ActivityController<FriendGroupActivity> groups = Robolectric.buildActivity(FriendGroupActivity.class,
				new Intent()).setup();
		ListView groupList = (ListView) groups.get().findViewById(R.id.listview);
		// A new user starts with one group, the default.
		waitFor(() -> groupList.getAdapter().getCount() == 1);

		FriendGroupEditActivity e = openEdit(groups.get());
		longPress((ListView) e.findViewById(R.id.listview), 0);
		// The default group refuses edits: long-pressing it only shows a toast.
		assertEquals("默认分组，不允许修改", ShadowToast.getTextOfLatestToast());
		e.findViewById(R.id.btn_addgroup).performClick();
		answer("同事");
		waitForToast("添加成功");
		// Adding a group closes the edit screen.
		assertTrue(e.isFinishing());
		// Pausing and resuming the group screen makes it reload, so the new group shows up.
		groups.pause().resume();
		waitFor(() -> groupList.getAdapter().getCount() == 2);

		e = openEdit(groups.get());
		longPress((ListView) e.findViewById(R.id.listview), 1);
		// In the long-press menu, item 1 renames and item 0 deletes, as both uses here show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer("家人");
		waitForToast("修改成功");
		groups.pause().resume();
		waitFor(() -> "家人".equals(((GroupBean) groupList.getAdapter().getItem(1)).getName()));

		e = openEdit(groups.get());
		longPress((ListView) e.findViewById(R.id.listview), 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("删除成功");
		groups.pause().resume();
		waitFor(() -> groupList.getAdapter().getCount() == 1);
	}

	@Test
	public void contactsTabShowsGroupsChatsAndDeletes() {
		Map<String, Object> me = addUser("13800000017", "pw1111", "小明");
		Map<String, Object> friend = addUser("13800000018", "pw2222", "小红");
		// The viewer owns one default group that holds the friend, so the tab shows one group with
		// a count of 1.
		Map<String, Object> group = store.insert("usergroup", Store.row("userid", me.get("id"), "groupname", "我的好友",
				"isdefault", "1"));
		store.insert("groupmember", Store.row("groupid", group.get("id"), "userid", me.get("id"), "friendid", friend.get("id")));
		signIn(me);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.tab_contacts).performClick();
		// The contacts views exist only after the tab switch, so the test waits for them before
		// casting.
		waitFor(() -> a.findViewById(R.id.friend_group) != null);
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.friend_group);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.text_num)).getText().toString());
		list.expandGroup(0);
		waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		// With group 0 expanded, row 1 is its first child, the friend.
		View member = row(list, 1);
		assertEquals("小红", ((TextView) member.findViewById(R.id.friend_name)).getText().toString());
		list.performItemClick(member, 1, 0);
		Intent chat = nextStarted(a);
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		// Tapping the friend opens a chat addressed to the friend's phone number.
		assertEquals("13800000018", chat.getStringExtra("recipients"));

		// Long-pressing the member and choosing delete removes the membership, while the main
		// screen stays open.
		longPress(list, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("删除成功");
		assertTrue(store.table("groupmember").isEmpty());
		assertFalse(a.isFinishing());
	}

	@Test
	public void searchFriendByName() {
		Map<String, Object> me = addUser("13800000016", "pw1111", "小明");
		Map<String, Object> group = store.insert("usergroup", Store.row("userid", me.get("id"), "groupname", "我的好友",
				"isdefault", "1"));
		// Both friends go into the viewer's default group. Only the name containing "小红" should
		// match the search.
		for (Map<String, Object> f : List.of(addUser("13900000001", "pw", "张小红"), addUser("13900000002", "pw", "李雷"))) {
			store.insert("groupmember", Store.row("groupid", group.get("id"), "userid", me.get("id"), "friendid", f.get("id")));
		}
		signIn(me);
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
		// Typing alone filters the list; no search button is pressed.
		type(a, R.id.et_search, "小红");
		ListView list = (ListView) a.findViewById(R.id.listview);
		View row = row(list, 0);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(row, 0, 0);
		Intent chat = nextStarted(a);
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13900000001", chat.getStringExtra("recipients"));
		assertEquals("张小红", chat.getStringExtra("contact_user"));
	}

	@Test
	public void systemMessagesList() {
		// The system messages screen lists one entry without any user signed in.
		MessagesysActivity a = Robolectric.buildActivity(MessagesysActivity.class, new Intent()).setup().get();
		assertEquals(1, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
	}

	private FriendGroupEditActivity openEdit(FriendGroupActivity groups) {
		groups.findViewById(R.id.right_text).performClick();
		// The intent recorded by the right_text tap is built into the edit screen.
		return Robolectric.buildActivity(FriendGroupEditActivity.class, nextStarted(groups)).setup().get();
	}

	/** Types the name into the group name dialog and confirms it. */
	private static void answer(String name) {
		// Uses the latest dialog, so call this right after the tap that opens the name dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.edit)).setText(name);
		d.findViewById(R.id.btn_ok).performClick();
	}

	/** The list's row once it is laid out. */
	private View row(AbsListView list, int position) {
		// Waits until the row exists, because a list lays out its children after its adapter data
		// arrives.
		waitFor(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	private void longPress(AbsListView list, int position) {
		// Calls the long-press listener directly, passing the row's position as both the position
		// and the id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
	}

	/** True when the owner has the friend in one of the owner's groups. */
	private boolean isFriend(Map<String, Object> owner, Map<String, Object> friend) {
		// Each membership is checked against the owner of its group, so a membership only counts
		// when the friend id and that group's owner both match.
		for (Map<String, Object> m : store.table("groupmember")) {
			Map<String, Object> g = store.find("usergroup", "id", m.get("groupid"));
			if (m.get("friendid").equals(friend.get("id")) && g.get("userid").equals(owner.get("id"))) {
				return true;
			}
		}
		return false;
	}
}
