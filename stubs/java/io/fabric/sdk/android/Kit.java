// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served). Base type of the kits handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
