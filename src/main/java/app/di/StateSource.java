/*
 * Contract for a source that exposes a weight, an enabled flag and a timeout, plus a fetch that
 * takes a Kotlin continuation.
 */
package app.di;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

public interface StateSource {
	Double getWeight();
	Boolean isEnabled();
	Duration getTimeout();
	Object fetch(Continuation continuation);

	/**
	 * Static helper that implementers can delegate fetch to.
	 */
	abstract 	class DefaultImpls{
		// By default there is nothing to fetch.
		public static Object fetch(StateSource _this, Continuation continuation)
		{
			return Unit.INSTANCE;
		}
	}
}
