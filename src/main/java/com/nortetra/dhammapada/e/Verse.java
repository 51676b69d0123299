/*
 * Holds one verse: its display number, translation and Pali text. Favorite checks go through a
 * static FavoriteChecker shared by all verses, which reports false until it is set.
 */
package com.nortetra.dhammapada.e;

public class Verse {

    public interface FavoriteChecker {
        boolean isFavorite(int c, int v);
    }

    public interface VerseListener {
        void onFavoriteToggled(int c, int v);
    }

    public static FavoriteChecker checker = null;

    public int chapter;
    public int verse;
    public String number;
    public String book;
    public String numberInChapter;
    public String text;
    public String pali;
    public int span;

    public Verse() {
    }

    /**
     * Parses lines of the form number.text, where | marks a line break. A number like 12-14 gives
     * span 3, and a single number gives span 1. line1 must contain a dot. In line2, everything
     * after the first dot becomes pali, or the whole line if there is no dot.
     */
    public Verse(String line1, String line2) {
        int i = line1.indexOf(".");
        number = line1.substring(0, i);
        int j = number.indexOf("-");
        if (j > 0) {
            int from = Integer.parseInt(number.substring(0, j));
            int to = Integer.parseInt(number.substring(j + 1));
            span = to - from + 1;
        } else {
            span = 1;
        }
        text = line1.substring(i + 1).replace("|", "\n");

        int ii = line2.indexOf(".");
        pali = line2.substring(ii + 1).replace("|", "\n");
    }

    public boolean isFavorite() {
        if (checker != null) return checker.isFavorite(chapter, verse);
        return false;
    }

}
