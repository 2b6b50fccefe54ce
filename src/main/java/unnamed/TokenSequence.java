package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

/** The lines of a text, or another TokenSequence with a function applied to each element. */
public final class TokenSequence implements Sequence {
    private final Sequence source;

    public TokenSequence(String text) {
        this.source = StringsKt.lineSequence(text);
    }

    public TokenSequence(TokenSequence source, Function1 transform) {
        this.source = SequencesKt.map(source, transform);
    }

    @Override
    public Iterator iterator() {
        return source.iterator();
    }
}
