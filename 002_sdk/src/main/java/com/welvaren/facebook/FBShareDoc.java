/*
 * A plain holder with public fields, all null until they are set.
 */
package com.welvaren.facebook;

/** What a Facebook share posts: the link, with its title (name) and description. */
public class FBShareDoc {
    public String name;
    public String description;
    public String link;
}
