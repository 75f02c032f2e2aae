package cn.solrelin.game.honey;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "cn.solrelin.entertainment.watergame";
    public final static String BUILD_TYPE = "release";
    public final static String VERSION_NAME = "1.1";
    public final static int VERSION_CODE = 2;
}
