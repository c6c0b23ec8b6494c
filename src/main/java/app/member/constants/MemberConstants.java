/*
 * Holds the shared bundle keys, string markers and the two tab states. MemberListPresenter
 * switches on these states to choose which on-sale group to show.
 */
package app.member.constants;

public class MemberConstants {
    public static final String STATE_BUNDLE_KEY      = "bundle_key_state";
    public static final String NULL_VALUE = "null";
    public static final String TYPE_ONE = "01";
    public static final String TYPE_TWO = "02";
    public static final String AGING_DAYS_KEY = "agingDays";
    public static final String VIP_PRODUCT_LEVEL_TEXT_KEY = "vipProductLevelText";

    /**
     * STATE_FIRST selects on-sale group index 0 and STATE_SECOND selects index 1 in
     * MemberListPresenter.loadProductList.
     */
    public static final int    STATE_FIRST           = 4;
    public static final int    STATE_SECOND          = 8;

}
