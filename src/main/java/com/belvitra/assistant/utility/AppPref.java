/*
 * Keeps the app's small settings and session values in the default SharedPreferences file through
 * static save/get pairs, each bound to one key constant. Every accessor goes through
 * getSharedPreferences, which always uses the application context, so all callers share one store
 * whatever context they pass. Writes use commit(), which finishes on the calling thread before
 * returning. Getters fall back to null, false, -1 or a fixed text when a key was never written.
 * The only exception is getValueInImportDataPreferences, which reads a separate private file.
 */
package com.belvitra.assistant.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvitra.assistant.activity.MyApplication;

/**
 * 数据存储
 */
public class AppPref {

    /**
     * These values are the keys in the default preferences file. Renaming one leaves data already
     * saved under the old key unreadable.
     */
    private static final String FIRST_OPEN = "First";
    private static final String CUSTOMEIP = "customeip";
    private static final String DEBUG = "debug";
    //存储更新的key
    public static final String ISCHANGE = "isChange";
    private static final String USERNAME = "username";
    private static final String ISDISABLED= "isDisabled";
    private static final String PROJECTID = "projectId";
    private static final String ASSISTANTID = "assistantId";
    private static final String ISAUTOPROJECT = "isAutoProject";
    private static final String ACCOUNTID = "accountId";
    private static final String KEY = "key";
    private static final String HOUSENAME = "houseName";
    private static final String PASSWORD = "password";
    //保存本地log
    public static final String LOCALLOG="LocalLog";
    /**
     * This is the name of a separate preferences file read by getValueInImportDataPreferences, not
     * a key in the default file.
     */
    public static final String IMPORTANT_DATA_SHAREPREFERRENCE = "IMPORT_DATA_SHAREPREFERRENCE";

    /**
     * These public keys can also be read directly by other classes, so their values must stay
     * stable.
     */
    public static final String PROJECT_STATE = "project_state";
    public static final String CHANGE_AMOUNT = "change_amount";
    public static final String PROJECTTYPE = "projectType";

    public static final String ISNON_COOPERATIVE = "non_cooperative";

    public static final String FINANCIAL_PROJECT = "financialproject";//是否是金融单子
    public static final String NO_COOPERATIVE_HOUSEID = "no_cooperative_houseId";

    public static final String NGUPOFFERID = "ngUpOfferId";

    /**
     * Each save commits at once. Per the SharedPreferences contract, putString with null removes
     * the key, so the getter goes back to its default.
     */
    public static void saveProjectId(Context mContext, String id) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(PROJECTID, id).commit();
    }

    public static String getProjectId(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        // Returns null until a project id has been saved.
        return sharedPre.getString(PROJECTID, null);
    }

    public static void saveAutoProject(Context mContext, boolean isAutoProject) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putBoolean(ISAUTOPROJECT, isAutoProject).commit();
    }

    /**
     * The stored primitive is boxed into a Boolean. It is false when the key was never written.
     */
    public static Boolean getAutoProject(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getBoolean(ISAUTOPROJECT, false);
    }

    public static void saveAssistantId(Context mContext, String id) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(ASSISTANTID, id).commit();
    }

    public static String getAssistantId(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(ASSISTANTID, null);
    }

    public static void saveAccount(Context mContext, String id) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(ACCOUNTID, id).commit();
    }

    public static String getAccount(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(ACCOUNTID, null);
    }

    public static void saveUsername(Context mContext, String nameStr) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(USERNAME, nameStr).commit();
    }

    public static String getUsername(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(USERNAME, null);
    }
    /**
     * The disabled state is kept as a String, not a boolean, and its getter returns null when
     * unset. Callers must compare text and handle null.
     */
    public static void saveIsDisabled(Context mContext, String isDisabled) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(ISDISABLED, isDisabled).commit();
    }

    public static String getIsDisabled(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(ISDISABLED, null);
    }

    public static void saveKey(Context mContext, String id) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(KEY, id).commit();
    }

    public static String getKey(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(KEY, null);
    }

    public static void saveHouseName(Context mContext, String houseName) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(HOUSENAME, houseName).commit();
    }

    public static String getHouseName(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(HOUSENAME, null);
    }

    /**
     * Stores the string exactly as passed. No encoding happens in this class.
     */
    public static void savePassword(Context mContext, String password) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(PASSWORD, password).commit();
    }

    public static String getPassword(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(PASSWORD, null);
    }

    /**
     * Ignores the context argument and swaps in the application instance's context. That keeps
     * every accessor on the same default file and lets callers pass a short-lived context, or any
     * context, without effect.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        context = MyApplication.getInstance().getApplicationContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void savefirstopen(Context mContext, Boolean firstOpen) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putBoolean(FIRST_OPEN, firstOpen).commit();
    }
    public static Boolean getfirstopen(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        // Defaults to true, so a fresh install reports a first open until savefirstopen(false) is
        // written.
        return sharedPre.getBoolean(FIRST_OPEN, true);
    }

    /**
     * 保存自定义IP
     */

    public static void saveCustomeIP(Context mContext, String ipStr) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(CUSTOMEIP, ipStr).commit();
    }

    /**
     * 获取自定义IP地址
     *
     * @param mContext
     * @return
     */
    public static String getCustomeIP(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        // Falls back to a built-in service address when no custom address has been saved. Saving
        // null clears the key and brings this default back.
        return sharedPre.getString(CUSTOMEIP, "http://service.demoapp.example:85");
    }

    /**
     * 保存debug状态
     *
     * @param
     */
    public static void saveDeBugState(Context mContext, Boolean debug) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putBoolean(DEBUG, debug).commit();
    }

    /**
     * 获取debug状态
     *
     * @param mContext
     * @return
     */
    public static Boolean getDeBugState(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        // Defaults to false, so debug state is off until explicitly saved.
        return sharedPre.getBoolean(DEBUG, false);
    }

    /**
     * 设置日志
     */
    public static void saveLocalLog(String value){
        // Takes no context and uses the application instance directly. Each call replaces the
        // whole stored log text rather than appending to it.
        SharedPreferences shp = getSharedPreferences(MyApplication.getInstance());
        shp.edit().putString(LOCALLOG, value).commit();
    }

    /**
     * 获取日志
     */
    public static String getLocalLog(Context context){
        SharedPreferences shp = getSharedPreferences(context);
        // Returns a fixed placeholder text instead of null when no log was saved.
        return shp.getString(LOCALLOG, "没有Log");
    }

    /**
     * 保存发送验证码的时间 long型
     * @param context
     * @param key
     * @param resendSecond
     */
    public static void saveVerifyTime(Context context, String key, long resendSecond){
        // The key is supplied by the caller and lives in the same default file as the constants
        // above. A caller key equal to one of them would overwrite that setting.
        SharedPreferences shp = getSharedPreferences(context);
        shp.edit().putLong(key, resendSecond).commit();
    }

    /**
     * 获取发送验证码的时间
     * @param context
     * @param key
     * @return
     */
    public static long getVerifyTime(Context context, String key){
        SharedPreferences shp = getSharedPreferences(context);
        // -1 marks "never saved". A stored time of 0 is still returned as 0.
        return shp.getLong(key, -1);
    }

    /**
     * 保存发送验证码的时间 long型
     * @param context
     * @param key
     * @param resendSecond
     */
    public static void saveVerifyCurrentTime(Context context, String key, long resendSecond){
        // Writes to the same file and key space as saveVerifyTime. The same key passed to both
        // methods reads and writes one shared value.
        SharedPreferences shp = getSharedPreferences(context);
        shp.edit().putLong(key, resendSecond).commit();
    }

    /**
     * 获取发送验证码时间的时间
     * @param context
     * @param key
     * @return
     */
    public static long getVerifyCurrentTime(Context context, String key){
        SharedPreferences shp = getSharedPreferences(context);
        return shp.getLong(key, -1);
    }

    /**
     * 根据导入的连接获取信息
     * @param context
     * @return
     */
    public static String getValueInImportDataPreferences(Context context,String strUrl){
        // Unlike every other getter, this uses the passed context and a separately named private
        // file. The URL string itself is the key, and the result is an empty string, not null,
        // when it is absent.
        SharedPreferences sharedPre = context.getSharedPreferences(IMPORTANT_DATA_SHAREPREFERRENCE,Context.MODE_PRIVATE);
        return sharedPre.getString(strUrl, "");
    }
    /**
     * 设置页面是否更新过用于用户审核页面刷新数据
     */
    public static void saveIsChange(boolean value){
        // Takes no context, like saveLocalLog. It sets the flag that getIsChange reports,
        // defaulting to false.
        SharedPreferences shp = getSharedPreferences(MyApplication.getInstance());
        shp.edit().putBoolean(ISCHANGE, value).commit();
    }

    /**
     * 获取页面数据是否改变
     */
    public static boolean getIsChange(Context context){
        SharedPreferences shp = getSharedPreferences(context);
        return shp.getBoolean(ISCHANGE, false);
    }


    public static void saveProjecttype(Context mContext, String projectType) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(PROJECTTYPE, projectType).commit();
    }

    public static String getProjecttype(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(PROJECTTYPE, null);
    }

    public static void saveIsnon_cooperative(Context mContext, boolean nonCooperative) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putBoolean(ISNON_COOPERATIVE, nonCooperative).commit();
    }

    public static boolean getIsnon_cooperative(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        // Defaults to true, so the non-cooperative state is assumed until false is saved.
        return sharedPre.getBoolean(ISNON_COOPERATIVE, true);
    }

    public static void saveNoCooperativeHouseId(Context mContext, String id) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(NO_COOPERATIVE_HOUSEID, id).commit();
    }

    public static String getNoCooperativeHouseId(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(NO_COOPERATIVE_HOUSEID, null);
    }

    public static void saveNgUpOfferId(Context mContext, String id) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(NGUPOFFERID, id).commit();
    }

    public static String getNgUpOfferId(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(NGUPOFFERID, null);
    }

    public static void saveFinancialproject(Context mContext, boolean financialProject) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putBoolean(FINANCIAL_PROJECT, financialProject).commit();
    }

    public static boolean getFinancialproject(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        // Defaults to false when the financial flag was never saved.
        return sharedPre.getBoolean(FINANCIAL_PROJECT, false);
    }

    public static void saveProjectState(Context mContext, String projectState) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(PROJECT_STATE, projectState).commit();
    }

    public static String getProjectState(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(PROJECT_STATE, null);
    }

    public static void saveChangeAmount(Context mContext, String changeAmount) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        sharedPre.edit().putString(CHANGE_AMOUNT, changeAmount).commit();
    }

    public static String getChangeAmount(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        return sharedPre.getString(CHANGE_AMOUNT, null);
    }

}
