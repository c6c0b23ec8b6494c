/*
 * Plain holder of a title and a list of key-value items.
 */
package app.request;

import java.util.List;

public class TitledItemList {

    public String title;
    public List<TitledItem> items;

    class TitledItem {
        public String key;
        public String value;
    }

}
