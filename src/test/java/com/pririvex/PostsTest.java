/*
 * Tests the posts board: writing a post with a picture, the list fragment ItemFragmentDashuiku
 * hosted in a bare FragmentActivity, the detail screen with comments and the praise and tread
 * toggles, and the report and complain forms. A @Before signs in one user and keeps a second one
 * in `other`, who writes every post that post() seeds. The detail screen is reached either by
 * clicking a list row, or directly with a TieziBean made by sending a store row through the
 * server's JSON and back.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.bean.TieziBean;
import com.pririvex.bean.TiezicommentBean;
import com.pririvex.main.ItemFragmentDashuiku;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import me.nereo.imagechoose.MultiImageSelectorActivity;
import stubserver.Store;
import stubserver.StubServer;
import uk.co.senab.photoview.imagedemo.ImagePagerActivity;

/** Posts: list, write, detail with comments, praise and tread, report, complain. */
public class PostsTest extends AppTestBase {

	/**
	 * Author of the seeded posts, comments and praise, so the signed-in user's own actions can be
	 * told apart from them.
	 */
	Map<String, Object> other;

	@Before
	public void users() {
		signIn(addUser("13800000011", "secret1", "小王"));
		other = addUser("13800000012", "secret2", "小李");
	}

	private Map<String, Object> post(String subject, String allowComment) {
		// id and pid get the same value. Comments, praise, reports and complaints refer to a post
		// by pid.
		long id = store.nextId();
		return store.insert("post", Store.row("id", id, "pid", id, "subject", subject, "content", subject + "的内容",
				"allowComment", allowComment, "image01", "upload/p" + id + ".jpg", "pubuser", other.get("id"),
				"anonymousname", "匿名小李", "anonymoushead", "upload/head.jpg", "pubtime", "2024-01-01 10:00:00"));
	}

	private ListView openPostsPage() {
		// A bare host activity is enough for the fragment. executePendingTransactions makes its
		// view exist before the list is looked up.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ItemFragmentDashuiku()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return (ListView) host.findViewById(R.id.content_view);
	}

	private DashuikuDetailActivity openDetail(ListView list, int position) {
		// The adapter fills asynchronously, so the wait needs more rows than the position. The
		// list's context is the host activity that starts the detail screen.
		waitFor(() -> list.getAdapter().getCount() > position);
		list.performItemClick(null, position, position);
		Intent intent = nextStarted((Activity) list.getContext());
		return Robolectric.buildActivity(DashuikuDetailActivity.class, intent).setup().get();
	}

	@Test
	public void writePostAndSeeItListed() throws Exception {
		post("早上好大水库", "1");
		File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pics.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pics, "a.png"))) {
			Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TieziAddActivity a = Robolectric.buildActivity(TieziAddActivity.class).setup().get();
		type(a, R.id.et_subject, "四个字儿");
		type(a, R.id.et_desc, "今天天气不错");
		a.findViewById(R.id.right_text).performClick();
		// A four-character subject is refused, since at least five are needed.
		waitForToast("主题不能少于5个字符");

		GridView g = (GridView) a.findViewById(R.id.noScrollgridview);
		// The last grid cell is the one that adds a picture.
		g.performItemClick(null, g.getCount() - 1, g.getCount() - 1);
		Intent pick = nextStarted(a);
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
		root.getChildAt(1).performClick();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		// Six characters pass the length check. The picture chosen above is still attached.
		type(a, R.id.et_subject, "今天的大水库");
		a.findViewById(R.id.right_text).performClick();
		waitFor(a::isFinishing);
		Map<String, Object> saved = store.find("post", "subject", "今天的大水库");
		assertEquals("今天天气不错", saved.get("content"));
		// allowComment "1" is saved although this test never set it.
		assertEquals("1", saved.get("allowComment"));
		assertTrue(store.files.containsKey(saved.get("image01")));
		// The upload must store both the full image and its thumbnail on the server.
		assertTrue(store.files.containsKey(saved.get("image01thumb")));

		ListView list = openPostsPage();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The post just written is listed before the older seeded one.
		assertEquals("今天的大水库", ((TieziBean) list.getAdapter().getItem(0)).getSubject());
		assertEquals("早上好大水库", ((TieziBean) list.getAdapter().getItem(1)).getSubject());
	}

	@Test
	public void openPostWithCommentsAndComment() {
		Map<String, Object> p = post("周末去爬山吗", "1");
		store.insert("postcomment", Store.row("postid", p.get("pid"), "userid", other.get("id"), "content", "去",
				"anonymousname", "匿名小李", "commenttime", "2024-01-01 11:00:00"));
		DashuikuDetailActivity a = openDetail(openPostsPage(), 0);
		assertEquals("周末去爬山吗", text(a, R.id.text_title));
		assertEquals("周末去爬山吗的内容", text(a, R.id.text_content));
		waitFor(() -> "评论 1 条".equals(text(a, R.id.text_pingluncout)));
		// The author's anonymous head is loaded through a URL that names the stored file.
		waitFor(() -> String.valueOf(ImageLoader.getInstance().getLoadingUriForView(a.img_head)).contains("filePath=upload/head.jpg"));
		a.findViewById(R.id.gridviewiv_image1).performClick();
		Intent viewer = nextStarted(a);
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		// Tapping the first image opens the image pager. Its first URL ends with the post's
		// image01 path.
		assertTrue(viewer.getStringArrayListExtra("image_urls").get(0).endsWith("filePath=" + p.get("image01")));

		type(a, R.id.et_sendmessage, "我也去");
		a.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "评论 2 条".equals(text(a, R.id.text_pingluncout)));
		ListView comments = (ListView) a.findViewById(R.id.content_view);
		// The sent comment is added after the seeded one, at index 1.
		assertEquals("我也去", ((TiezicommentBean) comments.getAdapter().getItem(1)).getContent());
	}

	@Test
	public void praiseAndTreadFollowTheServer() {
		Map<String, Object> p = post("这家店好吃吗", "1");
		store.insert("postpraise", Store.row("postid", p.get("pid"), "userid", other.get("id")));
		DashuikuDetailActivity a = detail(p);
		// The seeded praise by `other` makes the start state 1 praise and 0 treads.
		waitFor(() -> "1".equals(text(a, R.id.text_zan_count)) && "0".equals(text(a, R.id.text_cai_count)));
		a.findViewById(R.id.text_zan_count).performClick();
		waitFor(() -> "2".equals(text(a, R.id.text_zan_count)));
		a.findViewById(R.id.text_zan_count).performClick();
		waitForToast("已取消赞");
		waitFor(() -> "1".equals(text(a, R.id.text_zan_count)));
		// Cancelling removes only the signed-in user's praise, so the row left belongs to `other`.
		assertEquals(other.get("id"), store.table("postpraise").get(0).get("userid"));

		a.findViewById(R.id.text_cai_count).performClick();
		waitFor(() -> "1".equals(text(a, R.id.text_cai_count)));
		a.findViewById(R.id.text_cai_count).performClick();
		waitForToast("已取消拍砖");
		waitFor(() -> "0".equals(text(a, R.id.text_cai_count)));
		// Treading and then cancelling leaves no tread rows at all.
		assertTrue(store.table("posttread").isEmpty());
	}

	@Test
	public void reportAndComplain() {
		// Comments are turned off for this post, which the report and complain forms do not depend
		// on.
		Map<String, Object> p = post("出售二手自行车", "0");
		DashuikuDetailActivity a = detail(p);
		a.findViewById(R.id.right_text).performClick();
		// The sheet's child 1 opens the report form and child 0 the complaint form. Both are
		// reached by position.
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		sheet.getChildAt(1).performClick();
		JubaoActivity report = Robolectric.buildActivity(JubaoActivity.class, nextStarted(a)).setup().get();
		report.findViewById(R.id.right_text).performClick();
		waitForToast("投诉内容不能为空");
		type(report, R.id.edittext_content, "虚假信息");
		report.findViewById(R.id.right_text).performClick();
		waitFor(report::isFinishing);
		// Reports and complaints are stored against the post's pid.
		assertEquals("虚假信息", store.find("postreport", "postid", p.get("pid")).get("content"));

		a.findViewById(R.id.right_text).performClick();
		sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		sheet.getChildAt(0).performClick();
		ToushuActivity complain = Robolectric.buildActivity(ToushuActivity.class, nextStarted(a)).setup().get();
		type(complain, R.id.edittext_content, "骚扰");
		complain.findViewById(R.id.right_text).performClick();
		waitFor(complain::isFinishing);
		assertEquals("骚扰", store.find("postcomplain", "postid", p.get("pid")).get("content"));
	}

	private DashuikuDetailActivity detail(Map<String, Object> post) {
		// The row goes out through the server's Gson and back through a plain Gson, so the bean
		// holds what the app would parse from a reply. It is passed as the "data" extra.
		TieziBean bean = new Gson().fromJson(StubServer.GSON.toJson(post), TieziBean.class);
		return Robolectric.buildActivity(DashuikuDetailActivity.class, new Intent().putExtra("data", bean)).setup().get();
	}
}
