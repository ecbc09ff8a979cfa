/*
 * Stand-ins for the watch host app with its watch (the project's start, see README), the phone's gallery
 * and the companion app's reply provider. Under Robolectric the host broadcasts its events to the app's
 * receiver, runs the service that the receiver starts, and prints what the app sends back.
 */
package watchhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.dranodex.mediaviewer.MediaViewerReceiverService;
import com.sonyericsson.extras.liveware.extension.util.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchHost {
	public static final String HOST = "watchhost";
	public final Application app = RuntimeEnvironment.getApplication();
	private final ServiceController<MediaViewerReceiverService> service = Robolectric.buildService(MediaViewerReceiverService.class);
	private int startId;
	private int saved;
	private String key;

	public abstract static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The phone's gallery (MediaStore, authority "media"): a row for each image file of a folder. */
	public static class GalleryProvider extends Provider {
		public File folder;

		/** ordered by the file's time, newest first when the sort order ends in DESC */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every image file in one folder is listed, and uri, selection and selectionArgs are
			// ignored. MediaStore, by contrast, answers only the rows that the uri and selection
			// pick from its index.
			List<File> images = new ArrayList<>();
			for (File file : folder.listFiles()) {
				String mime = URLConnection.guessContentTypeFromName(file.getName());
				if (mime != null && mime.startsWith("image/")) images.add(file);
			}
			images.sort(Comparator.comparingLong(File::lastModified));
			// Only a sort order ending in DESC changes anything; any other order gives oldest
			// first by file time. MediaStore instead sorts by the columns the order names.
			if (sortOrder != null && sortOrder.endsWith("DESC")) Collections.reverse(images);
			MatrixCursor cursor = new MatrixCursor(projection);
			for (File image : images) {
				// _id is the file's modification time, so two files with the same time share an
				// _id; in MediaStore, _id is a unique row id. datetaken is that same file time,
				// not when the picture was taken.
				cursor.newRow().add("_id", image.lastModified()).add("_data", image.getAbsolutePath())
						.add("bucket_display_name", folder.getName()).add("datetaken", image.lastModified())
						.add("mime_type", URLConnection.guessContentTypeFromName(image.getName()));
			}
			return cursor;
		}
	}

	/** The companion app's reply provider: /reply is a file's first line (prompt) and next ten (options), no row for an empty file. */
	public static class ReplyProvider extends Provider {
		public List<String> lines;
		public final List<String> inserts = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			if (!"/reply".equals(uri.getPath())) return null;
			String[] columns = new String[11];
			for (int column = 0; column < 11; column++) columns[column] = column == 0 ? "prompt" : "option" + column;
			MatrixCursor cursor = new MatrixCursor(columns);
			if (!lines.isEmpty()) cursor.addRow(lines.subList(0, 11).toArray());
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			Map<String, Object> sorted = new TreeMap<>();
			for (String name : values.keySet()) sorted.put(name, values.get(name));
			inserts.add(uri.getPath() + " " + sorted);
			System.out.println("reply provider: insert " + inserts.get(inserts.size() - 1));
			if ("reply".equals(values.getAsString("command"))) {
				System.out.println("reply provider: the reply is \"" + lines.get(values.getAsInteger("position") + 1) + "\"");
			}
			return uri;
		}
	}

	@Test
	public void session() throws Exception {
		ShadowLog.stream = System.out;
		Robolectric.setupContentProvider(GalleryProvider.class, "media").folder = new File(System.getProperty("gallery", "."));
		String replies = System.getProperty("replies");
		if (replies != null) {
			Robolectric.setupContentProvider(ReplyProvider.class, "com.dranodex.informer.replyoptionprovider").lines =
					Files.readAllLines(new File(replies).toPath());
		}
		print("registration, 220x176", register(220, 176));
		print("control start", send(event(b_2.START)));
		List<Intent> resumed = send(event(b_2.RESUME));
		print("resume", resumed);
		if (replies == null) {
			for (int navigation : new int[] {2, 2, 3}) {
				print("navigation " + navigation, send(event(b_2.NAVIGATE).putExtra(b_2.EXTRA_REFERENCE, navigation)));
			}
		} else {
			int list = 0;
			for (Intent count : resumed) {
				if (!b_2.LIST_COUNT.equals(count.getAction())) continue;
				list = count.getIntExtra(b_2.EXTRA_REFERENCE, 0);
				for (int position = 0; position < count.getIntExtra(b_2.EXTRA_COUNT, 0); position++) {
					print("list item request " + position, send(listEvent(b_2.LIST_REQUEST_ITEM, list, position)));
				}
			}
			int pick = Integer.getInteger("pick", 0);
			print("long click " + pick, send(listEvent(b_2.LIST_ITEM_CLICK, list, pick).putExtra(b_2.EXTRA_CLICK_TYPE, 1)));
			print("select " + pick, send(listEvent(b_2.LIST_ITEM_SELECTED, list, pick)));
			print("short click " + pick, send(listEvent(b_2.LIST_ITEM_CLICK, list, pick).putExtra(b_2.EXTRA_CLICK_TYPE, 0)));
		}
		print("pause", send(event(b_2.PAUSE)));
		print("control stop", send(event(b_2.STOP)));
	}

	/** Asks the extension to register for a watch of this size; its key goes on every later event. */
	public List<Intent> register(int width, int height) {
		List<Intent> sent = send(new Intent(b_2.REGISTRATION_REQUEST).putExtra(b_2.EXTRA_HOST, HOST)
				.putExtra(b_2.EXTRA_WIDTH, width).putExtra(b_2.EXTRA_HEIGHT, height));
		for (Intent values : sent) key = ((ContentValues) values.getParcelableExtra(b_2.EXTRA_VALUES)).getAsString("extension_key");
		return sent;
	}

	public Intent event(String action) {
		return new Intent(action).putExtra(b_2.EXTRA_HOST, HOST).putExtra(b_2.EXTRA_KEY, key);
	}

	public Intent listEvent(String action, int list, int position) {
		return event(action).putExtra(b_2.EXTRA_REFERENCE, list).putExtra(b_2.EXTRA_POSITION, position);
	}

	/** Broadcasts one host event and returns what the app sent the host in answer. */
	public List<Intent> send(Intent event) {
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		int before = broadcasts.size();
		app.sendBroadcast(event);
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			if (startId == 0) service.create();
			service.withIntent(started).startCommand(0, ++startId);
		}
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = new ArrayList<>();
		for (Intent broadcast : broadcasts.subList(before, broadcasts.size())) {
			if (HOST.equals(broadcast.getPackage())) sent.add(broadcast);
		}
		return sent;
	}

	public static Bitmap bitmap(Intent display) {
		byte[] png = display.getByteArrayExtra(b_2.EXTRA_BITMAP);
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	public static List<String> texts(Intent sent) {
		List<String> texts = new ArrayList<>();
		for (Parcelable bundle : sent.getParcelableArrayExtra(b_2.EXTRA_DATA)) {
			texts.add(((Bundle) bundle).getString("text_from extension"));
		}
		return texts;
	}

	private void print(String event, List<Intent> sent) throws Exception {
		System.out.println("== host: " + event);
		for (Intent intent : sent) {
			String line = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
			if (intent.hasExtra(b_2.EXTRA_VALUES)) line += " " + intent.getParcelableExtra(b_2.EXTRA_VALUES);
			if (intent.hasExtra(b_2.EXTRA_BITMAP)) {
				File file = new File("target/watch-" + ++saved + ".png");
				Files.write(file.toPath(), intent.getByteArrayExtra(b_2.EXTRA_BITMAP));
				Bitmap shown = bitmap(intent);
				line += " " + shown.getWidth() + "x" + shown.getHeight() + " saved as " + file.getAbsolutePath();
			}
			if (intent.hasExtra(b_2.EXTRA_LAYOUT)) line += " " + app.getResources().getResourceEntryName(intent.getIntExtra(b_2.EXTRA_LAYOUT, 0));
			if (intent.hasExtra(b_2.EXTRA_COUNT)) line += " count " + intent.getIntExtra(b_2.EXTRA_COUNT, 0);
			if (intent.hasExtra(b_2.EXTRA_POSITION)) line += " position " + intent.getIntExtra(b_2.EXTRA_POSITION, 0);
			if (intent.hasExtra(b_2.EXTRA_DATA)) line += " " + texts(intent);
			System.out.println("  -> " + line);
		}
		for (Intent activity; (activity = shadowOf(app).getNextStartedActivity()) != null; ) {
			System.out.println("  -> activity started: " + activity.getData());
		}
	}
}
