/*
 * Contract for running an action Map with start and finish callbacks and a Kotlin continuation.
 */
package app.di;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface ActionRunner {
    Object runAction(
            Map action,
            Function2 onActionStarted,
            Function2 onActionFinished,
            Continuation continuation);
}
