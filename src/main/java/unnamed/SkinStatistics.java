/*
 * Sends the skin picker's events to StatsReporter as triples of event, status and code.
 */
package unnamed;

public class SkinStatistics {
	public static final SkinEvents skinEvents = new SkinEvents();

	public static void onMoreSkinsClicked() {
		StatsReporter.logEvent("skin_more", "click", "");
	}

	public static void onSkinPreviewClicked(String trackingName) {
		StatsReporter.logEvent("skin_preview", "click", trackingName);
	}

	public static class SkinEvents {
		public void onSkinApplied(int skinId, String skinName) {
			// The skin name goes in the status slot and the skin number in the code slot.
			StatsReporter.logEvent("skin_applied", skinName, String.valueOf(skinId));
		}
	}
}
