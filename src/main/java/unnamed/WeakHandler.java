/*
 * Subclasses reach their owner through getOwner, which returns null once the owner has been
 * collected, so handlers must check for null.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A handler on the main looper that holds its owner weakly, so pending messages do not keep it alive.
 */
public abstract class WeakHandler<T> extends Handler {
	private final WeakReference<T> owner;

	public WeakHandler(T owner) {
		super(Looper.getMainLooper());
		this.owner = new WeakReference<>(owner);
	}

	public T getOwner() {
		return owner.get();
	}
}
