/*
 * Holds an identifier string and a URL as public, mutable fields.
 */
package net.welbevio.ratp.tourisme.model;

public class Version {
    public String _id;
    public String url;
}
