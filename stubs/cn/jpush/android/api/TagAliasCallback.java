/*
 * Stand-in for the JPush Android SDK (push service, not rebuilt): the callback that
 * JPushInterface.setAliasAndTags answers.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param code  0 when the alias and tags were set
     * @param alias the alias given, or null
     * @param tags  the tags given, or null
     */
    void gotResult(int code, String alias, Set<String> tags);
}
