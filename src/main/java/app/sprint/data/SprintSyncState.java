package app.sprint.data;

import java.util.List;

/**
 * Plain holder for a sync state: a SyncConfig, a list of key/value SyncItems, and two lists of
 * integer ids. It has no logic. Every field starts null until a setter runs. Getters return the
 * stored lists themselves, not copies, so changes made through a returned list show up in this
 * object.
 */
public class SprintSyncState {
    private SyncConfig bundle;
    private List<SyncItem> items;
    /**
     * Nothing here checks that an id appears in only one of the two lists.
     */
    private List<Integer> correctIds;
    private List<Integer> wrongIds;

    public SyncConfig getBundle() {
        return bundle;
    }

    public void setBundle(SyncConfig bundle) {
        this.bundle = bundle;
    }

    public List<SyncItem> getItems() {
        return items;
    }

    public void setItems(List<SyncItem> items) {
        this.items = items;
    }

    public List<Integer> getCorrectIds() {
        return correctIds;
    }

    public void setCorrectIds(List<Integer> correctIds) {
        this.correctIds = correctIds;
    }

    public List<Integer> getWrongIds() {
        return wrongIds;
    }

    public void setWrongIds(List<Integer> wrongIds) {
        this.wrongIds = wrongIds;
    }

    /**
     * Settings block with an enabled flag and two string tag lists. The flag defaults to false and
     * both lists default to null.
     */
    public static class SyncConfig {
        private boolean enabled;
        private List<String> tags;
        private List<String> hiddenTags;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public List<String> getHiddenTags() {
            return hiddenTags;
        }

        public void setHiddenTags(List<String> hiddenTags) {
            this.hiddenTags = hiddenTags;
        }
    }


    /**
     * One key/value string pair; both parts may be null, and nothing checks that keys are unique.
     */
    public static class SyncItem {
        private String itemKey;
        private String itemValue;

        public String getItemKey() {
            return itemKey;
        }

        public void setItemKey(String itemKey) {
            this.itemKey = itemKey;
        }

        public String getItemValue() {
            return itemValue;
        }

        public void setItemValue(String itemValue) {
            this.itemValue = itemValue;
        }
    }
}
