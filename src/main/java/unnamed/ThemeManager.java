/*
 * Keeps the current skin in the private "theme" preferences and broadcasts ACTION_SKIN_CHANGED
 * locally after each change. Every file and preference lookup goes through AppContextHolder, so
 * MainApp must have started first.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the skins and keeps the current one. Downloaded skins are folders under files/skins, local
 * skins folders under the external files dir's skins/, each named by its number and holding skin.json.
 */
public class ThemeManager {
	public static final String ACTION_SKIN_CHANGED = "com.rendalia.ime.ACTION_SKIN_CHANGED";
	static final String SKINS_DIR = "skins";
	private static final String PREFS = "theme";
	private static final List<Skin> DEFAULT_SKINS = Collections.unmodifiableList(Arrays.asList(
			new Skin(Skin.TYPE_DEFAULT, "1", "Midnight", 0xFF263238, 0xFF37474F, 0xFFFFFFFF),
			new Skin(Skin.TYPE_DEFAULT, "2", "Paper", 0xFFE0E0E0, 0xFFFFFFFF, 0xFF212121),
			new Skin(Skin.TYPE_DEFAULT, "3", "Ocean", 0xFF0D47A1, 0xFF1976D2, 0xFFFFFFFF)));
	private static final ThemeManager instance = new ThemeManager();

	public static ThemeManager getInstance() {
		return instance;
	}

	/**
	 * Adds the action to a given filter, or to a new one when none is given, so a caller can
	 * listen for it alongside other actions.
	 */
	public static IntentFilter createSkinChangedFilter(IntentFilter filter) {
		if (filter == null) {
			filter = new IntentFilter();
		}
		filter.addAction(ACTION_SKIN_CHANGED);
		return filter;
	}

	public List<Skin> getDefaultSkins() {
		return DEFAULT_SKINS;
	}

	/** Oldest download first. */
	public List<Skin> getDownloadedSkins() {
		List<Skin> skins = new ArrayList<>();
		// Only folders that hold skin.json become skins. A folder with unreadable or incomplete
		// JSON makes Skin.create throw, which ends the whole listing.
		for (File dir : listSkinDirs(new File(context().getFilesDir(), SKINS_DIR))) {
			if (new LocalSkin(dir).isAvailable()) {
				skins.add(Skin.create(Skin.TYPE_DOWNLOADED, dir.getName(), dir));
			}
		}
		return skins;
	}

	public List<LocalSkin> getLocalSkins() {
		List<LocalSkin> skins = new ArrayList<>();
		// getExternalFilesDir can return null when external storage is unavailable, and that
		// yields an empty list. These folders are listed whether or not they hold skin.json.
		for (File dir : listSkinDirs(context().getExternalFilesDir(SKINS_DIR))) {
			skins.add(new LocalSkin(dir));
		}
		return skins;
	}

	/** The chosen skin, or the first default skin until one is chosen. */
	public Skin getCurrentSkin() {
		SharedPreferences prefs = prefs();
		String id = prefs.getString("id", null);
		if (id == null) {
			return DEFAULT_SKINS.get(0);
		}
		// The stored fields rebuild the skin without rereading any folder. Since Skin equality
		// uses only the id, the result equals the skin that was saved.
		return new Skin(prefs.getInt("type", Skin.TYPE_DEFAULT), id, prefs.getString("name", ""),
				prefs.getInt("backgroundColor", 0), prefs.getInt("keyboardColor", 0), prefs.getInt("textColor", 0));
	}

	public void setCurrentSkin(Skin skin) {
		prefs().edit().putInt("type", skin.type).putString("id", skin.id).putString("name", skin.skinName)
				.putInt("backgroundColor", skin.backgroundColor).putInt("keyboardColor", skin.keyboardColor)
				.putInt("textColor", skin.textColor).apply();
		// Saving before broadcasting lets receivers read the new skin at once, because apply
		// updates the in-memory preferences immediately.
		DeviceInfo.sendLocalBroadcast(context(), ACTION_SKIN_CHANGED);
	}

	private static List<File> listSkinDirs(File root) {
		File[] dirs = root != null ? root.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Allowing one to nine digits keeps every name within int range, at most
				// 999999999, so Integer.parseInt on it cannot overflow.
				return file.isDirectory() && file.getName().matches("\\d{1,9}");
			}
		}) : null;
		List<File> list = dirs != null ? new ArrayList<>(Arrays.asList(dirs)) : new ArrayList<File>();
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Sorting by ascending modification time puts the oldest folder first.
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		return list;
	}

	private static Context context() {
		return AppContextHolder.getContext();
	}

	private static SharedPreferences prefs() {
		return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
