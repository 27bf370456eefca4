/*
 * Checks custom views under Robolectric's native graphics by measuring, laying out and drawing
 * each one into a bitmap and sampling its pixels. It also checks that TouchCoordinatorLayout
 * stamps CoordinatorUtils' scroll time while still passing nested scrolls to the children's
 * behaviours.
 */
package com.rendalia.ime.latin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.rendalia.ime.latin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import unnamed.CoordinatorUtils;
import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Ring in the background colour, a clockwise arc from 12 o'clock in the progress colour. */
	@Test
	public void roundProgressBarDrawsRingAndArc() {
		// Sets a blue ring, yellow progress and a 10 px stroke, given as attributes.
		RoundProgressBar bar = new RoundProgressBar(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.roundBackgroundColor, "#ff0000ff")
				.addAttribute(R.attr.roundProgressColor, "#ffffff00")
				.addAttribute(R.attr.roundStrokeWidth, "10px").build());
		bar.setProgress(25);
		Bitmap bitmap = draw(bar, 100, 100);
		// At 25% the arc spans 12 to 3 o'clock. From the centre (50,50), the point (50,5) at the
		// top and the point (93,40), about 13 degrees above 3 o'clock, are yellow. The point
		// (5,50) on the left and (50,95) at the bottom are blue.
		assertEquals(Color.YELLOW, bitmap.getPixel(50, 5));
		assertEquals(Color.YELLOW, bitmap.getPixel(93, 40));
		assertEquals(Color.BLUE, bitmap.getPixel(5, 50));
		assertEquals(Color.BLUE, bitmap.getPixel(50, 95));
	}

	@Test
	public void roundProgressBarDefaultsAndBounds() {
		RoundProgressBar bar = new RoundProgressBar(context);
		bar.setProgress(150);
		// Progress above 100 is stored as 100.
		assertEquals(100, bar.getProgress());
		Bitmap bitmap = draw(bar, 100, 100);
		// At 100 the whole ring shows the default progress colour, green, even at the bottom.
		assertEquals(0xFF00FF00, bitmap.getPixel(50, 95));
		bar.setProgress(0);
		// At 0 the top shows the default ring colour, red.
		assertEquals(0xFFFF0000, draw(bar, 100, 100).getPixel(50, 2));
		assertThrows(IllegalArgumentException.class, () -> bar.setProgress(-1));
	}

	/** Centred text in the skin's text colour, fading out only when longer than 10 characters. */
	@Test
	public void searchTextFadesOnlyLongText() {
		int textColor = ThemeManager.getInstance().getCurrentSkin().textColor;
		SearchTextView view = new SearchTextView(context, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(200, 40));
		view.setText("Search");
		Bitmap bitmap = draw(view, 200, 40);
		// The text's ink must be centred within 3 px of x = 100.
		int left = firstColumn(bitmap, 1), right = firstColumn(bitmap, -1);
		assertEquals(100, (left + right) / 2, 3);
		int leftColor = maxColor(bitmap, left, left + 3);
		assertEquals(textColor & 0xFFFFFF, leftColor & 0xFFFFFF);
		// Short text keeps the skin's colour, with alpha above 240 at both ends.
		assertTrue(Color.alpha(leftColor) > 240 && Color.alpha(maxColor(bitmap, right - 3, right)) > 240);

		view.setText("Search for emoji");
		bitmap = draw(view, 200, 40);
		left = firstColumn(bitmap, 1);
		right = firstColumn(bitmap, -1);
		// Sixteen characters exceed ten, so the right end's alpha must be under half of the left
		// end's.
		assertTrue(Color.alpha(maxColor(bitmap, right - 3, right)) < Color.alpha(maxColor(bitmap, left, left + 3)) / 2);
	}

	@Test
	public void showCoinsViewInflatesItsLayout() {
		assertNotNull(new ShowCoinsView(context).findViewById(R.id.coin_image));
		assertNotNull(new ShowCoinsView(context, Robolectric.buildAttributeSet().build()).findViewById(R.id.coin_image));
	}

	/** Nested scrolls are timed and still reach the children's behaviours. */
	@Test
	public void touchCoordinatorLayoutReportsNestedScrolls() {
		TouchCoordinatorLayout layout = new TouchCoordinatorLayout(context);
		View child = new View(context);
		CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(10, 10);
		// The behaviour accepts the scroll, consumes all vertical pre-scroll and claims the fling.
		params.setBehavior(new CoordinatorLayout.Behavior<View>() {
			@Override
			public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTarget, View target, int axes) {
				return true;
			}

			@Override
			public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed) {
				consumed[1] = dy;
			}

			@Override
			public boolean onNestedFling(CoordinatorLayout parent, View child, View target, float vx, float vy, boolean consumed) {
				return true;
			}
		});
		layout.addView(child, params);
		View target = new View(context);
		// Starting the nested scroll lets the child's behaviour join it.
		layout.onStartNestedScroll(target, target, View.SCROLL_AXIS_VERTICAL);

		long before = CoordinatorUtils.getLastUserScrollTime();
		// Advancing the clock by one second makes the next stamp strictly later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int[] consumed = new int[2];
		layout.onNestedPreScroll(target, 0, 12, consumed);
		// The behaviour consumed all 12 px, so the layout still passes pre-scrolls on to it.
		assertEquals(12, consumed[1]);
		long scrolled = CoordinatorUtils.getLastUserScrollTime();
		assertTrue(scrolled > before);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(layout.onNestedFling(target, 0, 500, false));
		// The fling also stamps a later time.
		assertTrue(CoordinatorUtils.getLastUserScrollTime() > scrolled);
	}

	private static Bitmap draw(View view, int width, int height) {
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// Laying out after an exact measure gives the view the bitmap's size before drawing.
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The first column holding a drawn pixel, from the left (step 1) or the right (step -1). */
	private static int firstColumn(Bitmap bitmap, int step) {
		// The loop has no bound: on a blank bitmap x runs past the image edge and getPixel throws.
		for (int x = step > 0 ? 0 : bitmap.getWidth() - 1; ; x += step) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
					return x;
				}
			}
		}
	}

	/** The most opaque pixel between two columns. */
	private static int maxColor(Bitmap bitmap, int from, int to) {
		// Because max starts at 0, which has alpha zero, a blank range returns 0, and ties keep
		// the first pixel found.
		int max = 0;
		for (int x = from; x <= to; x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (Color.alpha(bitmap.getPixel(x, y)) > Color.alpha(max)) {
					max = bitmap.getPixel(x, y);
				}
			}
		}
		return max;
	}
}
