package com.lantabex.tv;

import kotlin.jvm.functions.Function1;
import unnamed.InvalidResponseCodeException;

/**
 * Predicate that is true only for InvalidResponseCodeException instances; used to find the first
 * one in an error's cause chain.
 */
public final class InvalidResponseCodeFilter implements Function1 {
    public static final InvalidResponseCodeFilter INSTANCE = new InvalidResponseCodeFilter();

    @Override
    public final Boolean invoke(Object obj) {
        return Boolean.valueOf(obj instanceof InvalidResponseCodeException);
    }
}
