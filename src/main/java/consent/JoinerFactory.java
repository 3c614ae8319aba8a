package consent;

import java.util.StringJoiner;

/**
 * Static helper; each call builds a fresh StringJoiner, so no joiner state is shared between
 * callers.
 */
public final class JoinerFactory {

    /**
     * Get a new StringJoiner
     * @param delimiter {@link StringJoiner} delimiter
     * @param prefix {@link StringJoiner} prefix
     * @param suffix {@link StringJoiner} suffix
     * @return Created joiner
     */
    public static StringJoiner newJoiner(final CharSequence delimiter,
                                         final CharSequence prefix,
                                         final CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }

}
