/*
 * Wraps a value with its list position and its selection, expansion and check flags.
 */
package app.config;

public class Item<T> {
    public T       value;
    public int     position;
    public boolean selected;
    public boolean expanded;
    public boolean checked;

    /**
     * Equality looks only at value, so position and flags are ignored, and an item whose value is
     * null equals no item, itself included.
     */
    @Override public boolean equals(Object obj) {
        return obj != null && obj instanceof Item && value != null && value.equals(((Item) obj).value);
    }
}
