/*
 * Parses a line of the form "marks|allows|label|detail" into a verse selection. The marks and
 * allows parts are comma-separated chapter_verse lists, followed by a label and a detail text.
 * isAllowed and isMarked test a chapter and verse against the parsed codes.
 */
package com.nortetra.dhammapada.e;

import java.util.ArrayList;

public class VerseSelector {

    // verses are stored as chapter * 100 + verse
    private ArrayList<Integer> markedVerses;

    private ArrayList<Integer> allowedVerses;

    /**
     * Set when the allows part is exactly "*", which lets isAllowed pass every verse.
     */
    boolean allVerses = false;

    public String label;

    public String detail;

    /**
     * The line needs at least three | characters, and detail takes the rest, any further |
     * included. An empty marks or allows part leaves its list null, so nothing is marked or
     * allowed.
     */
    public VerseSelector(String line) {
        int i = line.indexOf("|");
        int j = line.indexOf("|", i + 1);
        int k = line.indexOf("|", j + 1);

        String marks = line.substring(0, i);
        if (marks.length() > 0) {
            String[] marked = marks.split(",");
            if (marked.length > 0) {
                markedVerses = new ArrayList<>();
                for (String s : marked) {
                    String[] vc = s.split("_");
                    // For example "3_7" becomes 307; codes stay distinct only while verse numbers
                    // stay below 100.
                    int code = Integer.valueOf(vc[0]) * 100 + Integer.valueOf(vc[1]);
                    markedVerses.add(code);
                }
            }
        }

        String allows = line.substring(i + 1, j);
        if (allows.length() > 0) {
            if (allows.equals("*")) {
                allVerses = true;
            } else {
                String[] allowed = allows.split(",");
                if (allowed.length > 0) {
                    allowedVerses = new ArrayList<>();
                    for (String s : allowed) {
                        String[] vc = s.split("_");
                        int code = Integer.valueOf(vc[0]) * 100 + Integer.valueOf(vc[1]);
                        allowedVerses.add(code);
                    }
                }
            }
        }
        label = line.substring(j + 1, k);
        detail = line.substring(k + 1);
    }

    public boolean isAllowed(int chapter, int verse) {
        if (allVerses) return true;
        return (allowedVerses != null && allowedVerses.contains(chapter * 100 + verse));
    }

    public boolean isMarked(int chapter, int verse) {
        return markedVerses != null && markedVerses.contains(chapter * 100 + verse);
    }

}
