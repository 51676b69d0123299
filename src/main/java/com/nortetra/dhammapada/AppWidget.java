/*
 * Keeps one verse per home-screen widget and draws it. onUpdate picks a random chapter and verse
 * for each widget, stores the pair under the widget's id, then draws it. A change of widget
 * options only redraws the stored verse, and deleting a widget removes its stored value.
 * drawWidget reads the value back, applies the colours and text size from the settings, and sets a
 * tap target that opens the same verse.
 */
package com.nortetra.dhammapada;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.nortetra.dhammapada.e.Verse;
import com.nortetra.dhammapada.en_buddharakkhita.R;

import java.util.Random;

/**
 * Home-screen widget showing one verse. Each widget keeps its verse as chapter * 100 + verse
 * under its id; a tap opens that verse in the app.
 */
public class AppWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Random random = new Random();
        for (int appWidgetId : appWidgetIds) {
            // nextInt's bound is exclusive, so adding 1 gives a 1-based chapter from 1 to
            // chapterLengths.length.
            int chapter = random.nextInt(ResourceUtils.chapterLengths.length) + 1;
            // Verses are 0-based: a chapter of 14 verses yields 0 to 13.
            int verse = random.nextInt(ResourceUtils.chapterLengths[chapter - 1]);
            // The value is stored before drawing because drawWidget reads the verse back from the
            // settings, not from these locals.
            SettingsActivity.setWidgetValue(context, appWidgetId, chapter * 100 + verse);
            drawWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        // No new verse is chosen here, so a resized widget keeps showing the verse it had.
        drawWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            SettingsActivity.removeWidgetSetting(context, appWidgetId);
        }
    }

    private void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        int value = SettingsActivity.getWidgetSetting(context, appWidgetId);
        // Decodes the stored value: 406 gives chapter 4 and verse 6. This holds only while a verse
        // index stays below 100.
        int chapter = value / 100;
        int verse = value % 100;
        Verse item = ResourceUtils.takeVerse(context, chapter, verse);
        int textColor = SettingsActivity.getWidgetTextColor(context);
        int textSize = SettingsActivity.getWidgetTextSize(context);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        // The background colour is drawn as a bitmap into an image view, which sits behind the two
        // texts.
        views.setImageViewBitmap(R.id.widgetBackground,
                ResourceUtils.createSolidBitmap(SettingsActivity.getWidgetBgColor(context)));
        views.setTextViewText(R.id.widgetVerseNumber, item.number);
        views.setTextViewText(R.id.widgetVerseText, item.text);
        views.setTextColor(R.id.widgetVerseNumber, textColor);
        views.setTextColor(R.id.widgetVerseText, textColor);
        views.setTextViewTextSize(R.id.widgetVerseNumber, TypedValue.COMPLEX_UNIT_SP, textSize);
        views.setTextViewTextSize(R.id.widgetVerseText, TypedValue.COMPLEX_UNIT_SP, textSize);

        // The extras are those MainActivity.restoreState reads.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("CHAPTER", chapter);
        intent.putExtra("VERSE", verse);
        intent.putExtra("VIEW", MainActivity.VIEW_VERSE);
        // Using the widget id as the request code gives each widget its own PendingIntent. Extras
        // do not count when intents are compared, so with FLAG_UPDATE_CURRENT, widgets sharing a
        // request code would overwrite each other's chapter and verse.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widgetRoot, pendingIntent);

        // Replaces everything the widget shows with this view set.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
