/*
 * Draws its text centered in the view through a horizontal gradient shader built from the current
 * skin's text color. Text longer than 10 characters fades from that color to fully transparent
 * across the view width. Shorter text gets a two-stop gradient of the same color, so it looks
 * solid. super.onDraw is not called, so this replaces the normal TextView drawing.
 */
package com.rendalia.ime.latin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ThemeManager;

public class SearchTextView extends TextView {
	private Paint paint;
	private LinearGradient gradient;
	private int viewWidth = 0;
	private Rect textBounds = new Rect();

	public SearchTextView(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		viewWidth = getMeasuredWidth();
		paint = getPaint();
		String hintText = getText().toString();
		int color = ThemeManager.getInstance().getCurrentSkin().textColor;
		// The text bounds supply the width and height used to center the text below.
		paint.getTextBounds(hintText, 0, hintText.length(), textBounds);
		if (hintText.length() > 10) {
			gradient = new LinearGradient(0, 0, viewWidth, 0, new int[] { color, 0 }, null,
					Shader.TileMode.REPEAT);
		} else {
			gradient = new LinearGradient(0, 0, viewWidth, 0, new int[] { color, color }, null,
					Shader.TileMode.REPEAT);
		}
		paint.setShader(gradient);
		// The x position is half the view width minus half the text width. The baseline is the
		// vertical middle plus half the text height.
		canvas.drawText(hintText, getMeasuredWidth() / 2 - textBounds.width() / 2,
				getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
	}
}
