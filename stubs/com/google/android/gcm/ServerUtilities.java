/* Stand-in for push registration, which is not rebuilt here: it does nothing, no network. */
package com.google.android.gcm;

import android.content.Context;

public final class ServerUtilities {

	public static void register(Context context) {
	}

	public static void onDestroy(Context context) {
	}
}
