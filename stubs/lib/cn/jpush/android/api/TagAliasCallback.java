/*
 * Stand-in for the push service's SDK (cn.jpush.android.api): the answer to a tag change.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
