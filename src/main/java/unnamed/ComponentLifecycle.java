/*
 * Declares a pair of start and stop callbacks that bound a component's active period.
 */
package unnamed;

public interface ComponentLifecycle {
	void onComponentStart();

	void onComponentStop();
}
