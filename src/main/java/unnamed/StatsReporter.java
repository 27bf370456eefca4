/*
 * Writes each event as one info line through an slf4j logger, with the event, status and code as
 * named fields that callers can search for.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's event report. No analytics service is named, so each event goes to the app's log.
 */
public class StatsReporter {
	static final Logger logger = LoggerFactory.getLogger("StatsReporter");

	public static void logEvent(String event, String status, String code) {
		logger.info("event={} status={} code={}", event, status, code);
	}
}
