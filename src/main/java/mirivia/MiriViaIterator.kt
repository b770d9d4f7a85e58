/*
 * Yields chars from `start` by `step` until the code equals `finalElement`, which IntMath computes
 * once; an empty range starts with `more` already false.
 */
package mirivia

import app.math.IntMath

class MiriViaIterator(start: Char, end: Char, val step: Int) : CharIterator() {
    private var more = if (step > 0) start <= end else start >= end
    private val finalElement: Int = IntMath.getProgressionLastElement(start.code, end.code, step)
    private var next: Int = if (more) start.code else finalElement

    override fun hasNext(): Boolean = more

    override fun nextChar(): Char {
        val value = next
        // Reaching `finalElement` returns it once and clears `more`; any further call throws.
        if (value == finalElement) {
            if (!more) throw kotlin.NoSuchElementException()
            more = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
