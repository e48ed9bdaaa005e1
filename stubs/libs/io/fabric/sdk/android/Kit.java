// Stand-in for the Fabric SDK's kit type (not served by Maven Central here): what Fabric.with is given.
package io.fabric.sdk.android;

/**
 * Empty here, unlike Fabric's Kit, which declares abstract methods.
 */
public abstract class Kit {
}
