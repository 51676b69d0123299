/*
 * Robolectric tests for the home-screen widget and the settings screen's colour preferences. The
 * first test creates a widget through the shadow widget manager and checks its verse, default text
 * colour and background. It then changes the text colour in settings, taps the widget to open its
 * verse, and deletes the widget. The second test checks how alpha and invalid input are handled
 * for the two colour keys.
 */
package com.nortetra.dhammapada;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetra.dhammapada.e.Verse;
import com.nortetra.dhammapada.en_buddharakkhita.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget, and the colour preference it is set with. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens the preference's dialog, types the colour into its edit field and confirms with the
     * positive button, then idles so the saved value is in place before the caller asserts.
     */
    private static void setColor(SettingsActivity settings, String key, String color) {
        tapPreference(settings, key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void widgetShowsAVerseRedrawsOnSettingsAndOpensIt() {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        int id = host.createWidget(AppWidget.class, R.layout.widget);
        int kept = SettingsActivity.getWidgetSetting(context, id);
        // The stored setting is split into kept / 100 and kept % 100 for takeVerse, so a setting
        // of 1205 would give takeVerse(context, 12, 5).
        Verse verse = ResourceUtils.takeVerse(context, kept / 100, kept % 100);
        View widget = host.getViewFor(id);
        TextView number = widget.findViewById(R.id.widgetVerseNumber);
        TextView text = widget.findViewById(R.id.widgetVerseText);
        assertEquals(verse.number, number.getText().toString());
        assertEquals(verse.text, text.getText().toString());
        // Defaults are opaque black text at 14sp, converted to pixels with the display metrics so
        // the check holds at any density.
        assertEquals(0xFF000000, text.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01);
        BitmapDrawable background = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.widgetBackground)).getDrawable();
        int pixel = background.getBitmap().getPixel(0, 0);
        // stored premultiplied, so a channel may come back one off
        for (int shift = 0; shift < 32; shift += 8) {
            // Each pass compares one byte of the ARGB pixel: shift 0 is blue 0x4C, 8 green 0x9D,
            // 16 red 0xD8 and 24 alpha 0xC0.
            assertEquals(0xC0D89D4C >>> shift & 0xFF, pixel >>> shift & 0xFF, 1);
        }

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        setColor(settings.get(), "wgt_text_color", "#204060");
        settings.pause();
        // The view is fetched again after the settings activity pauses, because the earlier view
        // was built before the colour change.
        widget = host.getViewFor(id);
        assertEquals(0xFF204060, ((TextView) widget.findViewById(R.id.widgetVerseText)).getCurrentTextColor());
        // The text must not change, so the redraw shows the widget's stored verse rather than a
        // new one.
        assertEquals(verse.text, ((TextView) widget.findViewById(R.id.widgetVerseText)).getText().toString());

        widget.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        launch(open);
        assertEquals(5, shownPage());
        assertEquals(verse.number, text(R.id.textViewVerseNumber));

        // Deleting the widget id must clear its stored setting back to 0.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(context, AppWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
        assertEquals(0, SettingsActivity.getWidgetSetting(context, id));
    }

    @Test
    public void colourKeepsItsAlphaOnlyWhereAlphaIsSupported() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        setColor(settings, "wgt_text_color", "#80204060");
        setColor(settings, "wgt_bg_color", "#80204060");
        // Text colour drops the alpha byte to 0xFF while the background keeps 0x80.
        assertEquals(0xFF204060, SettingsActivity.getWidgetTextColor(context));
        assertEquals(0x80204060, SettingsActivity.getWidgetBgColor(context));
        // Unparsable input leaves the previous value in place.
        setColor(settings, "wgt_bg_color", "not a colour");
        assertEquals(0x80204060, SettingsActivity.getWidgetBgColor(context));
    }
}
