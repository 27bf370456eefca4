/*
 * Holds one immutable skin: its type, numeric id, name and three ARGB colours. A skin is built
 * directly for the default skins and for the stored current skin, or by create from a folder's
 * JSON. trackingName joins the type and id for event reports.
 */
package unnamed;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A keyboard skin. A skin's folder holds skin.json:
 * {"name": "...", "backgroundColor": "#rrggbb", "keyboardColor": "#rrggbb", "textColor": "#rrggbb"}.
 * Two skins are equal when their ids are.
 */
public class Skin {
	public static final String FILE_NAME = "skin.json";
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_DOWNLOADED = 1;
	public static final int TYPE_LOCAL = 2;

	public final int type;
	public final String id;
	public final int skinId;
	public final String skinName;
	public final String trackingName;
	public final int backgroundColor;
	public final int keyboardColor;
	public final int textColor;

	/** Ids are numbers, as the skins' folders are named. */
	public Skin(int type, String id, String skinName, int backgroundColor, int keyboardColor, int textColor) {
		this.type = type;
		this.id = id;
		// Parses the id eagerly, so a non-numeric id throws NumberFormatException here rather than
		// later.
		this.skinId = Integer.parseInt(id);
		this.skinName = skinName;
		// For example, a local skin with id "9" gets the tracking name "2_9".
		this.trackingName = type + "_" + id;
		this.backgroundColor = backgroundColor;
		this.keyboardColor = keyboardColor;
		this.textColor = textColor;
	}

	/** Reads the skin from its folder's skin.json. */
	public static Skin create(int type, String id, File dir) {
		try {
			JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(dir, FILE_NAME).toPath()),
					StandardCharsets.UTF_8));
			// A missing key raises JSONException, which is wrapped below. A bad colour string
			// makes Color.parseColor throw IllegalArgumentException, which passes out unwrapped.
			return new Skin(type, id, json.getString("name"), Color.parseColor(json.getString("backgroundColor")),
					Color.parseColor(json.getString("keyboardColor")), Color.parseColor(json.getString("textColor")));
		} catch (IOException | JSONException e) {
			throw new IllegalArgumentException("No skin in " + dir, e);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Type and colours are ignored, so a downloaded skin with id "2" equals default skin "2".
		return o instanceof Skin && id.equals(((Skin)o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
