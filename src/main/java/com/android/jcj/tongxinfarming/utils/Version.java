package com.android.jcj.tongxinfarming.utils;

/**
 * App-wide settings kept as static fields; the non-final ones can be reassigned at runtime, and
 * every reader sees the change.
 */
public class Version {
    /** 测试用 true 打开 ， false关闭 */
    public static boolean DEBUG = false;
    /** 是否显示推荐页：true 显示 ； false不显示 */
    public static boolean RECOMMEND_SHOW = true;
    /** true:多国语言，除中文 其他语言都用亚马逊接口做翻译  false 中文用百度翻译，英语用亚马逊翻译*/
    public static boolean IS_AMAZON = false;
    /**
     * Not final and starts empty, so code reading it must handle the empty value until it is
     * assigned.
     */
    public static String url = "";
    /** 市场版本*/
    public static final String market = "20";
    /** 平台号*/
    public static final String platform = "android";
    /** APP_NAME*/
    public static final String APP_NAME = "JieJiaCare.apk";
    /** 描述*/
    public static final String desc = "";
    /** 升级版本号*/
    public static final String versionDesc = "Beta1.0";
    /** 内部版本号*/
    public static final String version ="";
    /** 是否必须更新升级*/
    public static final String mustUpdate = "1";
    /** 生产名称*/
    public static final String productName = "";
    /** 最小生产名称*/
    public static final String minProductName = "";
    /** 更新内容*/
    public static final String updateContent = "";
    /** 发版时间*/
    public static final String pubDate = "";
}
