/*
 * Replaces the SDK-sandbox check with a Robolectric shadow, so that starting tabs through
 * LocalActivityManager in tests takes the ordinary activity path.
 */
package hk.lanrofen.clearcache;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's gap: without a system context this check fails in LocalActivityManager.startActivity. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Returns false for every context and intent; both arguments are ignored.
		return false;
	}
}
