/*
 * Holds a shared string key for Bundle data.
 */
package app.constants;

public class BundleKeys {
    public final static String DATA_KEY = "bundle_key_data";
}
