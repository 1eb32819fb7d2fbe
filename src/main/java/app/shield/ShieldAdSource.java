package app.shield;

import android.util.SparseIntArray;

/**
 * A set of platform codes held as SparseIntArray keys; entries with value 0 are dropped when
 * ShieldAdManager merges refresher results.
 */
public class ShieldAdSource {
    public final SparseIntArray sources = new SparseIntArray();

    @Override
    public String toString() {
        return "ShieldAdSource{" +
                "asSources=" + sources +
                '}';
    }
}
