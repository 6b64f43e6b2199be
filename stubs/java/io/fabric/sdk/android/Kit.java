/** Stand-in for Fabric's Kit (Fabric is not served by any registry): a service started by Fabric.with. */
package io.fabric.sdk.android;

public abstract class Kit {
}
