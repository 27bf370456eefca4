/*
 * Reads a skin's id from its folder name and its availability from whether skin.json is present.
 */
package unnamed;

import java.io.File;

/**
 * A skin folder under the app's external files dir, named by the skin's number.
 */
public class LocalSkin {
	private final File dir;

	public LocalSkin(File dir) {
		this.dir = dir;
	}

	public int getId() {
		// Throws NumberFormatException unless the folder name is an integer.
		return Integer.parseInt(dir.getName());
	}

	public String getLocalPath() {
		return dir.getPath();
	}

	/** Whether the folder still holds the skin file. */
	public boolean isAvailable() {
		return new File(dir, Skin.FILE_NAME).isFile();
	}
}
