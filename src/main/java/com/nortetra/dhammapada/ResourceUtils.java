/*
 * Static helpers that read the app's text assets and build small bitmaps and text measurements.
 * loadVerses opens a translation file and a Pali file for one chapter and reads them in step, so
 * line n of each forms one Verse; takeVerse picks one entry from that list. The loaders swallow
 * read failures and return what they collected so far, so a caller can get a short or empty list
 * instead of an exception.
 */
package com.nortetra.dhammapada;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;

import com.nortetra.dhammapada.e.ChapterInfo;
import com.nortetra.dhammapada.e.VerseSelector;
import com.nortetra.dhammapada.e.Verse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class ResourceUtils {
   static final int chapterLengths[] = 
   { 20, 12, 11, 15, 15, 12, 10, 15, 13, 14, 10, 10, 12, 12, 12, 11, 13, 18, 10, 17, 15, 14, 14, 25, 23, 41};

   /**
    * Scale the alpha channel of the bitmap by the given alpha value
    *
    * @param bitmap source bitmap
    * @param val    alpha value
    */
   static Bitmap withAlpha(Bitmap bitmap, int val) {
      // Canvas needs a mutable bitmap, so an immutable source is swapped for a mutable ARGB_8888
      // copy; a mutable one is changed in place.
      if (!bitmap.isMutable()) {
         bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
      }
      Canvas canvas = new Canvas(bitmap);
      // DST_IN multiplies each pixel by the drawn colour's alpha, which is val in the top byte:
      // val 128 takes an opaque pixel's alpha from 255 to about 128, and only the low eight bits
      // count, so 300 acts as 44.
      canvas.drawColor((val & 0xFF)<<24, PorterDuff.Mode.DST_IN);
      return bitmap;
   }

   public static Bitmap createSolidBitmap(int color) {
      Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      // newer platforms make a Paint anti-aliased, which would cover only part of the pixel
      paint.setAntiAlias(false);
      paint.setColor(color);
      canvas.drawPoint(0, 0, paint);
      return bitmap;
   }

   private static InputStream openVerseFile(Context context, boolean pali, int chapter) throws IOException {
      // Chapter 3 opens 3.txt, or p3.txt for the Pali; Locale.US keeps the digits ASCII whatever
      // the device locale.
      return openAsset(context, String.format(Locale.US, pali ? "p%d.txt" : "%d.txt", chapter));
   }
   private static InputStream openAsset(Context context, String path) throws IOException {
      return context.getAssets().open(path);
   }

   static Verse takeVerse(Context context, int chapter, int verse) {
      // load the whole chapter and keep only the requested verse
      ArrayList<Verse> verses = loadVerses(context, chapter);
      // verse is a zero-based position in the list, not the printed number; if the chapter failed
      // to load, the list is short or empty and get throws IndexOutOfBoundsException.
      Verse v = verses.get(verse);
      verses.clear();
      return v;
   }
   static ArrayList<Verse> loadVerses(Context context, int chapter) {
      ArrayList<Verse> verses = new ArrayList<>();
      BufferedReader bufReader = null, bufReaderPali = null;
      try {
         String line;
         bufReader = new BufferedReader(new InputStreamReader(openVerseFile(context, false, chapter), "UTF-8"), 8192);
         bufReaderPali = new BufferedReader(new InputStreamReader(openVerseFile(context, true, chapter), "UTF-8"), 8192);
         int v = 0;
         int verseNum = 1;
         // The translation file drives the loop; if the Pali file has fewer lines, its readLine
         // returns null for the remaining verses.
         while((line = bufReader.readLine()) != null) {
            Verse verse = new Verse(line, bufReaderPali.readLine());
            verse.chapter = chapter;
            verse.verse = v;
            // Printed numbers follow the running span total: a first entry with span 1 gets "1"
            // and sets verseNum to 2, then one with span 3 gets "2-4" and sets it to 5.
            verse.numberInChapter = Integer.toString(verseNum);
            verseNum+= verse.span;
            if (verse.span > 1)
               verse.numberInChapter += "-" + Integer.toString(verseNum -1);
            v++;
            verses.add(verse);
         }
      }
      catch (Exception e) {
      }
      finally {
         if (bufReader != null)
            try {
               bufReader.close();
            } catch (IOException e) {
            }
         // Each reader is closed separately, so if opening the Pali file fails, the translation
         // reader is still closed.
         if (bufReaderPali != null)
            try {
               bufReaderPali.close();
            } catch (IOException e) {
            }
      }
      return verses;
   }

   static ArrayList<ChapterInfo> loadIndexEntries(Context context) {
      ArrayList<ChapterInfo> chapters = new ArrayList<>();
      BufferedReader bufReader = null;
      try {
         bufReader = new BufferedReader(new InputStreamReader(context.getAssets().open("c.txt"), "UTF-8"), 8192);
         ChapterInfo titleEntry;
         String line;
         while ((line = bufReader.readLine()) != null) {
            titleEntry = new ChapterInfo();
            // A line needs four '~'-separated fields: title, subtitle, range and note. split drops
            // trailing empty strings, so "a~b~c~" gives three, and separated[3] then throws
            // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
            String[] separated = line.split("~");
            titleEntry.title = separated[0];
            titleEntry.subtitle = separated[1];
            titleEntry.range = separated[2];
            titleEntry.note = separated[3];
            chapters.add(titleEntry);
         }
      }
      catch (IOException e) {}
      finally {
         if (bufReader != null)
            try {
               bufReader.close();
            } catch (IOException e) {}
      }
      return chapters;
   }
   
   static ArrayList<VerseSelector> loadHeadings(Context context, String path) {
      ArrayList<VerseSelector> headingList = new ArrayList<>();
      BufferedReader bufReader = null;
      try {
         bufReader = new BufferedReader(new InputStreamReader(openAsset(context, path), "UTF-8"), 8192);
         String line;
         while ((line = bufReader.readLine()) != null) {
            // Only lines containing '|' become selectors; the rest are skipped.
            if (line.contains("|")) {
               headingList.add(new VerseSelector(line));
            }
         }
      }
      catch (Exception e) {
      }
      finally {
         if (bufReader != null)
            try {
               bufReader.close();
            } catch (IOException e) {
            }
      }
      return headingList;
   }

   /**
    * Method measureTextWidth - return width of text in pixels
    * @param s - text
    * @param size - size in pixels
    * @param tf -typeface
    * @param style - typeface style
    * @return width
    */
   static int measureTextWidth(String s, int size, Typeface tf, int style) {
      Paint paint = new Paint();
      paint.setTextSize(size);
      paint.setTypeface(Typeface.create(tf, style));
      float width = paint.measureText(s, 0, s.length());
      // Math.round gives the nearest whole pixel, so 12.5 becomes 13 and 12.4 becomes 12.
      return Math.round(width);
   }

   public static String stripDiacritics(String w) {
      char chars[] = w.toCharArray();
      // Each listed code point becomes one ASCII letter, 0x0101 becoming 'a' for example; other
      // chars stay, so the result has the input's length and its positions line up with the input.
      for (int i = 0; i < w.length(); i++) {
         switch (chars[i]) {
            case 0x16B:
               chars[i] = 'u';
               break;
            case 0x1E45:
            case 0x1E47:
            case 0x00F1:
               chars[i] = 'n';
               break;
            case 0x1E0D:
               chars[i] = 'd';
               break;
            case 0x1E6D:
               chars[i] = 't';
               break;
            case 0x1E37:
               chars[i] = 'l';
               break;
            case 0x0101:
               chars[i] = 'a';
               break;
            case 0x012B:
               chars[i] = 'i';
               break;
            case 0x1E43:
               chars[i] = 'm';
               break;
         }
      }
      return String.valueOf(chars);
   }
}
