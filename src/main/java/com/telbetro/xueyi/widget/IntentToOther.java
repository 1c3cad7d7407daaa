package com.telbetro.xueyi.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Constructing one starts the target activity, with the bundle (may be null) as its extras.
 */
public class IntentToOther {

	public IntentToOther(Context context, Class<?> target, Bundle bundle) {
		Intent intent = new Intent(context, target);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
