package generated.support.strings.builder;

/**
 * Starts the toString() text of the hand-written navigation argument and action classes, which
 * append the argument values themselves.
 */
public final class NavArgsFormatter {
    private NavArgsFormatter() {
    }

    public static StringBuilder begin(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder beginWith(String prefix, int actionId, String suffix) {
        return new StringBuilder().append(prefix).append(actionId).append(suffix);
    }
}
