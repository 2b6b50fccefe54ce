package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A regular expression matched against the whole input. */
public final class TextPattern {
    private final Pattern pattern;

    public TextPattern(String regex) {
        pattern = Pattern.compile(regex);
    }

    /** The match of the whole input, or null. */
    public Match match(CharSequence input) {
        Matcher matcher = pattern.matcher(input);
        return matcher.matches() ? new Match(matcher, input) : null;
    }
}
