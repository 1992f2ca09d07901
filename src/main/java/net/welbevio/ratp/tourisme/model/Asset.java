/*
 * Plain data holder with an id, a name and a url.
 */
package net.welbevio.ratp.tourisme.model;

public class Asset {

    public String id;
    public String name;
    public String url;

}
