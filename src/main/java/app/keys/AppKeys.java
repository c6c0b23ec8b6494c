/*
 * Shared string keys for caches and bundles, plus the two filter-type codes used by
 * MaterialListPresenter.
 */
package app.keys;

public class AppKeys {
    public final static String mainHeaderKey = "cache_main_header";
    public final static String fontListKey = "cache_main_font_list";

    public final static String materialIndexKey = "bundle_key_material_index";
    public final static String materialListIdKey = "bundle_key_material_list_id";
    /**
     * These must stay compile-time constants, because loadMaterListData uses them as case labels
     * in its switch.
     */
    public final static int chapterFilterType = 2;
    public final static int examPointFilterType = 4;
    public final static String assessmentDialogDataKey = "bundle_key_capter_dialog_data";
    public static String resetAppFlagKey="bundle_key_reset_app_flag";

}
