// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.common.util;

import java.util.Objects;
import java.util.Optional;

/** A value made on first use; invalidate() empties it for everyone who holds it. */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T value;
    private boolean valid;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
        this.valid = supplier != null;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T get() {
        if (!valid) return null;
        if (value == null) value = Objects.requireNonNull(supplier.get(), "Supplier must not return null");
        return value;
    }

    /**
     * This stub only reads the flag, without calling the supplier; Forge also resolves the value
     * here.
     */
    public boolean isPresent() {
        return valid;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T current = get();
        if (current != null) consumer.accept(current);
    }

    public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        T current = get();
        if (current == null) return empty();
        U mapped = mapper.apply(current);
        return mapped == null ? empty() : of(() -> mapped);
    }

    public Optional<T> filter(NonNullPredicate<? super T> predicate) {
        return resolve().filter(predicate::test);
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(get());
    }

    public T orElse(T other) {
        T current = get();
        return current != null ? current : other;
    }

    public <X extends Throwable> T orElseThrow(NonNullSupplier<? extends X> exception) throws X {
        T current = get();
        if (current == null) throw exception.get();
        return current;
    }

    /**
     * Only clears the flag here; Forge also runs the optional's invalidation listeners.
     */
    public void invalidate() {
        valid = false;
    }
}
