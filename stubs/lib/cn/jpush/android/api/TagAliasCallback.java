// Stands in for the JPush Android SDK's TagAliasCallback (cn.jpush.android.api), a push SDK no registry serves.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to an alias change: code 0 when done, 6012 when push is stopped, 6001 when the SDK was not
 * initialised.
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
