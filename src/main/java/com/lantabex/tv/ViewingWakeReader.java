/*
 * Builds a flat list of node descriptions from any tree reached through callbacks. The root gets
 * the path "webview", and each child adds "/index" to its parent's path.
 */
package com.lantabex.tv;

import java.util.ArrayDeque;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Pair;
import unnamed.Visit;

// Walks a view hierarchy breadth-first, describing at most MAX_NODES nodes and
// going no deeper than MAX_DEPTH. The second value of the result tells whether
// children were left out.
public final class ViewingWakeReader {
    public static final ViewingWakeReader INSTANCE = new ViewingWakeReader();

    private static final int MAX_NODES = 128;
    private static final int MAX_DEPTH = 16;

    private ViewingWakeReader() {}

    public final <T> Pair read(
        T root,
        Function1 childCount,
        Function2 childAt,
        Function2 describe
    ) {
        if (root == null) {
            // A null root gives an empty list that is not marked as truncated.
            return new Pair(CollectionsKt.emptyList(), Boolean.FALSE);
        }
        var queue = new ArrayDeque<Visit>();
        queue.add(new Visit(root, "webview", 0));
        var result = new ArrayList<Object>();
        var truncated = false;
        while (!queue.isEmpty()) {
            var visit = queue.removeFirst();
            var view = visit.node;
            String path = visit.path;
            var depth = visit.depth.intValue();
            result.add(describe.invoke(view, path));
            var children = ((Number) childCount.invoke(view)).intValue();
            // Nodes at depth 16 are still described, but their children are not queued. The result
            // counts as truncated only if such a node had children.
            if (depth >= ViewingWakeReader.MAX_DEPTH) {
                if (children > 0) truncated = true;
                continue;
            }
            // Counting both described and queued nodes keeps the total at 128 or below. For
            // example, with 120 described and 5 queued, remaining is 3, so a node with 10 children
            // queues 3 and sets truncated.
            var remaining = ViewingWakeReader.MAX_NODES - result.size() - queue.size();
            var expanded = Math.min(children, remaining);
            if (expanded < children) truncated = true;
            // Children are queued in index order. The breadth-first result therefore reads
            // webview, webview/0, webview/1, and then webview/0/0.
            for (int i = 0; i < expanded; i++) {
                queue.add(new Visit(
                    childAt.invoke(view, i),
                    path + '/' + i,
                    depth + 1
                ));
            }
        }
        return new Pair(result, truncated);
    }
}
