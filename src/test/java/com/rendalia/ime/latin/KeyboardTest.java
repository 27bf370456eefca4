/*
 * Drives the keyboard end to end under Robolectric. Each test creates a LatinIME and hosts its
 * input view in a plain activity, so the view is attached and laid out. The tests then act on the
 * skin button, the picker gallery, local broadcasts and toolbar events. Skins are written as
 * folders holding skin.json under the app's files and external files dirs, and logged events are
 * caught from System.err.
 */
package com.rendalia.ime.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Gallery;

import com.rendalia.ime.keyboard.MainKeyboardView;
import com.rendalia.ime.latin.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.time.Duration;

import unnamed.DeviceInfo;
import unnamed.Skin;
import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardTest {
	/**
	 * Sending this action while the picker is shown is expected to make the picker reload its
	 * list.
	 */
	private static final String ACTION_SKIN_DOWNLOAD = "com.keyboard.irides.ACTION_SKIN_DOWNLOAD_SUCCESS";
	private final Context context = RuntimeEnvironment.getApplication();
	private LatinIME ime;
	private Activity host;
	private View inputView;
	private MainKeyboardView keyboard;
	private View picker;

	@Before
	public void startKeyboard() {
		ime = Robolectric.setupService(LatinIME.class);
		inputView = ime.onCreateInputView();
		host = Robolectric.setupActivity(Activity.class);
		host.setContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Runs queued main-looper work so that attachment and layout finish before any view is
		// read.
		ShadowLooper.idleMainLooper();
		keyboard = inputView.findViewById(R.id.keyboard_view);
		picker = inputView.findViewById(R.id.skin_main_view);
	}

	/** The README's start: writes target/keyboard.png. */
	@Test
	public void keyboardStarts() throws Exception {
		// No skin has been chosen yet, so the current skin is the first default and the keyboard
		// shows its keyboard colour.
		assertEquals(ThemeManager.getInstance().getCurrentSkin().keyboardColor, color(keyboard));
		assertEquals(View.VISIBLE, inputView.findViewById(R.id.skin_button).getVisibility());
		assertEquals(View.GONE, picker.getVisibility());

		// The bitmap takes the width and height that layout gave the hosted view; a zero size
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(inputView.getWidth(), inputView.getHeight(), Bitmap.Config.ARGB_8888);
		inputView.draw(new Canvas(bitmap));
		File png = new File("target/keyboard.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Keyboard screenshot: " + png.getAbsolutePath());
		assertTrue(png.length() > 0);
	}

	/** Defaults, then downloads newest first without copies, then available local skins. */
	@Test
	public void pickerListsSkins() throws Exception {
		// Downloads 7, 8 and 2 get the times 1000, 2000 and 3000. Local skin 9 holds skin.json,
		// while local 10 is an empty folder and so is unavailable.
		File downloads = new File(context.getFilesDir(), "skins");
		writeSkin(downloads, "7", "#ffffff", 1000);
		writeSkin(downloads, "8", "#112233", 2000);
		writeSkin(downloads, "2", "#445566", 3000);
		File local = context.getExternalFilesDir("skins");
		writeSkin(local, "9", "#778899", 1000);
		new File(local, "10").mkdirs();

		Gallery flow = openPicker();
		assertEquals(View.VISIBLE, picker.getVisibility());
		assertTrue(keyboard.isPopupShowing());
		// Defaults 1, 2 and 3 come first. Downloads follow newest first, 8 then 7, and 2 is left
		// out because it equals default 2. Local 9 comes last, and 10 is skipped.
		String[] ids = {"1", "2", "3", "8", "7", "9"};
		assertEquals(ids.length, flow.getAdapter().getCount());
		for (int i = 0; i < ids.length; i++) {
			Skin skin = (Skin) flow.getAdapter().getItem(i);
			assertEquals(ids[i], skin.id);
			View item = flow.getAdapter().getView(i, null, flow);
			// The view with id i + 0xFF is expected to be visible only at position 0, which holds
			// the current skin.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, item.findViewById(i + 0xFF).getVisibility());
			// Only white keyboard colours get a background: Paper at position 1 and download 7 at
			// position 4.
			assertEquals(skin.keyboardColor == 0xFFFFFFFF, item.getBackground() != null);
		}
	}

	/** A new skin is kept, broadcast, reported, and painted 200 ms later. */
	@Test
	public void applyingSkin() {
		Gallery flow = openPicker();
		Skin ocean = ThemeManager.getInstance().getDefaultSkins().get(2);
		// Position 2 is Ocean, and one click logs both the preview click and the applied skin.
		String log = captureLog(() -> click(flow, 2));
		assertEquals(ocean, ThemeManager.getInstance().getCurrentSkin());
		assertTrue(log.contains("skin_applied") && log.contains("skin_preview"));
		ShadowLooper.idleMainLooper();
		// Once the queued work runs, the picker already shows Ocean's background but stays open.
		assertEquals(ocean.backgroundColor, color(picker));
		assertEquals(View.VISIBLE, picker.getVisibility());

		// After another 200 ms the picker closes, the popup flag clears and the keyboard takes
		// Ocean's colour, which is what onCodeInput does for CODE_SKIN_DONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, picker.getVisibility());
		assertFalse(keyboard.isPopupShowing());
		assertEquals(ocean.keyboardColor, color(keyboard));
	}

	@Test
	public void clickingCurrentSkinClosesAndOtherItemDoesNothing() {
		Gallery flow = openPicker();
		flow.setSelection(0);
		ShadowLooper.idleMainLooper();
		// Clicking position 1 while position 0 is selected neither closes the picker nor changes
		// the skin.
		flow.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, picker.getVisibility());
		assertEquals("1", ThemeManager.getInstance().getCurrentSkin().id);
		// Clicking the selected item, which is the current skin, closes the picker.
		click(flow, 0);
		assertEquals(View.GONE, picker.getVisibility());
	}

	@Test
	public void moreSkinsStartsMainActivity() {
		openPicker();
		String log = captureLog(() -> inputView.findViewById(R.id.ime_pre_more_skin).performClick());
		assertTrue(log.contains("skin_more"));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The tab extra and the new-task flag are the ones MainActivity.start sets.
		assertEquals("4", intent.getStringExtra("tab"));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Building the activity from the captured intent checks that it starts and takes the app
		// name as its title.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(context.getString(R.string.app_name), activity.getTitle().toString());
	}

	/** Broadcasts update the shown picker and nothing after it is detached. */
	@Test
	public void broadcastsUpdatePickerUntilDetached() throws Exception {
		Gallery flow = openPicker();
		writeSkin(new File(context.getFilesDir(), "skins"), "8", "#112233", 1000);
		DeviceInfo.sendLocalBroadcast(context, ACTION_SKIN_DOWNLOAD);
		ShadowLooper.idleMainLooper();
		// The three defaults plus download 8 give four items.
		assertEquals(4, flow.getAdapter().getCount());
		DeviceInfo.sendLocalBroadcast(context, ThemeManager.ACTION_SKIN_CHANGED);
		ShadowLooper.idleMainLooper();
		assertEquals(ThemeManager.getInstance().getCurrentSkin().backgroundColor, color(picker));

		((ViewGroup) inputView.getParent()).removeView(inputView);
		writeSkin(new File(context.getFilesDir(), "skins"), "9", "#112233", 2000);
		DeviceInfo.sendLocalBroadcast(context, ACTION_SKIN_DOWNLOAD);
		ThemeManager.getInstance().setCurrentSkin(ThemeManager.getInstance().getDefaultSkins().get(2));
		ShadowLooper.idleMainLooper();
		assertEquals(4, flow.getAdapter().getCount());
		assertEquals(ThemeManager.getInstance().getDefaultSkins().get(0).backgroundColor, color(picker));
	}

	/** Touches and hovers reach the button only while input is open and no popup shows. */
	@Test
	public void toolbarSwallowsEventsWhileLockedOrPopup() {
		View toolBar = inputView.findViewById(R.id.top_tool_bar);
		View button = inputView.findViewById(R.id.skin_button);
		// Input is still locked from onCreateInputView, so this tap must not open the picker.
		tap(toolBar);
		assertEquals(View.GONE, picker.getVisibility());

		// Starting input unlocks the keyboard and logs the toolbar's start.
		String log = captureLog(() -> ime.onStartInputView(new EditorInfo(), false));
		assertTrue(log.contains("onComponentStart"));
		hover(toolBar);
		assertTrue(button.isHovered());
		tap(toolBar);
		assertEquals(View.VISIBLE, picker.getVisibility());

		button.setHovered(false);
		// With the picker open the popup flag is set, so the hover no longer reaches the button.
		hover(toolBar);
		assertFalse(button.isHovered());
		log = captureLog(() -> ime.onFinishInputView(true));
		assertTrue(log.contains("onComponentStop"));
		assertTrue(keyboard.isInputLocked());
	}

	/**
	 * Opens the picker through the skin button and returns its gallery once the queued setup has
	 * run.
	 */
	private Gallery openPicker() {
		inputView.findViewById(R.id.skin_button).performClick();
		ShadowLooper.idleMainLooper();
		return inputView.findViewById(R.id.ime_skin_pre_view_flow);
	}

	/**
	 * Idling after setSelection lets the gallery settle before the click. The row id passed equals
	 * the position.
	 */
	private static void click(Gallery flow, int position) {
		flow.setSelection(position);
		ShadowLooper.idleMainLooper();
		flow.performItemClick(null, position, position);
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same instant and point make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void hover(View view) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_ENTER, 10, 10, 0);
		// A mouse source makes the event a pointer event, so the view routes it to hover handling.
		event.setSource(android.view.InputDevice.SOURCE_MOUSE);
		view.dispatchGenericMotionEvent(event);
	}

	private static int color(View view) {
		// Fails unless the background is a ColorDrawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	static void writeSkin(File root, String id, String keyboardColor, long modified) throws Exception {
		File dir = new File(root, id);
		dir.mkdirs();
		try (FileWriter out = new FileWriter(new File(dir, Skin.FILE_NAME))) {
			out.write("{\"name\":\"Skin " + id + "\",\"backgroundColor\":\"#000000\",\"keyboardColor\":\""
					+ keyboardColor + "\",\"textColor\":\"#ffffff\"}");
		}
		// The time is set after skin.json is written, because creating the file would otherwise
		// leave the folder with the current time.
		dir.setLastModified(modified);
	}

	/** What the app logs through slf4j while the action runs. */
	public static String captureLog(Runnable action) {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			// System.err is restored in finally, even if the action throws, so later output is not
			// lost.
			action.run();
		} finally {
			System.setErr(err);
		}
		return log.toString();
	}
}
