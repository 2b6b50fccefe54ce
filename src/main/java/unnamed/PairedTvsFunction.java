package unnamed;

import com.lantabex.tv.PairedTv;
import com.lantabex.tv.PairedTvs;

import kotlin.jvm.functions.Function1;

/** PairedTvs' stored-list lambdas: the tag picks the function. */
public final class PairedTvsFunction implements Function1 {
    private final int tag;

    public PairedTvsFunction(int tag) {
        this.tag = tag;
    }

    @Override
    public Object invoke(Object value) {
        switch (tag) {
            case 2:
                // One stored line to a paired TV, or null when it is not one.
                return PairedTvs.decodeLine((String) value);
            case 3:
                return PairedTvs.encodeLine((PairedTv) value);
            default:
                // Tag 5: the filterNotNull predicate, whose matches are dropped.
                return Boolean.valueOf(value == null);
        }
    }
}
