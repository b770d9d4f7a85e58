package app.math;

/** Integer helpers for stepped progressions. */
public abstract class IntMath {
    /** (a - b) modulo modulus, always non-negative. */
    public static final int differenceModulo(int a, int b, int modulus) {
        // Both operands are reduced first so negatives work: (-1, 2, 5) gives mod(4 - 2, 5) = 2.
        return mod(mod(a, modulus) - mod(b, modulus), modulus);
    }

    /** Last value reached when stepping from start towards end by step. */
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            // Returns the last reachable value not past end. Start 1, end 9, step 3 gives 9 - 2 =
            // 7.
            return start < end ? end - differenceModulo(end, start, step) : end;
        } else if (step < 0) {
            return start > end ? end + differenceModulo(start, end, -step) : end;
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    /** Integer modulo that always returns a non-negative value. */
    public static final int mod(int a, int b) {
        int remainder = a % b;
        // Java's % keeps the dividend's sign, so -1 % 5 is -1, lifted here to 4.
        return remainder >= 0 ? remainder : remainder + b;
    }
}
