package com.lantabex.tv;

import kotlin.jvm.functions.Function1;
import unnamed.v30;

/**
 * Predicate that is true only for v30 instances; used to find the first v30 in an error's cause
 * chain.
 */
public final class NativeVideoPlugin$open$2$2$onPlayerError$$inlined$filterIsInstance$1 implements Function1 {
    public static final NativeVideoPlugin$open$2$2$onPlayerError$$inlined$filterIsInstance$1 INSTANCE = new NativeVideoPlugin$open$2$2$onPlayerError$$inlined$filterIsInstance$1();

    @Override
    public final Boolean invoke(Object obj) {
        return Boolean.valueOf(obj instanceof v30);
    }
}
