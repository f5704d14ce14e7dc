/*
 * Robolectric tests of the chat square fragment and the new-group screen, run against the stub
 * server and the IM SDK's group manager. openSquare writes a city and its coordinates into the
 * location prefs, hosts FragmentChatsquare in a bare FragmentActivity and waits for its first load
 * to end. Tests then read the group grid through grid and cell, which return nothing until cells
 * are laid out, so checks go inside waitFor. The cases cover city groups with member counts,
 * creating groups with and without an image, tapping a group to join and chat, and deleting only
 * one's own group.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.bean.ChatsquareBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.main.FragmentChatsquare;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.imagechoose.MultiImageSelectorActivity;
import stubserver.Store;

/** Chat square jobs: city groups, creating a group, joining a group's chat, deleting an own group. */
public class ChatsquareTest extends AppTestBase {

	@Test
	public void cityTabListsGroupsWithMemberCounts() {
		// Two other accounts join city1_0 before the viewer signs in. The test expects that group
		// in the first cell with a count of 2, while the second cell stays at 0.
		ECDevice.login("13800000170");
		ECDevice.getECGroupManager().joinGroup("city1_0", "", (e, id) -> { });
		ECDevice.login("13800000171");
		ECDevice.getECGroupManager().joinGroup("city1_0", "", (e, id) -> { });
		signIn(addUser("13800000172", "pw", "小上"));
		GridView grid = grid(openSquare("上海", 31.23, 121.47));
		// Both conditions must hold together, three cells and the first count text, before the
		// names are read.
		waitFor(() -> grid.getChildCount() == 3 && "群人数：2".equals(cell(grid, 0, R.id.text_peoplenum)));
		assertEquals("上海同城交友", cell(grid, 0, R.id.text_name));
		assertEquals("上海吃喝玩乐", cell(grid, 1, R.id.text_name));
		assertEquals("群人数：0", cell(grid, 1, R.id.text_peoplenum));
	}

	@Test
	public void createGroupWithNameAndImage() throws Exception {
		Map<String, Object> user = addUser("13800000173", "pw", "小建");
		signIn(user);
		FragmentActivity host = openSquare("北京", 39.90, 116.40);
		// After these two taps, the started intent is built into NewGroupActivity by hand, because
		// Robolectric only records the start.
		host.findViewById(R.id.btn_selfnew).performClick();
		host.findViewById(R.id.btn_new).performClick();
		NewGroupActivity a = Robolectric.buildActivity(NewGroupActivity.class, nextStarted(host)).setup().get();
		a.findViewById(R.id.right_text).performClick();
		// An empty name is refused before any request is sent.
		waitForToast("群组名称不能为空");

		type(a, R.id.et_biaoti, "周末爬山");
		// Writes a real 40x30 PNG into the public pictures folder so the image picker has a file
		// to list and choose.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pictures, "mountain.png"))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		GridView pics = (GridView) a.findViewById(R.id.noScrollgridview);
		// The first cell of the picture grid opens the picker. That intent is reused below to send
		// the result back.
		pics.performItemClick(null, 0, 0);
		Intent pick = nextStarted(a);
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
		ListView files = find(picker.getWindow().getDecorView(), ListView.class);
		files.performItemClick(null, 0, 0);
		find(picker.getWindow().getDecorView(), Button.class).performClick();
		// Hands the picker's result to the group screen as if it had returned from
		// startActivityForResult.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		a.findViewById(R.id.right_text).performClick();
		waitForToast("创建成功");
		assertTrue(a.isFinishing());
		// The progress dialog must be dismissed once creation ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Map<String, Object> row = store.find("chatgroup", "groupname", "周末爬山");
		// The IM group exists with the creator as owner, and the icon named in the stored row is
		// present in the stub's file store.
		ECGroup im = ECGroupManager.getGroup((String) row.get("groupid"));
		assertEquals("13800000173", im.getOwner());
		assertTrue(store.files.containsKey((String) row.get("icon")));
		// Switches to btn_sys and waits for its load before switching back. This way the reload of
		// the other tab is what fills the grid.
		host.findViewById(R.id.btn_sys).performClick();
		waitFor(() -> host.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		host.findViewById(R.id.btn_selfnew).performClick();
		GridView grid = grid(host);
		// That tab should list the new group alone, with its creator as the only member.
		waitFor(() -> grid.getChildCount() == 1 && "群人数：1".equals(cell(grid, 0, R.id.text_peoplenum)));
		assertEquals("周末爬山", cell(grid, 0, R.id.text_name));
		// The cell's bean carries the IM group id, so a tap would open that group's chat.
		assertEquals(im.getGroupId(), ((ChatsquareBean) grid.getAdapter().getItem(0)).getGroupid());
	}

	@Test
	public void createGroupWithoutImage() {
		signIn(addUser("13800000177", "pw", "小简"));
		NewGroupActivity a = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
		type(a, R.id.et_biaoti, "读书会");
		a.findViewById(R.id.right_text).performClick();
		waitForToast("创建成功");
		// With no image chosen, the group is still created, and its icon field is stored empty.
		assertEquals("", store.find("chatgroup", "groupname", "读书会").get("icon"));
	}

	@Test
	public void tapGroupJoinsAndOpensChat() {
		signIn(addUser("13800000174", "pw", "小广"));
		FragmentActivity host = openSquare("广州", 23.13, 113.26);
		GridView grid = grid(host);
		waitFor(() -> grid.getChildCount() == 3);
		// Taps the second cell, city2_1, which the assertion below expects to be the Guangzhou
		// eating-and-fun group.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent[] chat = new Intent[1];
		// The chat screen starts only after the join answer arrives, so the poll keeps the intent
		// once it appears.
		waitFor(() -> (chat[0] = nextStarted(host)) != null);
		assertEquals(ChattingActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals("广州吃喝玩乐", chat[0].getStringExtra("contact_user"));
		List<String> members = new ArrayList<>();
		// Asks the SDK for the group's members to confirm that the viewer was actually added.
		ECDevice.getECGroupManager().queryGroupMembers("city2_1", (e, list) -> {
			for (ECGroupMember m : list) {
				members.add(m.getVoipAccount());
			}
		});
		waitFor(() -> members.contains("13800000174"));

		// Sends a message in one chat screen, then opens a second screen on the same intent. That
		// screen should list the message with the sender's account in front.
		ChattingActivity room = Robolectric.buildActivity(ChattingActivity.class, chat[0]).setup().get();
		find(room.getWindow().getDecorView(), EditText.class).setText("大家好");
		find(room.getWindow().getDecorView(), Button.class).performClick();
		ChattingActivity again = Robolectric.buildActivity(ChattingActivity.class, chat[0]).setup().get();
		ListView messages = find(again.getWindow().getDecorView(), ListView.class);
		assertEquals("13800000174: 大家好", messages.getAdapter().getItem(0));
	}

	@Test
	public void deleteOwnGroup() {
		Map<String, Object> other = addUser("13800000175", "pw", "别人");
		Map<String, Object> me = addUser("13800000176", "pw", "小删");
		signIn(me);
		// The viewer's own IM group is created first, so its generated id can be stored in the
		// chatgroup row below.
		ECGroup mine = new ECGroup();
		mine.setName("我的群");
		ECDevice.getECGroupManager().createGroup(mine, (e, g) -> { });
		store.insert("chatgroup", Store.row("groupid", mine.getGroupId(), "groupname", "我的群", "icon", "",
				"latitude", 22.54, "longitude", 114.06, "userid", me.get("id")));
		store.insert("chatgroup", Store.row("groupid", "g-other", "groupname", "别人的群", "icon", "",
				"latitude", 22.55, "longitude", 114.06, "userid", other.get("id")));
		FragmentActivity host = openSquare("深圳", 22.54, 114.06);
		host.findViewById(R.id.btn_selfnew).performClick();
		GridView grid = grid(host);
		waitFor(() -> grid.getChildCount() == 2);

		// The other user's group, in cell 1, is tried first. Deleting it must be refused with a
		// toast and must leave its row in the store.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("只能删除自己创建的群组");
		assertNotNull(store.find("chatgroup", "groupid", "g-other"));

		// Cell 0 is the viewer's own group. Deleting it should remove it from the grid, from the
		// IM manager and from the store.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> grid.getChildCount() == 1 && ECGroupManager.getGroup(mine.getGroupId()) == null);
		assertEquals("别人的群", cell(grid, 0, R.id.text_name));
		assertNull(store.find("chatgroup", "groupid", mine.getGroupId()));
	}

	/** The chat square as it sits in its pager, here in a plain host, at the given place. */
	private FragmentActivity openSquare(String city, double lat, double lng) {
		// The place is saved before the fragment is added so that its first load uses this city
		// and these coordinates.
		XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(App.getApp(), XmlDao.KEY_CITY, city);
		XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(App.getApp(), XmlDao.KEY_LATITUDE, "" + lat);
		XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(App.getApp(), XmlDao.KEY_LONGITUDE, "" + lng);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentChatsquare()).commit();
		// Runs the commit now, so the fragment's views, including the progress bar, exist before
		// the wait below looks them up.
		host.getSupportFragmentManager().executePendingTransactions();
		// 城市群组加载完再切换标签，免得它的回答晚到、盖过附近群组
		waitFor(() -> host.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return host;
	}

	private static GridView grid(Activity host) {
		// content_view is the group grid inside the fragment.
		return (GridView) host.findViewById(R.id.content_view);
	}

	private static String cell(GridView grid, int position, int id) {
		// getChildAt returns null for a cell not yet laid out, and text then returns null. A wait
		// condition on a missing cell stays false instead of throwing.
		return text(grid.getChildAt(position), id);
	}
}
