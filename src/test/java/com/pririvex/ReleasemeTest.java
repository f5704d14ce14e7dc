/*
 * Seeds two activities for the signed-in user, one for another user, and an unread comment by the
 * other user on the first activity. It then opens the user's list to check ordering and the
 * new-comment marker. Finally it deletes through the long-press dialog and checks that only that
 * activity leaves the store.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kuailai.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Store;

/**
 * My published activities. Kept out of the build (pom testExcludes) together with ReleasemeActivity until
 * DiscoverDetailActivity, which ReleasemeActivity opens, compiles.
 */
public class ReleasemeTest extends AppTestBase {

	@Test
	public void listAndDeleteMyActivities() {
		Map<String, Object> me = addUser("13800000053", "pw5353", "发布者");
		Map<String, Object> other = addUser("13800000054", "pw5454", "别人");
		// Kept so the comment row can point at it and its removal can be checked by id.
		Map<String, Object> first = store.insert("activity", Store.row("subject", "第一场", "pubUser", me.get("id")));
		store.insert("activity", Store.row("subject", "第二场", "pubUser", me.get("id")));
		store.insert("activity", Store.row("subject", "别人的", "pubUser", other.get("id")));
		store.insert("activitycomment", Store.row("activityid", first.get("id"), "userid", other.get("id"), "status", "0"));
		signIn(me);

		ReleasemeActivity a = Robolectric.buildActivity(ReleasemeActivity.class, new Intent()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_view);
		// Row 1 is the first-inserted activity, so the list shows newest first; the wait also
		// covers the asynchronous comment lookup that makes that row's marker visible.
		waitFor(() -> list.getAdapter().getCount() == 2 && row(list, 1, R.id.text_activity_newcomment).getVisibility() == View.VISIBLE);
		assertEquals("第二场", ((TextView) row(list, 0, R.id.text_activity_subject)).getText().toString());
		assertEquals(View.GONE, row(list, 0, R.id.text_activity_newcomment).getVisibility());

		// Long-press on position 1, the first activity, then dialog item 0 deletes it; the other
		// user's activity must survive.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("第二场", ((TextView) row(list, 0, R.id.text_activity_subject)).getText().toString());
		assertNull(store.find("activity", "id", first.get("id")));
		assertNotNull(store.find("activity", "subject", "别人的"));
	}

	/**
	 * Builds a fresh row through the adapter with a null convertView, so it reads adapter data
	 * whether or not the row is laid out.
	 */
	private static View row(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}
}
