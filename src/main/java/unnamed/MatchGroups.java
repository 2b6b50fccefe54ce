package unnamed;

import java.util.regex.Matcher;

/** The group values of a match; an unmatched group reads as "". */
public final class MatchGroups {
    private final Matcher matcher;

    MatchGroups(Matcher matcher) {
        this.matcher = matcher;
    }

    public Object get(int index) {
        String value = matcher.group(index);
        return value != null ? value : "";
    }
}
