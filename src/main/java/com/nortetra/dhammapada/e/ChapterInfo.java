/*
 * A plain holder for the four text parts of one chapter's list entry.
 */
package com.nortetra.dhammapada.e;

public class ChapterInfo {

    public String title;
    public String subtitle;
    public String range;
    public String note;

}
