package com.lantabex.tv;

import kotlin.jvm.functions.Function1;
import unnamed.InvalidResponseCodeException;

/**
 * Predicate that is true only for InvalidResponseCodeException instances; used to find the first one in an error's cause
 * chain.
 */
public final class NativeVideoPlugin$open$2$2$onPlayerError$$inlined$filterIsInstance$1 implements Function1 {
    public static final NativeVideoPlugin$open$2$2$onPlayerError$$inlined$filterIsInstance$1 INSTANCE = new NativeVideoPlugin$open$2$2$onPlayerError$$inlined$filterIsInstance$1();

    @Override
    public final Boolean invoke(Object obj) {
        return Boolean.valueOf(obj instanceof InvalidResponseCodeException);
    }
}
