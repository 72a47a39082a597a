/*
 * Tests of the member screens: company certification, another member's page with collect, exchange
 * and chat, and the member's own name card and card upload. setUp clears the shared static
 * selection list, mounts external storage and writes a fresh JPEG, which the Pictures provider
 * returns as the only row of the media store. started polls for the next started intent, next
 * checks its class and builds that activity from it, so a test walks from screen to screen with
 * the real extras. toast waits for a toast text, popup taps inside the latest popup window, and
 * mypage reads the server's stored tables to check what each action saved.
 */
package com.hq88.celsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.database.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.widget.*;
import com.google.gson.JsonObject;
import com.hq88.celsp.activity.mine.*;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.huanxin.chatuidemo.activity.ChatActivity;
import com.hq88.celsp.certification.cache.*;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MypageTest extends AppTestSupport {
	/**
	 * "u%031d" pads the number to 31 digits, so U1 is "u0000000000000000000000000000001", 32
	 * characters long.
	 */
	static final String U1 = String.format("u%031d", 1), U2 = String.format("u%031d", 2), U3 = String.format("u%031d", 3);
	/**
	 * Static so the Pictures provider, which Robolectric creates, can point at the file setUp
	 * wrote.
	 */
	static File picture;

	/** The device's pictures: one album with the test picture. */
	public static class Pictures extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Ignores the uri and selection and always returns the same row; the three values fill the
		 * requested columns in order.
		 */
		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] {"7", picture.getPath(), "Camera"});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		// Bimp.drr is static, so clearing it keeps one test's state out of the next.
		Bimp.drr.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		picture = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg"));
	}

	static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		// Image type 1 is TYPE_INT_RGB, a 320 by 200 picture without alpha, which ImageIO can
		// write as JPEG.
		ImageIO.write(new BufferedImage(320, 200, 1), "jpg", f);
		return f;
	}


	static Intent started(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) throws Exception {
		Intent next = started(from);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// setup() runs the new activity through create, start and resume with the started intent,
		// so it sees the same extras the real launch would.
		return Robolectric.buildActivity(expected, next).setup();
	}

	static void toast(String text) throws Exception {
		idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void popup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	static void tapCell(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// A real cell view is built and passed, so a listener that reads the clicked view gets
		// one.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	JsonObject mypage(String table) {
		return server.data("mypage").getAsJsonObject(table);
	}


	/**
	 * Member 3's certification has failed: the failure screen shows the server's reason and stores
	 * isAttestation 3, and its button opens the form.
	 */
	ActivityController<ActivityMyCertification> openFormFromFailure() throws Exception {
		login("13800000003", "111111");
		ActivityMineCertificationFail fail = Robolectric.buildActivity(ActivityMineCertificationFail.class).setup().get();
		idleUntil(() -> text(fail, R.id.tv_fail_info).endsWith("营业执照已过期"));
		assertEquals("认证失败原因：营业执照已过期", text(fail, R.id.tv_fail_info));
		assertEquals(3, prefs().getInt("isAttestation", 0));
		click(fail, R.id.btn_commit);
		return next(fail, ActivityMyCertification.class);
	}

	@Test
	public void certificationFromTheAlbumIsSubmittedAndThenInReview() throws Exception {
		ActivityController<ActivityMyCertification> ctl = openFormFromFailure();
		ActivityMyCertification form = ctl.get();
		assertEquals("启明贸易有限公司", text(form, R.id.et_mine_cp_name));
		type(form, R.id.et_mine_bussi_number, "440106000000001");
		click(form, R.id.iv_add_business_license);
		popup(R.id.tv_changeIcon_gallery);
		// The provider is registered after choosing the gallery but before next() builds the album
		// screen, which queries the pictures when it is created.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		ActivityMyGallery albums = next(form, ActivityMyGallery.class).get();
		tapCell(albums, 0);
		ActivityMyGallerySelector pictures = next(albums, ActivityMyGallerySelector.class).get();
		tapCell(pictures, 0);
		assertTrue(pictures.isFinishing());
		// Cycling the form through stop and restart lets it pick up the chosen picture when it
		// comes back to the front.
		ctl.pause().stop().restart().resume();
		idleUntil(() -> form.findViewById(R.id.iv_del_license).getVisibility() == View.VISIBLE);
		click(form, R.id.btn_commit);
		// The notice is an activity started with a title extra; its cancel button is hidden for a
		// plain notice.
		AlertDialog notice = next(form, AlertDialog.class).get();
		assertEquals("认证提交成功！", notice.getIntent().getStringExtra("title"));
		assertEquals(View.GONE, notice.findViewById(R.id.bt_cancel).getVisibility());
		JsonObject a = mypage("attestations").getAsJsonObject(U3);
		// The server now holds status 2, in review, and a licence path under its files url.
		assertEquals(2, a.get("isAttestation").getAsInt());
		assertTrue(a.get("businessPath").getAsString().startsWith(server.url() + "files/"));
		ActivityMyCertificationIng ing = Robolectric.buildActivity(ActivityMyCertificationIng.class).setup().get();
		idleUntil(() -> "440106000000001".equals(text(ing, R.id.et_mine_bussi_number)));
		assertEquals(2, prefs().getInt("isAttestation", 0));
	}

	@Test
	public void certificationFormRefusesMissingFieldsAndAMissingLicenceThenSendsIt() throws Exception {
		ActivityController<ActivityMyCertification> ctl = openFormFromFailure();
		ActivityMyCertification form = ctl.get();
		click(form, R.id.btn_commit);
		assertEquals("请先选择需要上传的图片和填写注册号！", ShadowToast.getTextOfLatestToast());
		click(form, R.id.iv_add_card);
		popup(R.id.tv_changeIcon_camera);
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		// A JPEG is written at the EXTRA_OUTPUT path as a camera app would, and the result is
		// delivered between restart and resume, the order of a real return from the camera.
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		ctl.pause().stop().restart();
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		ctl.resume();
		idleUntil(() -> form.findViewById(R.id.iv_del_card).getVisibility() == View.VISIBLE);
		type(form, R.id.et_mine_bussi_number, "440106000000001");
		click(form, R.id.btn_commit);
		// A card photo without a licence is refused locally, and the server status stays 3.
		assertEquals("请选择营业执照图片！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, mypage("attestations").getAsJsonObject(U3).get("isAttestation").getAsInt());
		click(form, R.id.iv_add_business_license);
		popup(R.id.tv_changeIcon_camera);
		Intent licence = shadowOf(form).getNextStartedActivityForResult().intent;
		jpeg(new File(((Uri) licence.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		ctl.pause().stop().restart();
		shadowOf(form).receiveResult(licence, Activity.RESULT_OK, null);
		ctl.resume();
		idleUntil(() -> form.findViewById(R.id.iv_del_license).getVisibility() == View.VISIBLE);
		// Clearing earlier started intents lets next() find the notice and not a camera intent.
		shadowOf(form).clearNextStartedActivities();
		click(form, R.id.btn_commit);
		next(form, AlertDialog.class);
		// Each dialog shown during submission must be closed once the notice opens.
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
		assertTrue(mypage("attestations").getAsJsonObject(U3).get("businessPath").getAsString().startsWith(server.url() + "files/"));
	}

	@Test
	public void passedCertificationShowsTheStoredLicenceAndZoomsIt() throws Exception {
		login("13800000001", "123456");
		ActivityMyCertificationSuss suss = Robolectric.buildActivity(ActivityMyCertificationSuss.class).setup().get();
		idleUntil(() -> "110105012345678".equals(text(suss, R.id.et_mine_bussi_number)));
		// The click is retried until a screen starts, since it opens nothing before the licence
		// image has been loaded; peek leaves the intent for next() to read.
		idleUntil(() -> {
			click(suss, R.id.iv_add_business_license);
			return shadowOf(suss).peekNextStartedActivity() != null;
		});
		ActivityImageShow show = next(suss, ActivityImageShow.class).get();
		assertTrue(new File(show.getIntent().getStringExtra("certificationIngImgPath")).isFile());
		assertEquals(1, prefs().getInt("isAttestation", 0));
	}

	ActivityController<ActivityMyPage> page(String uuid, String name) throws Exception {
		ActivityController<ActivityMyPage> ctl = Robolectric.buildActivity(ActivityMyPage.class,
				new Intent().putExtra("objectiveUuid", uuid).putExtra("objectiveUsername", name)).setup();
		// An empty username means the profile has not arrived yet.
		idleUntil(() -> text(ctl.get(), R.id.tv_username).length() > 0);
		return ctl;
	}

	@Test
	public void memberPageShowsTheProfileAndThePostsAndOpensThem() throws Exception {
		login("13800000001", "123456");
		ActivityMyPage page = page(U2, "13800000002").get();
		assertEquals("李娜", text(page, R.id.tv_username));
		assertEquals("上海市-市辖区-浦东新区", text(page, R.id.tv_address_company));
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_sex).getVisibility());
		assertEquals("6", text(page, R.id.tv_bussiness_dot));
		assertEquals(3, ((GridView) page.findViewById(R.id.gv_area)).getAdapter().getCount());
		click(page, R.id.rl_mybussiness);
		assertEquals(U2, next(page, ActivityMyPageBussiness.class).get().getIntent().getStringExtra("objectiveUuid"));
	}

	@Test
	public void collectingExchangingAndTalkingOnAnotherMembersPage() throws Exception {
		login("13800000001", "123456");
		ActivityController<ActivityMyPage> ctl = page(U2, "13800000002");
		ActivityMyPage page = ctl.get();
		click(page, R.id.tv_mypage_mark);
		toast("收藏成功");
		assertEquals("已收藏", text(page, R.id.tv_mypage_mark));
		// The collects table maps member 1 to a JSON array of the uuids they collected.
		assertEquals("[\"" + U2 + "\"]", mypage("collects").get(U1).toString());
		ctl.pause().resume();
		// The reload after resume shows a loading dialog; waiting for it to close keeps the next
		// click from landing during the load.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		click(page, R.id.tv_mypage_mark);
		toast("已取消收藏");
		assertEquals("收藏", text(page, R.id.tv_mypage_mark));
		click(page, R.id.tv_mypage_exchange);
		toast("申请已发送，等待对方同意");
		// Exchange requests are counted under the key "from>to", here one request from U1 to U2.
		assertEquals(1, mypage("exchanges").get(U1 + ">" + U2).getAsInt());
		click(page, R.id.tv_mypage_talk);
		Intent chat = started(page);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with the member's username passed to the page as userId.
		assertEquals("13800000002", chat.getStringExtra("userId"));
	}

	@Test
	public void visitorIsSentToLoginAndAnIncompleteMemberCannotBeAsked() throws Exception {
		ActivityMyPage page = page(U3, "13800000003").get();
		click(page, R.id.tv_mypage_mark);
		// Collecting needs a session, so a visitor is sent to the login screen.
		next(page, ActivityLogin.class);
		login("13800000001", "123456");
		page = page(U3, "13800000003").get();
		click(page, R.id.tv_mypage_exchange);
		// Member 3 has no contact details, so the exchange is refused by a toast without a
		// request.
		assertEquals("该会员未完善人脉信息~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownMemberShowsTheServersMessage() throws Exception {
		login("13800000001", "123456");
		Robolectric.buildActivity(ActivityMyPage.class, new Intent().putExtra("objectiveUuid", "nobody")).setup();
		toast("该会员不存在");
		// Any other refusal hides the loading too.
		server.post("user_getHome", r -> java.util.Collections.singletonMap("code", 1002));
		Robolectric.buildActivity(ActivityMyPage.class, new Intent().putExtra("objectiveUuid", U2)).setup();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ownCardIsShownWithTheFlipAndSavedToTheGallery() throws Exception {
		login("13800000001", "123456");
		ActivityMyPage page = page(U1, "13800000001").get();
		assertEquals("查看名片", text(page, R.id.tv_mypage_exchange));
		assertTrue(!page.findViewById(R.id.tv_mypage_talk).isEnabled());
		click(page, R.id.tv_mypage_exchange);
		ActivityMineShowNameCard card = next(page, ActivityMineShowNameCard.class).get();
		// The download button gets its listener only once the card images are loaded.
		idleUntil(() -> shadowOf((View) card.findViewById(R.id.iv_down_image)).getOnClickListener() != null);
		click(card, R.id.iv_change_image);
		// Two seconds of looper time let the flip animation finish and show the back image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, card.findViewById(R.id.iv_backimage).getVisibility());
		click(card, R.id.iv_down_image);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void incompleteMemberUploadsTheCardFromTheGalleryAndSeesItNextTime() throws Exception {
		login("13800000003", "111111");
		ActivityMyPage page = page(U1, "13800000001").get();
		click(page, R.id.tv_mypage_exchange);
		// Member 3 has no card of their own, so a dialog offers to upload one and its yes button
		// opens the upload screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		ActivityMineConnectionsImage upload = next(page, ActivityMineConnectionsImage.class).get();
		idleUntil(() -> "名片照片不清晰，请重新上传".equals(text(upload, R.id.tv_top_tip)));
		click(upload, R.id.iv_add_business_license);
		popup(R.id.tv_changeIcon_gallery);
		// Choosing from the gallery starts a content pick, and its result starts a crop; each
		// request is answered with the test picture's file uri.
		for (String action : new String[] {Intent.ACTION_GET_CONTENT, "com.android.camera.action.CROP"}) {
			Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
			assertEquals(action, pick.getAction());
			shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		}
		click(upload, R.id.btn_commit);
		toast("名片已上传，等待审核");
		String front = mypage("cards").getAsJsonObject(U3).get("cardPositivePath").getAsString();
		assertTrue(front.startsWith(server.url() + "files/"));
		// With no uuid the page opens as the member's own, and its card button now shows the
		// uploaded front image.
		ActivityMyPage own = page(null, null).get();
		click(own, R.id.tv_mypage_exchange);
		assertEquals(front, next(own, ActivityMineShowNameCard.class).get().getIntent().getStringExtra("positivePath"));
	}

	@Test
	public void cardPhotoFromTheCameraIsKeptWhenTheScreenIsRecreated() throws Exception {
		login("13800000003", "111111");
		ActivityController<ActivityMineConnectionsImage> ctl = Robolectric.buildActivity(ActivityMineConnectionsImage.class).setup();
		click(ctl.get(), R.id.iv_add_card);
		popup(R.id.tv_changeIcon_camera);
		Intent camera = shadowOf(ctl.get()).getNextStartedActivityForResult().intent;
		File shot = jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// recreate destroys and rebuilds the screen while the camera is out; the result must still
		// lead to a crop of the same file, which is then sent as the back of the card.
		ActivityMineConnectionsImage upload = ctl.recreate().get();
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(shot), crop.getData());
		shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
		click(upload, R.id.btn_commit);
		toast("名片已上传，等待审核");
		assertTrue(mypage("cards").getAsJsonObject(U3).get("cardBackPath").getAsString().startsWith(server.url() + "files/"));
	}
}
