/*
 * Stand-in for the JPush push SDK (cn.jpush): no push service here; written from the project's
 * callers, called members only.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
