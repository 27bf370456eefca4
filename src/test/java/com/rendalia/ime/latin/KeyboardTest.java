package com.rendalia.ime.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.rendalia.ime.keyboard.MainKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardTest {
	private LatinIME ime;
	private View inputView;

	@Before
	public void startKeyboard() {
		ime = Robolectric.setupService(LatinIME.class);
		inputView = ime.onCreateInputView();
		Robolectric.setupActivity(Activity.class).setContentView(inputView);
		ShadowLooper.idleMainLooper();
	}

	/** Job 1, and the README's start: writes target/keyboard.png. */
	@Test
	public void keyboardStarts() throws Exception {
		MainKeyboardView keyboard = inputView.findViewById(R.id.keyboard_view);
		assertEquals(ThemeManager.getInstance().getCurrentSkin().keyboardColor,
				((ColorDrawable) keyboard.getBackground()).getColor());
		assertEquals(View.VISIBLE, inputView.findViewById(R.id.skin_button).getVisibility());
		assertEquals(View.GONE, inputView.findViewById(R.id.skin_main_view).getVisibility());

		View root = inputView;
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/keyboard.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Keyboard screenshot: " + png.getAbsolutePath());
		assertTrue(png.length() > 0);
	}
}
