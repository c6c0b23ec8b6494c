/*
 * Converts between raw values and Item holders for list display, as single values, flat lists or
 * fixed-size groups. Each has a matching unwrap that skips null holders, so grouped data comes
 * back in its flat order.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import app.config.Item;

/**
 * 列表item包装类
 */
public class ItemWrapper {

    public static <T> Item<T> wrap(T data) {
        Item<T> item = new Item<>();
        item.value = data;
        return item;
    }

    /**
     * Null or empty input yields a new empty list, never null; null elements are wrapped like any
     * other.
     */
    public static <T> List<Item<T>> wrapList(List<T> list) {
        List<Item<T>> itemList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (int i = 0, len = list.size(); i < len; i++) {
                T data = list.get(i);
                itemList.add(wrap(data));
            }
        }
        return itemList;
    }

    /**
     * 按每组capacity个元素分组包装
     */
    public static <T> List<Item<T>[]> wrapGroups(List<T> list, int capacity) {
        List<Item<T>[]> groups = new ArrayList<>();
        if (list != null && !list.isEmpty() && capacity > 0) {
            Item<T>[] group = null;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                T data = list.get(i);
                if (i % capacity == 0) {
                    // Only a group that starts at the last index is shortened: 5 items with
                    // capacity 2 give [a,b],[c,d],[e], while 5 with capacity 3 give
                    // [a,b,c],[d,e,null].
                    group = new Item[i == size - 1 ? 1 : capacity];//这里i == size - 1 ? 1 : capacityh处理很不到位
                    group[0] = wrap(data);
                    groups.add(group);
                } else if (group != null) {
                    group[i % capacity] = wrap(data);
                }
            }
        }
        return groups;
    }

    /**
     * A null holder gives null, the same result as a holder whose value is null.
     */
    public static <T> T unwrap(Item<T> item) {
        return item != null ? item.value : null;
    }

    /**
     * Null holders are dropped, so the result can be shorter than the input; null values inside
     * holders are kept.
     */
    public static <T> List<T> unwrapList(List<Item<T>> itemList) {
        List<T> list = new ArrayList<>();
        if (itemList != null && !itemList.isEmpty()) {
            for (int i = 0, len = itemList.size(); i < len; i++) {
                Item<T> item = itemList.get(i);
                if (item != null) {
                    list.add(item.value);
                }
            }
        }
        return list;
    }

    /**
     * Reads groups in order and skips null groups and null slots, so unfilled trailing slots from
     * wrapGroups vanish.
     */
    public static <T> List<T> unwrapGroups(List<Item<T>[]> groups) {
        List<T> list = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (Item<T>[] itemStudentAnswers : groups) {
                if (itemStudentAnswers != null) {
                    for (Item<T> item : itemStudentAnswers) {
                        if (item != null) {
                            list.add(item.value);
                        }
                    }
                }
            }
        }
        return list;
    }
}
