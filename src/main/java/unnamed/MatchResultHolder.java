package unnamed;

import java.util.regex.Matcher;

/** A found match of a regular expression in an input. */
public final class MatchResultHolder {
    private final Matcher matcher;

    public MatchResultHolder(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
    }

    public Object groups() {
        return new MatchGroups(matcher);
    }
}
