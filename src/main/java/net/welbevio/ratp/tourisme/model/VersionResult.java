/*
 * Wraps one Version in a public field, which is null until set.
 */
package net.welbevio.ratp.tourisme.model;

public class VersionResult {
    public Version version;
}
