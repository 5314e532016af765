/*
 * Makes the sandbox check always answer false, so activities started through LocalActivityManager
 * launch under Robolectric. The body ignores both arguments, so the null context is never touched.
 */
package com.td.lenovo.packages;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SDK 35 (flag sandboxActivitySdkBasedContext on) makes ActivityThread.performLaunchActivity ask this class,
 * with a null system context and a package manager proxy lacking getSdkSandboxPackageName(), whether the
 * intent targets the SDK sandbox. Under Robolectric that breaks LocalActivityManager (ActivityGroup, TabActivity
 * with intent tabs). No app of ours ever starts a sandbox activity, so answer false.
 * Registered for every test in src/test/resources/robolectric.properties (shadows=...).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // No intent is treated as a sandbox one, whatever its component.
        return false;
    }
}
