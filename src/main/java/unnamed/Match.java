package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/** A match's group values, group 0 first; an unmatched group reads as "". */
public final class Match {
    private final List<String> groups = new ArrayList<>();

    public Match(Matcher matcher, CharSequence input) {
        for (int index = 0; index <= matcher.groupCount(); index++) {
            String value = matcher.group(index);
            groups.add(value != null ? value : "");
        }
    }

    public List<String> getGroups() {
        return groups;
    }
}
