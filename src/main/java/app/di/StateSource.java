package app.di;

import kotlin.Unit;

public interface StateSource {
	Double getWeight();
	Boolean isEnabled();
	kotlin.time.a_2 getTimeout();
	Object fetch(i9.c_2 continuation);

	/**
	 * Implementations with nothing to fetch can delegate their fetch here.
	 */
	abstract 	class DefaultImpls{
		// By default there is nothing to fetch.
		public static Object fetch(StateSource _this, i9.c_2 continuation)
		{
			return Unit.a;
		}
	}
}
