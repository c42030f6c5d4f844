/*
 * One self-served ad entry, filled by Gson from the apps JSON array.
 */
package com.ellabex.eyesonscreenprank.models;

public class Advertizement {
    public String image;
    public String link;
}
