/*
 * A mutable data holder that groups an options block, a list of labelled items and two lists of
 * integer ids, each exposed through a getter and setter. ConfigItem pairs a label with a detail
 * string, and ConfigOptions holds an enabled flag with lists of reasons and descriptions. No
 * method validates, copies or defaults anything, so unset fields read as null (or false for
 * enabled), and getters return the stored list objects themselves.
 */
package com.dorralin.grapecollege.rn;

import java.util.List;

public class RnConfig {

    private ConfigOptions options;
    private List<ConfigItem> items;
    /**
     * Boxed Integer ids, and nothing checks this list or markedIds for nulls or duplicates.
     */
    private List<Integer> selectedIds;
    private List<Integer> markedIds;

    public ConfigOptions getOptions() {
        return options;
    }

    public void setOptions(ConfigOptions options) {
        this.options = options;
    }

    public List<ConfigItem> getItems() {
        return items;
    }

    public void setItems(List<ConfigItem> items) {
        this.items = items;
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public List<Integer> getMarkedIds() {
        return markedIds;
    }

    public void setMarkedIds(List<Integer> markedIds) {
        this.markedIds = markedIds;
    }

    /**
     * Two free-text strings per item, and neither is required.
     */
    public static class ConfigItem {
        private String label;
        private String detail;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }

    /**
     * reasons and descriptions are separate lists, and nothing ties their lengths or order
     * together.
     */
    public static class ConfigOptions {
        private boolean enabled;
        private List<String> reasons;
        private List<String> descriptions;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public List<String> getReasons() {
            return reasons;
        }

        public void setReasons(List<String> reasons) {
            this.reasons = reasons;
        }

        public List<String> getDescriptions() {
            return descriptions;
        }

        public void setDescriptions(List<String> descriptions) {
            this.descriptions = descriptions;
        }
    }
}
