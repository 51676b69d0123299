/*
 * Checks that stars on the verse page and in the verse list toggle favourites, and that the
 * favourites survive a fresh launch. It also checks that the favourites page lists them in chapter
 * order and that unfavouriting from it removes the row. A second test checks that the bookmark
 * saves chapter and verse and reopens that verse from the drawer.
 */
package com.nortetra.dhammapada;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetra.dhammapada.en_buddharakkhita.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favourites and the bookmark. */
public class FavoritesTest extends AppTestCase {

    @Test
    public void starsToggleAndFavoritesAreKeptAndListed() throws Exception {
        launch();
        // Drawer row 2 opens the favourites page, page 2, which shows its empty text before any
        // star is set.
        drawerChoice(2);
        awaitTasks();
        assertEquals(2, shownPage());
        assertEquals(View.VISIBLE, view(R.id.textViewEmptyFavorites).getVisibility());

        activity.handleBack();
        assertEquals(3, shownPage());
        openVerse(3, 2);
        // Three clicks turn the star on, off and on, so verse 2 of chapter 3 ends as a favourite.
        click(R.id.buttonFavorite);
        assertEquals(R.drawable.ic_favorite_on, iconOf(view(R.id.buttonFavorite)));
        click(R.id.buttonFavorite);
        assertEquals(R.drawable.ic_favorite, iconOf(view(R.id.buttonFavorite)));
        click(R.id.buttonFavorite);

        activity.handleBack();
        ListView verses = view(R.id.listViewVerse);
        // The star in row 0 of chapter 3's verse list marks verse 0 without opening it.
        View star = shownRow(verses, 0).findViewById(R.id.imageViewUnfavorite);
        star.performClick();
        assertEquals(R.drawable.ic_favorite_on, iconOf(star));

        // A new activity still sees verse 2 as a favourite, so favourites are stored, not held in
        // the activity.
        launch();
        openVerse(3, 2);
        assertEquals(R.drawable.ic_favorite_on, iconOf(view(R.id.buttonFavorite)));
        drawerChoice(2);
        awaitTasks();
        ListView favorites = view(R.id.listViewFavorites);
        // Two favourites, verses 0 and 2 of chapter 3, are listed by chapter title and 1-based
        // number: "Stones : 1" and "Stones : 3".
        assertEquals(2, favorites.getCount());
        View first = shownRow(favorites, 0);
        assertEquals("Stones : 1", ((TextView) first.findViewById(R.id.tvChapter)).getText().toString());
        assertEquals("Stones : 3", ((TextView) shownRow(favorites, 1).findViewById(R.id.tvChapter)).getText().toString());

        // Unstarring a row on the favourites page removes it from the adapter at once and clears
        // only that verse.
        first.findViewById(R.id.imageViewUnfavorite).performClick();
        assertEquals(1, favorites.getAdapter().getCount());
        assertFalse(activity.isFavorite(3, 0));
        assertTrue(activity.isFavorite(3, 2));
    }

    @Test
    public void bookmarkIsSavedAndOpened() {
        launch();
        openVerse(4, 6);
        assertEquals(R.drawable.ic_bookmark, iconOf(view(R.id.buttonBookmark)));
        click(R.id.buttonBookmark);
        assertEquals(R.drawable.ic_bookmark_on, iconOf(view(R.id.buttonBookmark)));
        // 406 is chapter 4 times 100 plus verse 6.
        assertEquals(406, SettingsActivity.getBookmark(activity));
        String number = text(R.id.textViewVerseNumber);

        click(R.id.buttonNext);
        // The next verse is not the bookmarked one, so its icon is off.
        assertEquals(R.drawable.ic_bookmark, iconOf(view(R.id.buttonBookmark)));
        click(R.id.textViewChapterTitle2);
        // Drawer row 0 opens the bookmarked verse on page 5, with the same number and the bookmark
        // icon on.
        drawerChoice(0);
        assertEquals(5, shownPage());
        assertEquals(number, text(R.id.textViewVerseNumber));
        assertEquals(R.drawable.ic_bookmark_on, iconOf(view(R.id.buttonBookmark)));
    }
}
