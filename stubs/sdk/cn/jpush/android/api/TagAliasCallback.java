// Stand-in for the JPush push SDK (cn.jpush.android.api.TagAliasCallback): the answer to setting an
// alias and tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
