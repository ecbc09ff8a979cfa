/*
 * Robolectric tests that drive the media viewer the way the watch host would, through WatchHost,
 * and check what it sends back. setUp resets the static state of MediaViewerApp. It then writes
 * three solid-colour PNGs into a temporary folder and serves that folder as the phone's gallery.
 * Each test registers the reply and location providers only if it needs them, so having neither is
 * the default case. It then sends host events and inspects the returned intents, decoding each
 * bitmap and reading its centre pixel to tell which image was shown. start() must come first,
 * because registration stores the extension key that every later event carries.
 */
package com.dranodex.mediaviewer;

import static com.sonyericsson.extras.liveware.extension.util.b_2.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import watchhost.WatchHost;
import watchhost.WatchHost.GalleryProvider;
import watchhost.WatchHost.ReplyProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
	/**
	 * The first entry is the prompt and the next ten are the options, because ReplyProvider copies
	 * subList(0, 11) into one row. The list therefore needs at least eleven entries, and the tests
	 * expect ten items and a list count of 10.
	 */
	private static final List<String> REPLIES = asList("Reply?", "r0", "r1", "r2", "r3", "r4", "r5", "r6", "r7", "r8", "r9");
	private WatchHost host;
	private File gallery;

	/** test only: the one place where PRO may be answered */
	public static class LocationProvider extends WatchHost.Provider {
		/**
		 * Set by location() right after the provider is registered: the path, then the pro flag as
		 * text such as "TRUE" or "FALSE".
		 */
		String[] row;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"location", "pro"});
			cursor.addRow(row);
			return cursor;
		}
	}

	@Before
	public void setUp() throws Exception {
		// These are statics, so they are reset here; otherwise a value left by an earlier test
		// could satisfy a later assertion.
		MediaViewerApp.replyText = null;
		MediaViewerApp.replyItems.clear();
		MediaViewerApp.informerPro = false;
		MediaViewerApp.imageLocation = null;
		MediaViewerApp.hasReplyData = false;
		// The times 1000, 2000 and 3000 ms make blue the newest image and red the oldest, because
		// GalleryProvider orders rows by lastModified.
		gallery = Files.createTempDirectory("gallery").toFile();
		image("red.png", Color.RED, 1000);
		image("green.png", Color.GREEN, 2000);
		image("blue.png", Color.BLUE, 3000);
		// Registered under the authority "media", so the app's gallery queries read this temporary
		// folder.
		Robolectric.setupContentProvider(GalleryProvider.class, "media").folder = gallery;
		host = new WatchHost();
	}

	private File image(String name, int color, long time) throws Exception {
		File file = new File(gallery, name);
		// The image is larger than the 220x176 watch screen. colours() expects every sent bitmap
		// to have exactly 220 * 176 pixels, so the app must resize it.
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		file.setLastModified(time);
		return file;
	}

	private ReplyProvider replies() {
		// The returned provider lets a test change lines later; an empty list makes the /reply
		// query return a cursor with no row.
		ReplyProvider provider = Robolectric.setupContentProvider(ReplyProvider.class, "com.dranodex.informer.replyoptionprovider");
		provider.lines = REPLIES;
		return provider;
	}

	private void location(String location, String proFlag) {
		Robolectric.setupContentProvider(LocationProvider.class, "com.dranodex.informer.imagelocationprovider").row =
				new String[] {location, proFlag};
	}

	private List<Intent> start() {
		// Registration comes first because it stores the extension key that event() adds to each
		// event. b_2 ignores an event whose key does not match, including a null key.
		host.register(220, 176);
		return host.send(host.event(START));
	}

	private List<Intent> resume() {
		return host.send(host.event(RESUME));
	}

	private List<Intent> navigate(int navigation) {
		// The step travels in EXTRA_REFERENCE, which b_2 passes on as the navigation value. In
		// these tests, 2 moves to an older image and 3 to a newer one.
		return host.send(host.event(NAVIGATE).putExtra(EXTRA_REFERENCE, navigation));
	}

	private static List<Integer> colours(List<Intent> sent) {
		List<Integer> colours = new ArrayList<>();
		for (Intent intent : sent) {
			Bitmap bitmap = WatchHost.bitmap(intent);
			// Only the area is compared, so 176x220 would pass as well as 220x176.
			assertEquals(220 * 176, bitmap.getWidth() * bitmap.getHeight());
			// (110, 88) is the centre of a 220x176 bitmap. Because the test images are solid, that
			// one pixel identifies which image was sent.
			colours.add(bitmap.getPixel(110, 88));
		}
		return colours;
	}

	private static Intent find(List<Intent> sent, String action) {
		// Returns the first intent with this action, or null. A later getIntExtra on that null
		// throws, which fails the test.
		for (Intent intent : sent) if (intent.getAction().equals(action)) return intent;
		return null;
	}

	@Test
	public void registersOnlyForAcceptedDisplaySizes() {
		// A portrait 176x220 display gets no registration intent at all.
		assertEquals(0, host.register(176, 220).size());
		ContentValues values = host.register(220, 176).get(0).getParcelableExtra(EXTRA_VALUES);
		assertEquals("Media Viewer", values.getAsString("name"));
		assertEquals("com.dranodex.mediaviewer", values.getAsString("extension_key"));
		assertEquals("com.dranodex.mediaviewer", values.getAsString("packageName"));
		assertEquals(0, (int) values.getAsInteger("notificationApiVersion"));
		assertEquals("android.resource://com.dranodex.mediaviewer/" + R.drawable.icon, values.getAsString("iconLargeUri"));
		assertTrue(values.getAsString("configurationText").length() > 0);
	}

	@Test
	public void everyHostEventRefreshesStateAndIsForwarded() {
		replies();
		location("/sdcard/photo.jpg", "FALSE");
		// Broadcasts directly, without host.send and without a key, so the receiver's own refresh
		// is tested. The forwarded service intent is only read here, never run.
		host.app.sendBroadcast(new Intent(RESUME));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Reply?", MediaViewerApp.replyText);
		// subList(1, 11) is r0 to r9, the ten options without the prompt.
		assertEquals(REPLIES.subList(1, 11), MediaViewerApp.replyItems);
		assertEquals("/sdcard/photo.jpg", MediaViewerApp.imageLocation);
		assertFalse(MediaViewerApp.informerPro);
		Intent forwarded = shadowOf(host.app).getNextStartedService();
		assertEquals(RESUME, forwarded.getAction());
		assertEquals(MediaViewerReceiverService.class.getName(), forwarded.getComponent().getClassName());
	}

	@Test
	public void accessoryConnectionForwardsNothing() {
		host.app.sendBroadcast(new Intent(ACCESSORY_CONNECTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(host.app).getNextStartedService());
	}

	@Test
	public void replyDataPicksTheReplyScreenElseTheImageBrowser() {
		// With no reply provider, RESUME shows a bitmap. After the provider exists and START is
		// sent again, it shows the list layout. Once the provider returns no row, it shows the
		// bitmap again.
		start();
		assertEquals(DISPLAY_BITMAP, resume().get(0).getAction());
		ReplyProvider provider = replies();
		host.send(host.event(START));
		assertEquals(R.layout.layout_test_list, resume().get(0).getIntExtra(EXTRA_LAYOUT, 0));
		provider.lines = asList();
		host.send(host.event(START));
		assertEquals(DISPLAY_BITMAP, resume().get(0).getAction());
	}

	@Test
	public void browsesTheGalleryNewestFirst() {
		assertEquals(Color.BLUE, (int) colours(start()).get(0));
		// There is no location provider reporting pro, so START is expected to open the store page
		// for com.dranodex.informer as well.
		assertEquals("market://details?id=com.dranodex.informer", shadowOf(host.app).getNextStartedActivity().getDataString());
		assertEquals(asList(Color.BLUE), colours(resume()));
		assertEquals(asList(Color.GREEN), colours(navigate(2)));
		assertEquals(asList(Color.BLUE), colours(navigate(3)));
	}

	@Test
	public void pastEitherEndTheShownImageStays() {
		start();
		// At the newest image, step 3 sends nothing and RESUME still shows blue. The next step 2
		// shows blue again rather than green, so two more steps 2 are needed to reach red. A
		// further step 2 past red sends nothing.
		assertEquals(asList(), colours(navigate(3)));
		assertEquals(asList(Color.BLUE), colours(resume()));
		assertEquals(asList(Color.BLUE), colours(navigate(2)));
		navigate(2);
		assertEquals(asList(Color.RED), colours(navigate(2)));
		assertEquals(asList(), colours(navigate(2)));
		assertEquals(asList(Color.RED), colours(resume()));
	}

	@Test
	public void missingFileKeepsTheShownImage() {
		start();
		// Green is deleted after START. The next step is expected to resend blue rather than skip
		// to red.
		new File(gallery, "green.png").delete();
		assertEquals(asList(Color.BLUE), colours(navigate(2)));
		for (File file : gallery.listFiles()) file.delete();
		// With the folder empty, START sends no bitmap at all.
		assertEquals(asList(), colours(start()));
	}

	@Test
	public void withoutStoreAppTheWebPageOpens() {
		// With checkActivities on, Robolectric throws for an intent that no activity resolves. The
		// market: intent therefore fails, and only the http page, which has a browser registered,
		// can start.
		shadowOf(host.app).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dranodex.informer"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(web, browser);
		start();
		assertEquals(web.getData(), shadowOf(host.app).getNextStartedActivity().getData());
	}

	@Test
	public void proShowsTheStoredImageThenTheGallery() throws Exception {
		// The stored image is the oldest (500 ms), and its .jpg name still makes the gallery list
		// it as an image. With pro "TRUE", no store page is expected, RESUME shows yellow, and
		// step 3 moves on to the gallery's newest image.
		location(image("stored.jpg", Color.YELLOW, 500).getPath(), "TRUE");
		start();
		assertNull(shadowOf(host.app).getNextStartedActivity());
		assertEquals(asList(Color.YELLOW), colours(resume()));
		assertEquals(Color.BLUE, (int) colours(navigate(3)).get(0));
	}

	@Test
	public void answersWithAStoredReply() {
		ReplyProvider provider = replies();
		start();
		List<Intent> resumed = resume();
		// The SHOW_LAYOUT data carries only the prompt text; the options arrive one by one on
		// request.
		assertEquals(asList("Reply?"), WatchHost.texts(find(resumed, SHOW_LAYOUT)));
		assertEquals(10, find(resumed, LIST_COUNT).getIntExtra(EXTRA_COUNT, 0));
		// The list reference sent with LIST_MOVE is reused on every later list event.
		int list = find(resumed, LIST_MOVE).getIntExtra(EXTRA_REFERENCE, 0);
		Intent item = host.send(host.listEvent(LIST_REQUEST_ITEM, list, 3)).get(0);
		assertEquals(3, item.getIntExtra(EXTRA_POSITION, -1));
		assertEquals(asList("r3"), WatchHost.texts(item));
		host.send(host.listEvent(LIST_ITEM_SELECTED, list, 3));
		// After item 3 is selected, the next RESUME is expected to move the list to position 3.
		assertEquals(3, find(resume(), LIST_MOVE).getIntExtra(EXTRA_POSITION, -1));
		// Click type 0 is the short click, which is expected to answer the reply and ask the host
		// to stop the screen.
		List<Intent> clicked = host.send(host.listEvent(LIST_ITEM_CLICK, list, 3).putExtra(EXTRA_CLICK_TYPE, 0));
		assertEquals(STOP_REQUEST, clicked.get(0).getAction());
		host.send(host.event(PAUSE));
		// ReplyProvider records each insert with its keys sorted by a TreeMap, so the text inside
		// the braces has a fixed order.
		assertEquals(asList("/reply {command=reply, position=3}", "/timestamp {command=init, timestampToReply=0}"), provider.inserts);
	}

	@Test
	public void longClickDoesNothing() {
		ReplyProvider provider = replies();
		start();
		// Click type 1 is a long click. It is expected to send nothing and insert nothing, even
		// when given the list id R.id.listView as its reference.
		assertEquals(0, host.send(host.listEvent(LIST_ITEM_CLICK, R.id.listView, 3).putExtra(EXTRA_CLICK_TYPE, 1)).size());
		assertEquals(0, provider.inserts.size());
	}
}
