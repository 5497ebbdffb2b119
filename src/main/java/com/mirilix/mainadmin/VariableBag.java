package com.mirilix.mainadmin;

/**
 * Constants shared by the screens. MAIN_URL is the main server: the stand-in server on this machine,
 * unless the system property mainadmin.server names another.
 */
public class VariableBag {
    public static final String MAIN_URL = System.getProperty("mainadmin.server", "http://localhost:8085/") + "main_api/";
    public static final String SOCIETY_NAME = "Society Admin";
    public static final String BACKIMG = MAIN_URL + "img/back_banner.png";
    public static final boolean WHITE_LABEL_APP = false;
    // The admin API's path under a society's base URL.
    public static final String SUB_URL = "admin_api/";
    public static final String SELECTED_SOCIETY = "selected_society";
    public static final String SELECTED_SOCIETY_LIST = "selected_society_list";
}
