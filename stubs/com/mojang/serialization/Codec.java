// Stand-in for Mojang's DataFixerUpper Codec (stubs/, not the real library): a type marker for config codecs; only the unit codec exists.
package com.mojang.serialization;

public interface Codec<A> {
    /** A codec that always yields the given value (used for configuration-less features). */
    static <A> Codec<A> unit(A value) {
        return new Unit<>(value);
    }

    /** The codec returned by {@link #unit}; {@code value()} is the value it holds. */
    record Unit<A>(A value) implements Codec<A> {
    }
}
