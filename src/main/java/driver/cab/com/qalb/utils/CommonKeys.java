/*
 * Shared constants: string keys and two integer codes that other classes reference by name. The
 * values, not the names, matter at runtime; for example, KEY_DATA is "data1" and KEY_JOB_TYPE is
 * "TYE".
 */
package driver.cab.com.qalb.utils;

public class CommonKeys {

    public final static String KEY_EMAIL = "email";
    public final static String KEY_SUCCESS = "success";
    public final static String KEY_PENDING = "pending";
    public final static String KEY_DATA = "data1";
    public final static int KEY_SET_ALARM = 1121;
    public final static int KEY_REMOVE_ALARM = 17854;
    public final static String KEY_INTENT = "intentFlag";
    public final static String KEY_INTENT_ALARM = "intentFlagAlram";
    public final static String KEY_JOB_TYPE = "TYE";
    public final static String KEY_PAGE_URL = "pageUrl";
    public final static String KEY_PAGE_TITLE = "pageTitle";
    public final static String KEY_PAGE_FLAG = "PageFlag";
    public final static String KEY_REQUEST_CODE = "REQUEST_RESULT";

}
