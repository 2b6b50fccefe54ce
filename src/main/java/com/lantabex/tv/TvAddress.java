/*
 * Decides whether a string is a dotted IPv4 address in a private range, reached through the shared
 * INSTANCE.
 */
package com.lantabex.tv;

import java.util.ArrayList;
import java.util.List;

import unnamed.Lists;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class TvAddress {
  private TvAddress() {}

  public final boolean local(String str) {
    // True only for a canonical dotted IPv4 address in 10/8, 172.16/12 or 192.168/16.
    Iterable parts = StringsKt.split(str, new char[]{'.'}, false, 0);
    // 10 is only the size hint used when the split result is not a collection.
    List<Integer> octets = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));

    for (String part : (Iterable<String>) parts) {
      // Any part that is not an integer, such as the empty part in "10..0.1", fails at once.
      Integer octet = StringsKt.toIntOrNull(part);
      if (octet == null) {
        return false;
      }
      octets.add(octet);
    }

    if (octets.size() != 4) {
      return false;
    }
    for (int octet : octets) {
      if (octet < 0 || octet >= 256) {
        return false;
      }
    }
    if (!str.equals(Lists.joinToString(octets, ".", null, 62))) {
      return false;
    } else {
      int first = octets.get(0).intValue();
      int second = octets.get(1).intValue();
      return first == 10 || (first == 172 && 16 <= second && second < 32) || (first == 192 && second == 168);
    }
  }

  public static final TvAddress INSTANCE;

  static {
    TvAddress instance = new TvAddress();
    INSTANCE = instance;
  }
}
