/*
 * Defines the integer result codes for load, check and show-privacy steps, and getName turns a
 * code into a readable label for debug logs. Each code puts the step in the hundreds digit (1
 * load, 2 check, 3 show privacy) and the outcome in the last two digits. A positive sign marks
 * success or a status and a negative sign marks a failure. The underscores are only Java digit
 * separators, so 3_00 is 300. getName reads DebugConfig.isDebug on every call and returns an empty
 * string when it is false.
 */
package com.jalvator.ads.optAdApi.bean;

import debug.DebugConfig;

public class OptUmpCode {

    //exp:
    // 100
    // -101
    // -102
    //code定义：
    // 动作 + 结果 + error类型

    public static final int SHOW_PRIVACY_COMPLETE = 3_00;
    /**
     * Negative codes in the 300 block are show-privacy failures, with -300 as the catch-all
     * unknown case.
     */
    public static final int SHOW_PRIVACY_UNKNOWN = -3_00;
    public static final int SHOW_PRIVACY_INTERNAL_ERROR = -3_01;
    public static final int SHOW_PRIVACY_INTERNET_ERROR = -3_02;
    public static final int SHOW_PRIVACY_INVALID_OPERATION = -3_03;
    public static final int SHOW_PRIVACY_TIME_OUT = -3_04;
    public static final int SHOW_PRIVACY_NOT_REQUIRED = -3_05;

    /**
     * Load codes occupy 100 to 102 and -100 to -108. Codes -101 to -104 concern the form and -105
     * to -108 the consent info, each group in the order internal, internet, invalid operation,
     * time out.
     */
    public static final int LOAD_SUCCESS = 1_00;
    public static final int LOAD_LOADING = 1_01;
    public static final int LOAD_FORM_ALREADY_COMPLETE = 1_02;
    public static final int LOAD_UNKNOWN = -1_00;
    public static final int LOAD_FORM_INTERNAL_ERROR = -1_01;
    public static final int LOAD_FORM_INTERNET_ERROR = -1_02;
    public static final int LOAD_FORM_INVALID_OPERATION = -1_03;
    public static final int LOAD_FORM_TIME_OUT = -1_04;
    public static final int LOAD_CONSENT_INFO_INTERNAL_ERROR = -1_05;
    public static final int LOAD_CONSENT_INFO_INTERNET_ERROR = -1_06;
    public static final int LOAD_CONSENT_INFO_INVALID_OPERATION = -1_07;
    public static final int LOAD_CONSENT_INFO_TIME_OUT = -1_08;


    /**
     * Check codes reuse the form-error order of the load block at -201 to -204, then add -205 to
     * -207 for an empty form, consent info not updated and a finished activity.
     */
    public static final int CHECK_FORM_COMPLETE = 2_00;
    public static final int CHECK_FORM_ALREADY_COMPLETE = 2_01;
    public static final int CHECK_UNKNOWN = -2_00;
    public static final int CHECK_FORM_INTERNAL_ERROR = -2_01;
    public static final int CHECK_FORM_INTERNET_ERROR = -2_02;
    public static final int CHECK_FORM_INVALID_OPERATION = -2_03;
    public static final int CHECK_FORM_TIME_OUT = -2_04;
    public static final int CHECK_FORM_EMPTY = -2_05;
    public static final int CHECK_CONSENT_INFO_NOT_UPDATED = -2_06;
    public static final int CHECK_ACTIVITY_FINISHED = -2_07;


    /**
     * For example, with debug on, getName(-205) returns "CHECK_FORM_EMPTY (-205)" and getName(999)
     * returns "UNKNOWN (999)"; with debug off both return an empty string.
     */
    public static String getName(int code) {
        if (DebugConfig.isDebug) {
            String usedCode;
            // The case labels are compile-time constants and must all differ, so two codes sharing
            // one value would stop this switch from compiling.
            switch (code) {
                case LOAD_SUCCESS:
                    usedCode = "LOAD_SUCCESS";
                    break;
                case LOAD_LOADING:
                    usedCode = "LOAD_LOADING";
                    break;
                case LOAD_FORM_ALREADY_COMPLETE:
                    usedCode = "LOAD_FORM_ALREADY_COMPLETE";
                    break;
                case LOAD_UNKNOWN:
                    usedCode = "LOAD_UNKNOWN";
                    break;
                case LOAD_FORM_INTERNAL_ERROR:
                    usedCode = "LOAD_FORM_INTERNAL_ERROR";
                    break;
                case LOAD_FORM_INTERNET_ERROR:
                    usedCode = "LOAD_FORM_INTERNET_ERROR";
                    break;
                case LOAD_FORM_INVALID_OPERATION:
                    usedCode = "LOAD_FORM_INVALID_OPERATION";
                    break;
                case LOAD_FORM_TIME_OUT:
                    usedCode = "LOAD_FORM_TIME_OUT";
                    break;
                case LOAD_CONSENT_INFO_INTERNAL_ERROR:
                    usedCode = "LOAD_CONSENT_INFO_INTERNAL_ERROR";
                    break;
                case LOAD_CONSENT_INFO_INTERNET_ERROR:
                    usedCode = "LOAD_CONSENT_INFO_INTERNET_ERROR";
                    break;
                case LOAD_CONSENT_INFO_INVALID_OPERATION:
                    usedCode = "LOAD_CONSENT_INFO_INVALID_OPERATION";
                    break;
                case LOAD_CONSENT_INFO_TIME_OUT:
                    usedCode = "LOAD_CONSENT_INFO_TIME_OUT";
                    break;
                case CHECK_FORM_COMPLETE:
                    usedCode = "CHECK_FORM_COMPLETE";
                    break;
                case CHECK_FORM_ALREADY_COMPLETE:
                    usedCode = "CHECK_FORM_ALREADY_COMPLETE";
                    break;
                case CHECK_UNKNOWN:
                    usedCode = "CHECK_UNKNOWN";
                    break;
                case CHECK_FORM_INTERNAL_ERROR:
                    usedCode = "CHECK_FORM_INTERNAL_ERROR";
                    break;
                case CHECK_FORM_INTERNET_ERROR:
                    usedCode = "CHECK_FORM_INTERNET_ERROR";
                    break;
                case CHECK_FORM_INVALID_OPERATION:
                    usedCode = "CHECK_FORM_INVALID_OPERATION";
                    break;
                case CHECK_FORM_TIME_OUT:
                    usedCode = "CHECK_FORM_TIME_OUT";
                    break;
                case CHECK_FORM_EMPTY:
                    usedCode = "CHECK_FORM_EMPTY";
                    break;
                case CHECK_CONSENT_INFO_NOT_UPDATED:
                    usedCode = "CHECK_CONSENT_INFO_NOT_UPDATED";
                    break;
                case CHECK_ACTIVITY_FINISHED:
                    usedCode = "CHECK_ACTIVITY_FINISHED";
                    break;
                case SHOW_PRIVACY_COMPLETE:
                    usedCode = "SHOW_PRIVACY_COMPLETE";
                    break;
                case SHOW_PRIVACY_UNKNOWN:
                    usedCode = "SHOW_PRIVACY_UNKNOWN";
                    break;
                case SHOW_PRIVACY_INTERNAL_ERROR:
                    usedCode = "SHOW_PRIVACY_INTERNAL_ERROR";
                    break;
                case SHOW_PRIVACY_INTERNET_ERROR:
                    usedCode = "SHOW_PRIVACY_INTERNET_ERROR";
                    break;
                case SHOW_PRIVACY_INVALID_OPERATION:
                    usedCode = "SHOW_PRIVACY_INVALID_OPERATION";
                    break;
                case SHOW_PRIVACY_TIME_OUT:
                    usedCode = "SHOW_PRIVACY_TIME_OUT";
                    break;
                case SHOW_PRIVACY_NOT_REQUIRED:
                    usedCode = "SHOW_PRIVACY_NOT_REQUIRED";
                    break;
                // Any other int, including values outside the three blocks, is labeled UNKNOWN
                // while still showing its number.
                default:
                    usedCode = "UNKNOWN";
            }
            // Appending the numeric code in parentheses lets an UNKNOWN label still be traced to
            // its value.
            return usedCode + " (" + code + ")";
        }
        // When DebugConfig.isDebug is false the name table is skipped and the result is empty, so
        // the text carries no meaning outside debug output.
        return "";
    }
}
