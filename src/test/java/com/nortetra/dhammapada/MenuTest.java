/*
 * Checks the drawer's opening, closing and five choices, the About page, the more menu, and
 * leaving the app. Opening and closing are read from DrawerLayout.isDrawerOpen on the start side.
 * Each row's effect is checked by the page shown or the intent started. The last test checks that
 * the goodbye toast follows the diacritics and show-Pali settings, and that the activity finishes
 * only after a delay.
 */
package com.nortetra.dhammapada;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortetra.dhammapada.en_buddharakkhita.R;
import com.nortetra.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, the About page, the more menu and exit. */
public class MenuTest extends AppTestCase {

    private boolean drawerOpen() {
        // The drawer sits on the layout's start side.
        return ((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
    }

    @Test
    public void drawerOpensClosesAndCarriesOutItsChoices() {
        launch();
        assertFalse(drawerOpen());
        click(R.id.imageViewAppIcon);
        assertTrue(drawerOpen());
        assertEquals(5, ((ListView) view(R.id.list_view_menu)).getCount());
        // Back closes the open drawer instead of leaving the app.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(drawerOpen());
        assertFalse(activity.isFinishing());
        // The menu key opens the drawer.
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(drawerOpen());
        // A tap on the space beside the drawer closes it.
        click(R.id.drawerSpace);
        assertFalse(drawerOpen());

        openVerse(5, 1);
        // Row 1 closes the drawer and shows page 3.
        drawerChoice(1);
        assertFalse(drawerOpen());
        assertEquals(3, shownPage());

        String pkg = activity.getPackageName();
        // Row 3 starts a view of the store page, recorded on the application rather than on the
        // activity.
        drawerChoice(3);
        assertEquals("market://details?id=" + pkg,
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // Row 4 opens a chooser wrapping a send intent whose text is the store's web address for
        // this package.
        drawerChoice(4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=" + pkg, send.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.imageViewAppIcon);
        // The settings button closes the drawer and starts SettingsActivity for a result.
        click(R.id.buttonSettings);
        assertFalse(drawerOpen());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionTurnsTheIconAndReturns() {
        launch();
        openVerse(2, 3);
        click(R.id.imageViewAppIcon);
        // About shows page 0 and starts an animation on the app icon.
        click(R.id.buttonAbout);
        assertEquals(0, shownPage());
        assertEquals("Version 1.9.8", text(R.id.textViewAppVersion));
        assertNotNull(view(R.id.icon_app).getAnimation());
        // Back returns to the verse page shown before, page 5, and removes the icon's animation.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(5, shownPage());
        assertEquals(null, view(R.id.icon_app).getAnimation());
    }

    @Test
    public void moreMenuSearchesAndChangesTheTextSizeWithinBounds() {
        // 39 is just under the top size, so two increases stop at 40; the second one has no
        // effect.
        preferences().putInt("verse_text_size", 39).commit();
        launch();
        openVerse(1, 0);
        assertEquals(View.VISIBLE, view(R.id.buttonMoreMenu).getVisibility());
        float scale = activity.getResources().getDisplayMetrics().scaledDensity;

        moreMenuItem(1).performClick();
        moreMenuItem(1).performClick();
        // Text sizes are in sp, so the pixel size is the setting times scaledDensity.
        assertEquals(40 * scale, ((TextView) view(R.id.textViewVerse)).getTextSize(), 0.01);
        assertEquals(40, SettingsActivity.getVerseTextSize(activity));
        // Thirty-one decreases from 40 stop at 10, the lowest size.
        for (int i = 0; i < 31; i++) {
            moreMenuItem(2).performClick();
        }
        assertEquals(10 * scale, ((TextView) view(R.id.textViewVerse)).getTextSize(), 0.01);
        assertEquals(10, SettingsActivity.getVerseTextSize(activity));
        // Tapping an item dismissed the popup.
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());

        // Item 0 opens the search dialog.
        moreMenuItem(0).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InputDialog);
    }

    private View moreMenuItem(int index) {
        // The menu is opened anew for each item, because a tap dismisses it.
        click(R.id.buttonMoreMenu);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Children follow the order the items were added: 0 search, 1 larger, 2 smaller.
        return ((ViewGroup) popup.getContentView()).getChildAt(index);
    }

    @Test
    public void backOnTheChapterListSaysGoodbyeAndCloses() {
        launch();
        // Back on the chapter list shows a goodbye toast in Pali and English. The activity
        // finishes only once 500 ms have passed.
        key(KeyEvent.KEYCODE_BACK);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.textViewText);
        assertEquals("Sabbe sattā sukhitā hontu.\nMay all beings be well.", message.getText().toString());
        assertFalse(activity.isFinishing());
        idleFor(500);
        assertTrue(activity.isFinishing());

        // With diacritics off, the Pali line uses plain letters.
        preferences().putBoolean("verse_diacritics", false).commit();
        launch();
        click(R.id.imageViewAppIcon);
        // The exit button in the drawer shows the same goodbye toast.
        click(R.id.buttonExit);
        message = ShadowToast.getLatestToast().getView().findViewById(R.id.textViewText);
        assertEquals("Sabbe satta sukhita hontu.\nMay all beings be well.", message.getText().toString());

        // With show-Pali off, only the English line remains.
        preferences().putBoolean("verse_show_pali", false).commit();
        launch();
        key(KeyEvent.KEYCODE_BACK);
        message = ShadowToast.getLatestToast().getView().findViewById(R.id.textViewText);
        assertEquals("May all beings be well.", message.getText().toString());
    }
}
