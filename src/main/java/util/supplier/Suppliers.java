/*
 * Builds Guava Supplier wrappers: memoize picks a caching wrapper that calls its delegate once,
 * and ofInstance returns a fixed value. The plain memoizing wrapper guards first use with a lock
 * and a volatile delegate field, which it swaps for a shared sentinel once the value is stored.
 * The serializable wrapper uses a volatile initialized flag instead and keeps its delegate, so the
 * delegate can be serialized and called again after deserialization.
 */
package util.supplier;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Declared abstract and holding only static members, so it is never instantiated itself.
 */
public abstract class Suppliers {
    /**
     * Already-memoizing suppliers are returned as they are, so wrapping twice never adds a layer.
     * A Serializable delegate gets the serializable wrapper, so the result stays serializable.
     */
    public static <T> Supplier<T> memoize(Supplier<T> supplier) {
        // Order of checks: a plain memoizing supplier falls through to the return below, and a
        // serializable memoizing one is returned here. Anything else is wrapped, with serializable
        // delegates going into the serializable wrapper.
        if (!(supplier instanceof MemoizingSupplier)) return (supplier instanceof SerializableMemoizingSupplier) ? supplier : ((supplier instanceof Serializable) ? new SerializableMemoizingSupplier<>(supplier) : new MemoizingSupplier<>(supplier));
        return supplier;
    }

    /**
     * The returned supplier always hands back t, including null.
     */
    public static <T> Supplier<T> ofInstance(T t) {
        return new SupplierOfInstance(t);
    }

    /**
     * After one successful call, the delegate is not called again. If the delegate throws, it is
     * left in place and the next get retries.
     */
    public static class MemoizingSupplier<T> implements Supplier<T> {
        // Marks that the delegate has already been called and its value stored
        public static final Supplier SENTINEL = () -> {
            throw new IllegalStateException();
        };
        public final Object lock = new Object();
        public volatile Supplier<T> delegate;
        public T value;

        public MemoizingSupplier(Supplier<T> delegate) {
            // A null delegate fails here with NullPointerException rather than on the first get.
            this.delegate = (Supplier) Preconditions.checkNotNull(delegate);
        }

        @Override
        public T get() {
            // The volatile field is read once for the unlocked fast path. The check is repeated
            // under the lock, so racing threads call the delegate only once.
            Supplier<T> d = this.delegate;
            Supplier<T> sentinel = SENTINEL;
            if (d != sentinel) {
                synchronized (this.lock) {
                    if (this.delegate != sentinel) {
                        T unwrap = this.delegate.get();
                        // value must be written before the volatile write of the sentinel, so a
                        // thread that sees the sentinel also sees the value.
                        this.value = unwrap;
                        // Swapping in the sentinel also drops the reference to the delegate.
                        this.delegate = sentinel;
                        return unwrap;
                    }
                }
            }
            // Reached once the sentinel is set, either on the fast path or after another thread
            // stored the value while this one waited for the lock.
            return this.value;
        }

        public String toString() {
            Supplier<T> d = this.delegate;
            Supplier<T> sentinel = SENTINEL;
            Object obj = d;
            // Before the first successful get this prints the delegate itself; afterwards it
            // prints only the stored value, because the delegate reference is gone.
            if (d == sentinel) {
                obj = "<supplier that returned " + this.value + ">";
            }
            return "Suppliers.memoize(" + obj + ")";
        }
    }

    /**
     * lock, initialized and value are transient, so a deserialized copy calls the delegate again
     * on its first get. The delegate itself must be serializable.
     */
    public static class SerializableMemoizingSupplier<T> implements Supplier<T>, Serializable {
        public transient volatile boolean initialized;
        public transient Object lock = new Object();
        public final Supplier<T> delegate;
        public transient T value;

        public SerializableMemoizingSupplier(Supplier<T> delegate) {
            this.delegate = (Supplier) Preconditions.checkNotNull(delegate);
        }

        private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
            stream.defaultReadObject();
            // defaultReadObject does not restore transient fields, so the lock is recreated here;
            // without this line get would synchronize on null.
            this.lock = new Object();
        }

        public T get() {
            // The same double check as MemoizingSupplier, but on the initialized flag, since the
            // delegate field is final and stays set.
            if (!this.initialized) {
                synchronized (this.lock) {
                    if (!this.initialized) {
                        T unwrap = this.delegate.get();
                        this.value = unwrap;
                        // The volatile flag is written after value, so a thread that reads
                        // initialized as true also sees the value. If the delegate throws, the
                        // flag stays false and the next get retries.
                        this.initialized = true;
                        return unwrap;
                    }
                }
            }
            return this.value;
        }

        public String toString() {
            Object obj;
            if (this.initialized) {
                obj = "<supplier that returned " + this.value + ">";
            } else {
                obj = this.delegate;
            }
            return "Suppliers.memoize(" + obj + ")";
        }
    }

    public static class SupplierOfInstance<T> implements Supplier<T>, Serializable {
        public final T instance;

        public SupplierOfInstance(T t) {
            this.instance = t;
        }

        /**
         * Equality and hash depend only on the held instance.
         */
        public boolean equals(Object obj) {
            if (obj instanceof SupplierOfInstance) {
                SupplierOfInstance that = (SupplierOfInstance) obj;
                // Objects.equal treats two null instances as equal, so two ofInstance(null)
                // suppliers are equal.
                return Objects.equal(this.instance, that.instance);
            } else {
                return false;
            }
        }

        public T get() {
            return this.instance;
        }

        public int hashCode() {
            // Built only from the instance, which keeps the hash consistent with equals.
            return Objects.hashCode(this.instance);
        }

        public String toString() {
            return "Suppliers.ofInstance(" + this.instance + ")";
        }
    }
}
