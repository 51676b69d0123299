/*
 * Runs the whole reading screen: a ViewFlipper holds six pages (about, search results, favorites,
 * chapter list, verse list, single verse), and showPage switches between them and keeps the
 * toolbar buttons in step. The chapter and verse fields mark the current position, and loadChapter
 * refills the shared verses list behind the verse list and the single-verse page. Favorites are
 * cached as one long bit mask per chapter in a static SparseArray and are written back to settings
 * on every change. Speech is queued through DhammapadaService with "DP"-numbered utterance ids,
 * and onDone moves on to the next verse or chapter when continuous reading is on. Search and
 * favorites loading run as background tasks that fill their adapters in onPostExecute.
 */
package com.nortetra.dhammapada;

import ui.compat.CompatApi;
import ui.compat.TextToSpeechCompat;
import ui.compat.TtsEngineInfo;
import ui.store.StoreLauncher;

import task.BackgroundTask;
import task.TaskExecutor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nortetra.dhammapada.e.ChapterAdapter;
import com.nortetra.dhammapada.e.ChapterInfo;
import com.nortetra.dhammapada.e.DrawerItem;
import com.nortetra.dhammapada.e.DrawerMenuAdapter;
import com.nortetra.dhammapada.e.FavoriteAdapter;
import com.nortetra.dhammapada.e.SearchAdapter;
import com.nortetra.dhammapada.e.Verse;
import com.nortetra.dhammapada.e.VerseAdapter;
import com.nortetra.dhammapada.e.VerseSelector;
import com.nortetra.dhammapada.en_buddharakkhita.R;
import com.nortetra.widget.DrawerLayout;
import com.nortetra.widget.JustifyTextView;
import com.nortetra.widget.menu.ActionItem;
import com.nortetra.widget.menu.ActionPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the favorite checker for Verse, which onCreate installs in the static Verse.checker. It
 * also receives speech callbacks from DhammapadaService and row events from the verse and
 * favorites adapters.
 */
public class MainActivity extends Activity implements Verse.FavoriteChecker, SpeechCallback, Verse.VerseListener, FavoriteAdapter.FavoriteListener {

    /**
     * These values are child indices of the ViewFlipper, so their order matters: handleBack goes
     * from the verse page to the verse list and then to the chapter list by subtracting one from
     * any index above VIEW_CHAPTERS.
     */
    private static final int VIEW_ABOUT = 0;
    private static final int VIEW_SEARCH_RESULT = 1;
    private static final int VIEW_FAVORITES = 2;
    private static final int VIEW_CHAPTERS = 3;
    private static final int VIEW_VERSES = 4;
    static final int VIEW_VERSE = 5;

    /**
     * Request code for the settings screen; onActivityResult matches on it both for a normal
     * return and for a restart request.
     */
    private static final int REQUEST_APP_SETTINGS = 4;
    
    /**
     * Id of the first utterance of every reading, queued with QUEUE_FLUSH; later utterances are
     * numbered DP1, DP2 and so on.
     */
    private static final String TTS_START_UTTERANCE_ID = "DP0";
    private static final String TTS_UTTERANCE_ID_PREFIX = "DP";
    
    /**
     * Upper bound in characters for each piece of story text that speakVerse queues as one
     * utterance.
     */
    private static final int MAX_TEXT_CHUNK_SIZE = 500;
    
	/**
	 * Chapter headers indexed by chapter number minus one; they are shared with the background
	 * tasks, which copy each chapter's subtitle into matching verses.
	 */
	private static ArrayList<ChapterInfo> chapterInfos;
    private static ArrayList<DrawerItem> drawerItems;
	
    // one bit per verse of a chapter, keyed by chapter number
    private static SparseArray<Long> favoriteBits = new SparseArray<Long>();
    
    /**
     * Static, so it is visible to the background search task; an empty string means no search has
     * been run, and restoreState and applyPreferences rerun the search only when it is non-empty.
     */
    private static String searchQuery = "";

    /**
     * Static because the background search reads showPali and the static showNoteDialog reads
     * verseTextSize; applyPreferences compares both against the stored settings.
     */
    private static boolean showPali;
    private static int verseTextSize;

    
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    
    private ViewFlipper viewFlipper;
    
    ListView chapterList;
    ListView verseList;
    ListView resultList;
    ListView favoritesList;
    
    
    private String packageId;
    private String languageCode;
    private String singleLineFormat;
    private String dualLineFormat;
    private String verseLabel;
    private String verseRangeSep;
    

    private int theme;
    private int typefaceSetting;
    private boolean keepScreenOn;
    private boolean showBackground;
    private int backgroundSetting;
    private boolean ttsContinuous;
    private boolean showDiacritics;
    private boolean verseJustified;

    /**
     * Minimum query length before the search dialog's OK button is enabled; onCreate lowers it to
     * 1 for Chinese.
     */
    private int minSearchLength = 3;

    /**
     * Verse whose story notes are linked and spoken; showVerse sets it to verse whenever a verse
     * is displayed.
     */
    private int activeVerse;
    /**
     * Pause in milliseconds between the end of speech and the automatic move to the next verse or
     * chapter.
     */
    private int autoAdvanceDelay = 1000;

    
    /**
     * Set only when the activity restarts itself after settings; when it is non-null, onDestroy
     * leaves the speech service running.
     */
    private Intent restartIntent;

    private Locale locale = null;

    private LinearLayout paliLayout;
    private Button nextVerseButton;
    private Button prevVerseButton;
    private Button nextChapterButton;
    private Button prevChapterButton;
    private ImageView searchButton;
    private ScrollView verseScroll;
    
    ImageView iconAppView;
    RotateAnimation iconRotation;

    private ImageView favoriteButton;
    private ImageView bookmarkButton;
    private ImageView moreButton;
    private JustifyTextView verseView;
    private TextView paliView;
    private TextView verseIndexView;
    private TextView title2View;
    private TextView chapterTitle2View;
    
    /**
     * True until onResume runs on Ice Cream Sandwich or later; after that, onPause no longer stops
     * speech.
     */
    private boolean stopTtsOnPause = true;

    private ImageView ttsButton;
    private boolean ttsAvailable = false;
    /**
     * Set whenever the user stops speech or navigates by hand. It suppresses the automatic speech
     * start in showVerse and nextChapter and the auto-advance in onDone, and lets onDone reset the
     * speak icon for any utterance.
     */
    private boolean ttsStopRequested;
    /**
     * Id of the last utterance queued; onDone compares against it to detect the end of a whole
     * reading.
     */
    private String currentUtteranceId = "";
    /**
     * Plain text and in-chapter number of the verse on screen, captured by showVerse for
     * speakVerse to read.
     */
    private String verseText;
    private String verseIndexText;
    private JustifyTextView storyView;
    /**
     * Label/detail selectors read from n.txt for clickable notes and from pn.txt for spoken
     * replacements; labels are matched case-insensitively as regular expressions.
     */
    private ArrayList<VerseSelector> noteFilters;
    private ArrayList<VerseSelector> paliFilters;
    private Linkify.MatchFilter matchFilter;
    private Linkify.TransformFilter transformFilter;

	private SearchAdapter searchAdapter;
    private FavoriteAdapter favoritesAdapter;
    private VerseAdapter verseAdapter;
	private ChapterAdapter chapterAdapter;

    /**
     * Once the exit toast has been shown, further exit requests do nothing while finish is
     * pending.
     */
    private boolean exitPending;

	/**
	 * Verses of the current chapter; the same list object backs verseAdapter, so it is refilled in
	 * place rather than replaced.
	 */
	private ArrayList<Verse> verses;

	private TextView emptyResultsView;


	private View.OnClickListener searchClickListener;


	ActionPopup moreMenu;


	private TextView titleView;


	/**
	 * Header strings of the current chapter, filled by updateChapterHeader; chapterRange also
	 * serves as the spoken intro.
	 */
	private String chapterTitle;
	private String chapterSubtitle;
	private String chapterRange;
    
	/**
	 * chapter is 1-based (1 to 26), with 0 meaning no chapter loaded yet; verse is a 0-based index
	 * into verses.
	 */
	private int chapter;
	private int verse;

	/**
	 * Page that the About page returns to; showPage records it when About is opened.
	 */
	private int backView = VIEW_CHAPTERS;


	/**
	 * Screen width in pixels and in density-independent pixels, refreshed by updateScreenMetrics
	 * and used to pick title formats and verse number widths.
	 */
	float screenWidthPx;
	float screenWidthDp;
	/**
	 * Either singleLineFormat or dualLineFormat, chosen by applyTypography from the measured text
	 * width.
	 */
	private String title1Format;
	private String title2Format;
	ImageView appIconView;
	private TextView verseNumberView;
	float density;
	/**
	 * Text spoken before a reading; loadChapter clears it, and the speak methods then fall back to
	 * chapterRange.
	 */
	private String chapterIntro = "";
	/**
	 * Voice read from settings by the last initTts; onActivityResult re-initialises speech only
	 * when the stored voice differs from it.
	 */
	private TtsEngineInfo appliedVoice;
	
	
	
	/**
	 * Shows a two-checkbox dialog (Pali text, verse) and copies or shares the chosen parts. The
	 * choice is a bit mask kept in settings: bit 0 is Pali and bit 1 is the verse. Each chosen
	 * part is followed by a blank line.
	 */
	private void showCopyShareDialog(final boolean copy) {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		
		CharSequence[] items = new CharSequence[] {
				getString(R.string.pali_text),
				getString(R.string.verse),
		};
		
		// Held in a one-element array so the anonymous listeners below can change it.
		final int[] verseCopy = new int[] { SettingsActivity.getVerseCopy(this) };
		boolean[] checks = new boolean[] {
				(verseCopy[0] & 1) > 0,
				(verseCopy[0] & 2) > 0
		};
		// Keeps only the two bits the dialog shows, so the mask matches the checkbox states.
		verseCopy[0] &= 3;
		
		dialog.setTitle(copy ? R.string.copy : R.string.share);

		DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if (isChecked) {
					// Checking item which sets bit 1 << which; for example, checking the verse box
					// (which 1) on mask 1 gives 3.
					verseCopy[0] |= 1 << which;
				}
				else {
					// Subtracting equals clearing here because the box was checked, so its bit is
					// set; for example, unchecking Pali on mask 3 gives 2.
					verseCopy[0] -= 1 << which;
				}
				((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(verseCopy[0] > 0);
			}
		};
		
		dialog.setMultiChoiceItems(items, checks, listener);
		
		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saves the choice first, so the next opening pre-checks the same boxes.
				SettingsActivity.setVerseCopy(MainActivity.this, verseCopy[0]);
				
				// The subject pairs the app name with the verse number shown on the verse page.
				String subject = String.format("%s (%s)", getString(R.string.app_name_generic), verseNumberView.getText());
				String text = "";
				if ((verseCopy[0] & 1) > 0) {
					// Line breaks are turned into CRLF pairs in the output text.
					text += paliView.getText().toString().replace("\n", "\r\n") + "\r\n\r\n";
				}
				if ((verseCopy[0] & 2) > 0) {
					text += verseView.getText().toString().replace("\n", "\r\n") + "\r\n\r\n";
				}
				if ((verseCopy[0] & 4) > 0) {
					text += storyView.getText().toString().replace("\n", "\r\n") + "\r\n\r\n";
				}
				// Copying puts the subject at the top of the clipboard text; sharing passes it
				// separately as EXTRA_SUBJECT.
				if (copy) {
					CompatApi.copyToClipboard(MainActivity.this, subject + "\r\n\r\n" + text);
					showToast(getString(R.string.copied_to_clipboard));
				}
				else {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					sendIntent.putExtra(Intent.EXTRA_TEXT, text);
					startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
				}
			}
		};

		dialog.setPositiveButton(R.string.ok, buttonListener);
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		dialog.show();
		
	}

	/**
	 * Shows note HTML in an alert using the app typeface and the static verseTextSize. The message
	 * view is looked up after show(), once the dialog has built its content.
	 */
	public static void showNoteDialog(Context context, String text) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(CompatApi.fromHtml(text, 0));
        alertDialog.setTitle(R.string.note);
        alertDialog.setIcon(R.drawable.info);
        alertDialog.show();
        TextView message = (TextView)alertDialog.findViewById(android.R.id.message);
        message.setTypeface(SettingsActivity.getTypeface(context));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, verseTextSize);
        
	}
	/**
	 * Queues a reading of the current chapter from index verseNo to its end. The chapter intro is
	 * queued first under DP0 with QUEUE_FLUSH, which drops any earlier speech. Each verse then
	 * adds a one-second silence and its spoken text under the next two ids. For example, three
	 * verses from 0 give DP0 through DP6, so currentUtteranceId ends as DP6. Queueing stops at the
	 * first call that does not return SUCCESS.
	 */
	private void speakVerses(int verseNo) {
    	// With no intro set since the chapter was loaded, the chapter range is spoken instead.
    	if (chapterIntro.length() <= 0) {
    		chapterIntro = chapterRange;
    	}
    	String numberInChapter = null;
    	if (DhammapadaService.queueSpeech(chapterIntro, TextToSpeech.QUEUE_FLUSH, TTS_START_UTTERANCE_ID) == TextToSpeech.SUCCESS) {
    		
    		ttsButton.setImageResource(R.drawable.ic_speak_on);
     		
    		currentUtteranceId = TTS_START_UTTERANCE_ID;
    		ttsStopRequested = false;
    		int id = 1;
        	for (int i = verseNo; i < verses.size(); i++) {
            	Verse verse  = verses.get(i);
        		numberInChapter = verse.numberInChapter;
            	String verseText = verse.text;
            	// Each pronunciation selector that marks this verse replaces its label in the text
            	// with its detail, ignoring case.
            	for (VerseSelector vs : paliFilters) {
    				if (vs.isMarked(chapter, i)) {
    					verseText = verseText.replaceAll("(?i)" + vs.label, vs.detail);
    				}
    			}
            	// A range such as "5-6" is spoken with verseRangeSep in place of the dash, which
            	// is the localized "to" with spaces around it.
            	String newSpeech = String.format("%s %s. %s", verseLabel, numberInChapter.replace("-", verseRangeSep), verseText);
            	currentUtteranceId = TTS_UTTERANCE_ID_PREFIX + id++;
            	if (DhammapadaService.playSilence(1000L, TextToSpeech.QUEUE_ADD, currentUtteranceId) != TextToSpeech.SUCCESS) {
            		break;
            	}
            	currentUtteranceId = TTS_UTTERANCE_ID_PREFIX + id++;
            	
            	if (DhammapadaService.queueSpeech(newSpeech, TextToSpeech.QUEUE_ADD, currentUtteranceId) != TextToSpeech.SUCCESS) {
            		break;
            	}
        	}
    	}
	}
	
	/**
	 * Speaks the verse page. The intro, verse label, number and verse text go out as one flushed
	 * utterance, DP0, followed by the story text in chunks numbered from DP1. If the story is
	 * empty, currentUtteranceId stays DP0, so that utterance's onDone ends the reading.
	 */
	private void speakVerse() {
		if (chapterIntro.length() <= 0) {
			chapterIntro = chapterRange;
		}
    	// The verse text is filtered by selectors that mark verse; the story is filtered further
    	// down by selectors that allow activeVerse.
    	String vt = verseText;
    	for (VerseSelector vs : paliFilters) {
			if (vs.isMarked(chapter, verse)) {
				vt = vt.replaceAll("(?i)" + vs.label, vs.detail);
			}
		}
		String newSpeech = String.format("%s. %s %s. %s", chapterIntro, verseLabel, verseIndexText.replace("-", verseRangeSep), vt);
    	if (DhammapadaService.queueSpeech(newSpeech, TextToSpeech.QUEUE_FLUSH, TTS_START_UTTERANCE_ID) == TextToSpeech.SUCCESS) {
    		ttsButton.setImageResource(R.drawable.ic_speak_on);
    		currentUtteranceId = TTS_START_UTTERANCE_ID;
    		// Asterisks in the story text are removed before it is spoken.
    		String text = storyView.getText().toString().replace("*", "");
    		for (VerseSelector vs : paliFilters) {
    			if (vs.isAllowed(chapter, activeVerse)) {
    				text = text.replaceAll("(?i)" + vs.label, vs.detail);
    			}
    		}
    		int pos = 0;
    		int id = 1;
    		// long text is queued in chunks, each ending at a full stop where possible
    		while (pos < text.length()) {
        		String tts;
    			int chunkSize;
    			if (text.length() - pos <= MAX_TEXT_CHUNK_SIZE) {
    				chunkSize = text.length() - pos;
    			}
    			else {
    				// The window is 499 characters long and the chunk ends just after its last
    				// full stop. For example, with 1200 characters left and the last '.' at window
    				// index 450, 451 characters are queued and pos becomes 451. With no '.', a
    				// full 500 characters are taken, and a remainder of 500 or less goes out
    				// whole.
    				String window = text.substring(pos, pos + MAX_TEXT_CHUNK_SIZE - 1);
    				int index = window.lastIndexOf(".");
    				if (index == -1) {
    					chunkSize = MAX_TEXT_CHUNK_SIZE;
    				}
    				else {
    					chunkSize = index + 1;
    					
    				}
    			}
				tts = text.substring(pos, pos + chunkSize);
	        	// currentUtteranceId moves on only after a chunk is queued, so onDone waits for
	        	// the last chunk that was actually accepted.
	        	if (DhammapadaService.queueSpeech(tts, TextToSpeech.QUEUE_ADD, TTS_UTTERANCE_ID_PREFIX + id) != TextToSpeech.SUCCESS) {
					break;
				}
	        	currentUtteranceId = TTS_UTTERANCE_ID_PREFIX + id++;
        		pos += chunkSize;
    		}
    		// The stop flag is cleared only once speech has started.
    		ttsStopRequested = false;
    	}
    	else {
    		showToast(getString(R.string.text_to_speech_error));
    	}
	}

	/**
	 * Reads the chapter's stored favorites mask through the application context, so the background
	 * favorites task can call it without an activity; a positive mask means at least one verse is
	 * marked.
	 */
	static boolean hasChapterFavorites(int chapter) {
		Context context = DhammapadaApplication.getAppContext();
		return SettingsActivity.getFavorite(context, chapter) > 0;
	}
	
	/**
	 * Static form of isFavorite for the background task, reading the in-memory mask. For example,
	 * mask 5 (binary 101) and verse 2 give 4 & 5 = 4, so the result is true.
	 */
	public static boolean isFavoriteBit(int chapter, int verse) {
        long bits = favoriteBits.get(chapter);
        return (bits & 1L << verse) > 0;
	}

	/**
	 * Wires the side drawer. Drawer rows and the three footer buttons map to menu ids that
	 * onMenuAction handles, and each closes the drawer before acting.
	 */
	private void initViews() {
       drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
       // A tap on the space beside the drawer closes it.
       findViewById(R.id.drawerSpace).setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			closeDrawer();
		}
	});
      drawerList = (ListView)findViewById(R.id.list_view_menu);
      drawerItems = new ArrayList<>(6);
      drawerItems.add(new DrawerItem(R.id.menu_bookmark, getString(R.string.go_to_bookmark), R.drawable.ic_menu_bookmark));
      drawerItems.add(new DrawerItem(R.id.menu_chapters, getString(R.string.chapters), R.drawable.ic_menu_home));
      drawerItems.add(new DrawerItem(R.id.menu_favorites, getString(R.string.favorites), R.drawable.ic_menu_favorite));
      drawerItems.add(new DrawerItem(R.id.menu_rate_app, getString(R.string.rate), R.drawable.ic_menu_star, true));
      drawerItems.add(new DrawerItem(R.id.menu_share_app, getString(R.string.share), R.drawable.ic_menu_share));
      DrawerMenuAdapter adapter = new DrawerMenuAdapter(this, R.layout.drawer_menu_item, drawerItems);
      drawerList.setAdapter(adapter);
      drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int resId = drawerItems.get(position).getId();
			closeDrawer();
			onMenuAction(resId);
		}
      });
      // Each footer button carries its menu id as its tag, so one listener serves all three.
      OnClickListener exitListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int resId = (Integer)v.getTag();
			closeDrawer();
			onMenuAction(resId);
		}
      };
      Button button = (Button)findViewById(R.id.buttonExit);
      button.setTag(R.id.menu_exit);
      button.setOnClickListener(exitListener);
      button = (Button)findViewById(R.id.buttonSettings);
      button.setTag(R.id.menu_preferences);
      button.setOnClickListener(exitListener);
      button = (Button)findViewById(R.id.buttonAbout);
      button.setTag(R.id.menu_about);
      button.setOnClickListener(exitListener);
	}

	/**
	 * Chinese changes two rules: a one-character minimum search length, and no word-boundary check
	 * when note labels are linked.
	 */
	private boolean isChinese() {
		return languageCode.equals("zh");
	}
	
	/**
	 * Refills the shared verses list in place, because verseAdapter holds the same list, then
	 * refreshes the header. The next-chapter button is enabled up to chapter 25 and the
	 * previous-chapter button from chapter 2, for 26 chapters. The intro is cleared so the next
	 * reading uses the new range.
	 */
	private void loadChapter(int chapter) {
		verses.clear();
		ArrayList<Verse> list = ResourceUtils.loadVerses(this, chapter);
		verses.addAll(list);
		list.clear();
		verseAdapter.notifyDataSetChanged();
		updateChapterHeader();
		this.nextChapterButton.setEnabled(chapter <= 25);
		this.prevChapterButton.setEnabled(chapter > 1);
		chapterIntro = "";
	} 

	private void loadChapters() {
		chapterInfos = ResourceUtils.loadIndexEntries(this);
	}

	/**
	 * A bookmark is encoded as chapter * 100 + verse; for example, chapter 3, verse 7 is 307, so
	 * the icon lights only on that exact verse.
	 */
	private void updateBookmarkIcon() {
		int bookmark = SettingsActivity.getBookmark(this);
		int verseId = chapter * 100 + verse;
		bookmarkButton.setImageResource(bookmark == verseId ? R.drawable.ic_bookmark_on : R.drawable.ic_bookmark);
	}

	/**
	 * The filled icon shows when the current verse's bit is set in the cached mask.
	 */
	private void updateFavoriteIcon() {
		favoriteButton.setImageResource(isFavorite(chapter, verse) ? R.drawable.ic_favorite_on : R.drawable.ic_favorite);
	}

	private void updateSearchHighlights() {
		StringBuilder verseNotes = new StringBuilder();
		StringBuilder storyNotes = new StringBuilder();
		for (VerseSelector vs : noteFilters) {
			if (vs.isMarked(chapter, verse)) {
				if (verseNotes.length() > 0) {
					verseNotes.append('|');
				}
				verseNotes.append(vs.label.replace("*", "\\*"));
			}
			if (vs.isAllowed(chapter, activeVerse)) {
				if (storyNotes.length() > 0) {
					storyNotes.append('|');
				}
				storyNotes.append(vs.label.replace("*", "\\*"));
			}
		}
		if (verseNotes.length() > 0) {
			verseNotes.insert(0, "(?i)");
			Pattern pattern = Pattern.compile(verseNotes.toString());
			Linkify.addLinks(verseView, pattern, "content://", matchFilter, transformFilter);
		}
		if (storyNotes.length() > 0) {
			storyNotes.insert(0, "(?i)");
			Pattern pattern = Pattern.compile(storyNotes.toString());
			Linkify.addLinks(storyView, pattern, "content://", matchFilter, transformFilter);
		}
	}

	/**
	 * Posted to the UI thread so it can be called from any thread. The button shows only when
	 * speech is available and the verse or verse-list page is displayed, and its icon follows
	 * whether the service is speaking.
	 */
	private void updateTtsButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int visibility = View.GONE;
				if (ttsAvailable) {
					int pos = viewFlipper.getDisplayedChild();
					if (pos == VIEW_VERSE || (pos == VIEW_VERSES)) {
						visibility = View.VISIBLE;
						ttsButton.setImageResource(DhammapadaService.isSpeaking() ? R.drawable.ic_speak_on : R.drawable.ic_speak);
					}
				}
				ttsButton.setVisibility(visibility);
			}
		});
	}
	
	/**
	 * Fills the verse page from verses[verse] and refreshes its icons, number, Pali and verse
	 * text. It also records the text, number and activeVerse that speech uses. If speech is
	 * available and not stopped, it clicks the speak button, which is how continuous reading
	 * starts the next verse. An out-of-range verse leaves the page as it was but still updates the
	 * arrows.
	 */
	private void showVerse() {
		if (verse >= 0 && verse < verses.size()) {
			updateFavoriteIcon();
			updateBookmarkIcon();
			updateTtsButton();
			Verse item = verses.get(verse);
			String indexText = item.number;
			// On screens narrower than 300 dp, a verse range wraps after its dash.
			if (screenWidthDp < 300) {
				indexText = indexText.replace("-", "-\n");
			}
			verseNumberView.setText(indexText);
			if (showPali) {
				if (paliLayout.getVisibility() != View.VISIBLE) {
					paliLayout.setVisibility(View.VISIBLE);
				}
			}
			else {
				if (paliLayout.getVisibility() != View.GONE) {
					paliLayout.setVisibility(View.GONE);
				}
			}
			if (showDiacritics) {
				paliView.setText(item.pali);
			}
			else {
				paliView.setText(ResourceUtils.stripDiacritics(item.pali));
			}
			verseView.setText(CompatApi.fromHtml(item.text.replace("\n", "<br/>"), 0));
			verseText = item.text;
			activeVerse = verse;
			verseIndexText = item.numberInChapter;
			verseIndexView.setText(verseIndexText);
			// Each new verse starts scrolled to the top.
			verseScroll.scrollTo(0, 0);
			if (ttsAvailable) {
				if (!ttsStopRequested) {
					ttsButton.performClick();
				}
			}
			// Runs after the text is set, because Linkify works on the view's current text.
			updateSearchHighlights();
		}
		// Next is disabled only on the last verse of chapter 26, and Previous only on the first
		// verse of chapter 1; at chapter edges the buttons move across chapters.
		nextVerseButton.setEnabled(chapter < 26 || verse < verses.size() - 1);
		prevVerseButton.setEnabled(chapter > 1 || verse > 0);
	}

	/**
	 * With no chapter loaded (chapter 0), the header is left unchanged; otherwise both title views
	 * get the same formatted title, subtitle and range.
	 */
	private void updateChapterHeader() {
		if (chapter > 0) {
			ChapterInfo info = chapterInfos.get(chapter - 1);
			chapterTitle = info.title;
			chapterSubtitle = info.subtitle; 
			chapterRange = info.range;
			title2View.setText(String.format(title2Format, chapterTitle, chapterSubtitle, chapterRange));
			chapterTitle2View.setText(String.format(title2Format, chapterTitle, chapterSubtitle, chapterRange));
		}
	}

	/**
	 * Decodes the chosen background each time and sets its alpha to 64 of 255 before centering it.
	 * When backgrounds are off, a null drawable clears the flipper's background.
	 */
	private void updateBackground() {
		BitmapDrawable background = null;
		if (showBackground) {
			int resId = SettingsActivity.getBackgroundResource(this);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
			bmp = ResourceUtils.withAlpha(bmp, 64);
			background = new BitmapDrawable(getResources(), bmp);
			background.setGravity(Gravity.CENTER);
		}
		CompatApi.setBackground(viewFlipper, background);
	}
	
	/**
	 * The bottom padding is the Pali view's text size in pixels, read before the new size is
	 * applied, so it follows the previous size. Left, right and top padding are copied from
	 * verseView, and all three text views get the same size and padding.
	 */
	private void applyTextSize() {
		
		int l = verseView.getPaddingLeft();
		int r = verseView.getPaddingRight();
		int t = verseView.getPaddingTop();
		int b = Math.round(paliView.getTextSize());
		
		paliView.setTextSize(TypedValue.COMPLEX_UNIT_SP, verseTextSize);
		paliView.setPadding(l, t, r, b);
		
		verseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, verseTextSize);
		verseView.setPadding(l, t, r, b);
		
		storyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, verseTextSize);
		storyView.setPadding(l, t, r, b);
		
	}
	
	/**
	 * Applies the chosen typeface and picks the title formats by measuring fifty '0' characters in
	 * bold at each title size. For example, on a 1080 px screen a 950 px measurement selects the
	 * single-line format. It needs the screen fields, which updateScreenMetrics sets before
	 * calling it.
	 */
	private void applyTypography() {
		
		Typeface tf = SettingsActivity.getTypeface(this);
		
		titleView.setTypeface(tf, Typeface.BOLD);
		title2View.setTypeface(tf, Typeface.BOLD);
		chapterTitle2View.setTypeface(tf, Typeface.BOLD);
		char[] chars = new char[50];
		Arrays.fill(chars, '0');
		String measureText = new String(chars);
		int w = ResourceUtils.measureTextWidth(measureText, getResources().getDimensionPixelSize(R.dimen.title1_size), tf, Typeface.BOLD);
		title1Format = w < screenWidthPx ? singleLineFormat : dualLineFormat;
		w = ResourceUtils.measureTextWidth(measureText, getResources().getDimensionPixelSize(R.dimen.title2_size), tf, Typeface.BOLD);
		title2Format = w <screenWidthPx ? singleLineFormat : dualLineFormat;
		chapterAdapter.setFormat(title1Format);
		verseNumberView.setTypeface(tf);
		// The verse number view may take the screen width minus 200 dp, converted to pixels. Its
		// minimum width is that of " 000-000 ", capped at the maximum.
		int maxWidth = Math.round((screenWidthDp - 200) * density);
		verseNumberView.setMaxWidth(maxWidth);
		w = ResourceUtils.measureTextWidth(" 000-000 ", getResources().getDimensionPixelSize(R.dimen.title2_size), tf, Typeface.NORMAL);
		if (w > maxWidth) w = maxWidth;
		verseNumberView.setMinWidth(w);
		verseView.setTypeface(tf);
		paliView.setTypeface(tf, Typeface.ITALIC);
		verseIndexView.setTypeface(tf);
		storyView.setTypeface(tf);
		// Every adapter is refreshed so list rows redraw with the new typeface and formats.
		chapterAdapter.notifyDataSetChanged();
		verseAdapter.notifyDataSetChanged();
		searchAdapter.notifyDataSetChanged();
		favoritesAdapter.notifyDataSetChanged();
	}
	

	/**
	 * Pushes the justification setting to both text views and to the verse and favorites adapters,
	 * then redraws each list, including search results.
	 */
	private void applyJustification() {
		verseView.setJustified(verseJustified);
		storyView.setJustified(verseJustified);
		verseAdapter.setJustified(verseJustified);
		verseAdapter.notifyDataSetChanged();
		favoritesAdapter.setJustified(verseJustified);
		favoritesAdapter.notifyDataSetChanged();
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Compares each stored setting with the cached field and reapplies only what changed. Pali
	 * display, diacritics and justification all redraw the verse and rerun any active search,
	 * since showPali also decides whether Pali text is searched. On the first call from onCreate,
	 * keepScreenOn still has its default false, so the flag is added if the setting is on.
	 */
	private void applyPreferences() {
		boolean changed = false;
		boolean changedVerse = false;

		int newTypefaceSetting = SettingsActivity.getTypefaceSetting(this);
		if (newTypefaceSetting != typefaceSetting) {
			typefaceSetting = newTypefaceSetting;
			applyTypography();
		}

		int newVerseTextSize = SettingsActivity.getVerseTextSize(this);
		if (newVerseTextSize != verseTextSize) {
			verseTextSize = newVerseTextSize;
			applyTextSize();
		}
		
		boolean newKeepScreenOn = SettingsActivity.isKeepScreenOn(this);
		if (newKeepScreenOn != keepScreenOn) {
			keepScreenOn = newKeepScreenOn;
			if (keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		}


		boolean newShowBackground = SettingsActivity.showBackground(this);
		int newBackgroundSetting = SettingsActivity.getBackgroundSetting(this);
		if (newShowBackground != showBackground || newBackgroundSetting != backgroundSetting) {
			backgroundSetting = newBackgroundSetting;
			showBackground = newShowBackground;
			updateBackground();
		}

		ttsContinuous = SettingsActivity.isTtsContinuous(this);
		
		boolean newShowPali = SettingsActivity.showPali(this);
		boolean newShowDiacritics = SettingsActivity.showDiacritics(this);
		boolean newJustification = SettingsActivity.isVerseJustified(this);
		if (newShowPali != showPali) {
			showPali = newShowPali;
			changed = true;
			changedVerse = true;
		}
		if (newShowDiacritics != showDiacritics) {
			showDiacritics = newShowDiacritics;
			changed = true;
			changedVerse = true;
		}
		if (newJustification != verseJustified) {
			verseJustified = newJustification;
			applyJustification();
			changed = true;
			changedVerse = true;
		}
		
		if (changed) {
			if (changedVerse) {
				showVerse();
			}
			if (searchQuery.length() > 0) {
				runSearch();
			}
		}
		
	}

	private void closeDrawer() {
		drawerLayout.closeDrawer(Gravity.START);
	}
	
	/**
	 * Copies the stored mask of each of the 26 chapters into the cache; onCreate runs this before
	 * any favorite check.
	 */
	void loadFavoriteBits() {
		for (int chapter = 1; chapter <= 26; chapter++) {
			long bit = SettingsActivity.getFavorite(this, chapter);
			favoriteBits.put(chapter, bit);
		}
	}
	
	/**
	 * Shows "result: query" with the query in bold italic, empties the results, and sets the empty
	 * view to "searching". It then scans all 26 chapters on a background task. A verse matches
	 * when its text contains the query, ignoring case. When Pali is shown, its diacritic-free Pali
	 * text is also tested.
	 */
	void runSearch() {
		TextView tv = (TextView) findViewById(R.id.tvResult);
		String text = getString(R.string.search_result);
		SpannableString str = new SpannableString(text + " " + searchQuery);
		str.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), text.length(), str.length(), 0);
		tv.setText(str);
		searchAdapter.clear();
		searchAdapter.notifyDataSetChanged();
		searchAdapter.setQuery(searchQuery);
		emptyResultsView.setText(R.string.searching);
		class SearchTask extends BackgroundTask<Integer, Integer> {
			
			int chapterNo = 1;
			ArrayList<Verse> results = new ArrayList<>();
			
			@Override
			protected Integer doInBackground() {
		    	int n = 0;
					while (chapterNo <= 26) {
						ArrayList<Verse> verses = ResourceUtils.loadVerses(DhammapadaApplication.getAppContext(), chapterNo);
						// the query is matched as literal text
						String chapterSearchQuery = Pattern.quote(searchQuery);
						for (int i = 0; i < verses.size(); i++) {
							Verse verse = verses.get(i);
							// With the 's' flag, .* also crosses line breaks, so multi-line verses
							// match anywhere in their text.
							boolean match = verse.text.matches("(?is).*" + chapterSearchQuery + ".*");
							if (!match && showPali) {
								match = ResourceUtils.stripDiacritics(verse.pali).matches("(?is).*" + chapterSearchQuery + ".*"); 
							}
							if (match) {
								// The chapter subtitle is stored in each match for the result row.
								verse.book = chapterInfos.get(chapterNo - 1).subtitle;
								results.add(verse);
								n++;
							}
						}
						verses.clear();
						chapterNo++;
					}
				return n;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				// Results are gathered in a separate list and added to the adapter only in
				// onPostExecute, never in doInBackground.
				// Cleared again so a search that finished earlier leaves none of its results.
				searchAdapter.clear();
				if (result > 0) {
					for (int i = 0; i < results.size(); i++) {
						searchAdapter.add(results.get(i));
					}
					searchAdapter.notifyDataSetChanged();
				}
				else {
					// With no matches, the empty view's text changes from searching to no results.
					emptyResultsView.setText(R.string.no_results);
				}
			}
		}
		TaskExecutor.getInstance().execute(new SearchTask());
	}

	/**
	 * Empties the favorites list, then loads it on a background task. A chapter is skipped when
	 * its stored mask is not positive; otherwise its verses are loaded and those whose bit is set
	 * in the in-memory cache are kept. setFavorite updates cache and settings together, so both
	 * sources agree.
	 */
	void loadFavoriteVerses() {
		
		favoritesAdapter.clear();
		favoritesAdapter.notifyDataSetChanged();
		
		class FavoriteTask extends BackgroundTask<Integer, Integer> {
			
			private ArrayList<Verse> favorites = new ArrayList<>();
			
			@Override
			protected Integer doInBackground() {
				// The list is reset at the start of the task before chapters are read.
				favorites.clear();
		    	int n = 0;
		    	for (int chapterNo = 1; chapterNo <= 26; chapterNo++) {
		    		if (hasChapterFavorites(chapterNo)) {
						ArrayList<Verse> list = ResourceUtils.loadVerses(DhammapadaApplication.getAppContext(), chapterNo);
		    			for (int j = 0; j < list.size(); j++) {
		    				if (isFavoriteBit(chapterNo, j)) {
		    					Verse verse = list.get(j);
		    					verse.book = chapterInfos.get(chapterNo - 1).subtitle;
		    					favorites.add(verse);
		    					n++;
		    				}
		    			}
		    			list.clear();
		    		}
		    	}
				return n;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				if (result > 0) {
					for (int i = 0; i < favorites.size(); i++) {
						favoritesAdapter.add(favorites.get(i));
					}
					favoritesAdapter.notifyDataSetChanged();
				}
			}
		}
		TaskExecutor.getInstance().execute(new FavoriteTask());
	}

	void saveFavoriteBits(int chapter) {
        SettingsActivity.setFavorite(this, chapter, favoriteBits.get(chapter));
	}
	
	/**
	 * Sets or clears one verse bit, then persists the chapter's mask at once. For example, mask 4
	 * with verse 0 set gives 5, and mask 5 with verse 2 cleared gives 1.
	 */
	void setFavorite(int chapter, int verse, boolean value) {
        long bits;
        if (value) {
            bits = favoriteBits.get(chapter) | (1L << verse);
        } else {
            bits = favoriteBits.get(chapter) & ~(1L << verse);
        }
        favoriteBits.put(chapter, bits);
        saveFavoriteBits(chapter);
	}
	
	/**
	 * Every page change stops speech first. An animation argument of 0 means no animation; a
	 * negative animOut leaves the previous out-animation in place. Favorite, bookmark and more
	 * buttons show only on the verse page, where search is hidden. The app icon spins only while
	 * About is shown.
	 */
	void showPage(int page, int animIn, int animOut) {
		stopSpeaking();
		if (animIn == 0) {
			viewFlipper.setInAnimation(null);
		}
		else {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, animIn));
		}
		if (animOut == 0) {
			viewFlipper.setOutAnimation(null);
		}
		else if (animOut > 0) {
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, animOut));
		}
		// Opening About remembers the page to return to. When About is already shown, the
		// earlier return page is kept.
		if (page == VIEW_ABOUT) {
			int view = viewFlipper.getDisplayedChild();
			if (view != VIEW_ABOUT) {
				backView = view;
			}
		}
		viewFlipper.setDisplayedChild(page);
		favoriteButton.setVisibility(page == VIEW_VERSE ? View.VISIBLE : View.GONE);
		bookmarkButton.setVisibility(page == VIEW_VERSE ? View.VISIBLE : View.GONE);
		updateTtsButton();
		searchButton.setVisibility(page == VIEW_VERSE ? View.GONE : View.VISIBLE);
		moreButton.setVisibility(page == VIEW_VERSE ? View.VISIBLE : View.GONE);
		if (page == VIEW_ABOUT) {
			iconAppView.startAnimation(iconRotation);
		}
		else {
			iconAppView.clearAnimation();
		}
	}
	
	/**
	 * Asks for a search query. OK stays disabled until the text reaches minSearchLength. The query
	 * is stored without diacritics, so it is compared with diacritic-free Pali. The dialog
	 * switches to the results page if needed before running the search.
	 */
	void showSearchDialog() {
		final InputDialog dialog = new InputDialog(this);
		dialog.setIcon(R.drawable.ic_menu_search);
		dialog.setTitle(R.string.search);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				searchQuery = ResourceUtils.stripDiacritics(dialog.readInputText());
				if (viewFlipper.getDisplayedChild() != VIEW_SEARCH_RESULT) {
					showPage(VIEW_SEARCH_RESULT, R.anim.abc_fade_in, R.anim.abc_fade_out);
				}
				runSearch();
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
			}
		});
		dialog.show();
		Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// The button exists only after show(). Because the watcher is added before the old query
		// is filled in, a prefilled query re-enables OK right away.
		button.setEnabled(false);
	    final EditText text = dialog.findInputField();
	    text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				ok.setEnabled(s.length() >= minSearchLength);
			}
		});
	    if (searchQuery.length() > 0) {
	    	text.setText(searchQuery);
	    	text.setSelection(searchQuery.length());
	    }
	    // Posted so the focus request and the synthetic center key-up run after the dialog's field
	    // is attached.
	    text.post(new Runnable() {
	         @Override 
	         public void run() {
	             text.requestFocus();
	             text.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
	         }
	    });		
	}

	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Chooses the speech locale and voice and sets ttsAvailable. If the engine supports the app's
	 * language and country, that locale is used and saved as the speech language when none is
	 * stored. A stored locale takes priority and is applied by voice on Lollipop and later when a
	 * voice is stored, or by language otherwise. Without a stored locale, result stays
	 * LANG_NOT_SUPPORTED and the unsupported-language toast appears.
	 */
	public void initTts() {
		try {
			int result = TextToSpeech.LANG_NOT_SUPPORTED;
			
			locale = SettingsActivity.getTtsLocale(this);
			
	    	// This local variable shadows the field, which the method reaches as this.locale.
	    	Locale locale = new Locale(languageCode, getString(R.string.locale_country));
        	if (DhammapadaService.isLanguageAvailable(locale) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
    			if (this.locale == null) {
            		SettingsActivity.setTtsLanguage(this, String.format("%s_%s", locale.getLanguage(), locale.getCountry()));
    			}
            	this.locale = locale;
        	}
        	else {
    			Locale[] locales = Locale.getAvailableLocales();
    			if (this.locale == null) {
        			this.locale = new Locale(languageCode, getString(R.string.locale_country));
    			}
        		for (Locale loc : locales) {
        			try {
    	            	if (loc.getLanguage().equals(languageCode)) {
    	            		if (DhammapadaService.isLanguageAvailable(loc) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
    	            			if (this.locale == null) {
    	            				this.locale = loc;
    	            			}
    	            		}
    	            	}
        			}
        			catch (Exception e) {
        				
        			}
        		}
        	}
        	if (this.locale == null) {
    			this.locale = new Locale(languageCode);
        	}
        	
        	try {
    			Locale storedLocale = SettingsActivity.getTtsLocale(this);
        		TtsEngineInfo ttsVoice = SettingsActivity.getTtsVoice(this);
        		appliedVoice = ttsVoice;
    			if (storedLocale != null) {
    				this.locale = storedLocale;
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ttsVoice != null) {
    	    			result = DhammapadaService.setVoice(ttsVoice);
    				}
    				else {
    	    			result = DhammapadaService.setLanguage(this.locale);
    				}
    			}
        	}
        	catch (Exception e) {
        		result = TextToSpeech.LANG_NOT_SUPPORTED;
        	}

			
			// Language results of zero or more mean the language is available, and setVoice
			// returns SUCCESS (0); negative values disable speech.
			ttsAvailable = result >= 0;
			
			if (ttsAvailable) {
				updateTtsButton();
			}
			else {
				if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
					showToast(getString(R.string.language_not_supported));
				}
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Same bit test as isFavoriteBit; Verse rows call it through Verse.checker.
	 */
	@Override
	public boolean isFavorite(int chapter, int verse) {
        long bits = favoriteBits.get(chapter);
        return (bits & 1L << verse) > 0;
	}
	
	@Override
	public void onUnfavorite(int chapter, int verse) {
		setFavorite(chapter, verse, false);
	}

	/**
	 * Converts the screen width to dp, for example 1080 px at density 3.0 gives 360 dp. It then
	 * redoes everything that depends on width: background, typography, justification and the
	 * chapter header.
	 */
	public void updateScreenMetrics() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidthPx = metrics.widthPixels;
		screenWidthDp = metrics.widthPixels / density;
		updateBackground();
		applyTypography();
		applyJustification();
		updateChapterHeader();
	}

	/**
	 * Only onDone changes speech state; start and error events are ignored.
	 */
	@Override
	public void onStart(String utteranceId) {
	}

	@Override
	public void onError(String utteranceId, int errorCode) {
	}

	@Override
	public void onFavoriteToggled(int chapter, int verse) {
		setFavorite(chapter, verse, !isFavorite(chapter, verse));
	}

	/**
	 * Single dispatcher for drawer rows, footer buttons, the popup menu, and the options and
	 * context menus; every path returns true.
	 */
	public boolean onMenuAction(int itemId) {

		String msg;

		switch (itemId) {
			case R.id.menu_about:
				if (viewFlipper.getDisplayedChild() != VIEW_ABOUT) {
					showPage(VIEW_ABOUT, R.anim.abc_fade_in, R.anim.abc_fade_out);
				}
				break;
			case R.id.menu_search:
				searchClickListener.onClick(searchButton);
				return true;
			case R.id.menu_exit:
				// Exit shows a custom toast, with the Pali line first when Pali is on, and calls
				// finish 500 ms later. exitPending stops repeated back presses from stacking
				// toasts.
				if (!exitPending) {
					View view = this.getLayoutInflater().inflate(R.layout.toast, (ViewGroup)findViewById(R.id.toastContainer));
					TextView textView = (TextView)view.findViewById(R.id.textViewText);
					textView.setTypeface(SettingsActivity.getTypeface(this));
					SpannableStringBuilder builder = new SpannableStringBuilder();
					if (showPali) {
						msg = getString(R.string.exit_toast_msg_pali);
						if (!showDiacritics) {
							msg = ResourceUtils.stripDiacritics(msg);
						}
						builder.append(msg);
						builder.append("\n");
						// The italic span covers only the Pali message, not the line break that
						// follows it.
						builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					}
					builder.append(getString(R.string.exit_toast_msg));
					textView.setText(builder);
					Toast toast = new Toast(this);
					toast.setView(view);
					toast.show();
					new Handler().postDelayed(new Runnable() {  
						@Override
						public void run() {
							finish();
						}
					}, 500);
					exitPending = true;
				}
				break;
			case R.id.menu_preferences:
				Intent settingsIntent = new Intent(this, SettingsActivity.class);
				startActivityForResult(settingsIntent, REQUEST_APP_SETTINGS);
				break;
			case R.id.menu_chapters:
				showPage(VIEW_CHAPTERS, 0, 0);
				break;
			case R.id.menu_bookmark:
				// Decodes the bookmark, for example 307 into chapter 3, verse 7; 0 means no
				// bookmark is set.
				int bookmark = SettingsActivity.getBookmark(this);
				if (bookmark != 0) {
					chapter = bookmark / 100;
					verse = bookmark % 100;
					if (chapter != 0) {
						loadChapter(chapter);
						verseList.setSelection(verse);
					}
					// showPage stops speech and sets ttsStopRequested first, so the following
					// showVerse does not start reading.
					showPage(VIEW_VERSE, 0, 0);
					showVerse();
				}
				break;
			case R.id.menu_favorites:
				showPage(VIEW_FAVORITES, R.anim.abc_fade_in, R.anim.abc_fade_out);
				loadFavoriteVerses();
				break;
			case R.id.menu_rate_app:
				StoreLauncher.openStorePage(getApplicationContext(), getPackageName());
				break;
			case R.id.menu_share_app:
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
				startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
				break;
			case R.id.menu_inc_textsize:
				// Text size steps by one sp within 10 to 40 and is saved at once.
				if (verseTextSize < 40) {
					verseTextSize++;
					applyTextSize();
					SettingsActivity.setVerseTextSize(this, verseTextSize);
				}
				return true;
			case R.id.menu_dec_textsize:
				if (verseTextSize > 10) {
					verseTextSize--;
					applyTextSize();
					SettingsActivity.setVerseTextSize(this, verseTextSize);
				}
				return true;
		}

		return true;
	}

	protected void handleNoteLink(String link) {
		if (link != null) {
			String prefix = "content://" + packageId + "/note/";
			if (link.startsWith(prefix)) {
				String note = link.substring(prefix.length());
				for (VerseSelector vs : noteFilters) {
					if ((vs.isMarked(chapter, verse) || vs.isAllowed(chapter, activeVerse)) && vs.label.compareToIgnoreCase(note) == 0) {
						showNoteDialog(this, vs.detail);
						break;
					}
				}
			}
		}
	}

	/**
	 * On OK from settings, changed preferences are applied, and on Lollipop and later speech is
	 * re-initialised if the stored voice differs from appliedVoice. On RESULT_FIRST_USER, the
	 * activity restarts itself with its position, page, return page and query in the intent.
	 * SETTINGS set to 1 reopens settings after the restart, and restartIntent being set keeps
	 * onDestroy from stopping the service.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_APP_SETTINGS:
					applyPreferences();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						TtsEngineInfo ttsVoice = SettingsActivity.getTtsVoice(this);
						if (ttsVoice != null && !ttsVoice.equals(appliedVoice)) {
							initTts();
						}
					}
					break;
			}
		}
		else if (requestCode == REQUEST_APP_SETTINGS && resultCode == Activity.RESULT_FIRST_USER) {
			restartIntent = new Intent(this, MainActivity.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			}
			restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putInt("CHAPTER", chapter);
			bundle.putInt("VERSE", verse);
			bundle.putInt("VIEW", viewFlipper.getDisplayedChild());
			bundle.putInt("BACK_VIEW", backView);
			bundle.putString("SEARCH", searchQuery);
			bundle.putInt("SETTINGS", 1);
			restartIntent.putExtras(bundle);
			finish();
			startActivity(restartIntent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Screen size can change here, so every width-dependent layout is redone.
		super.onConfigurationChanged(newConfig);
		updateScreenMetrics();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (onMenuAction(item.getItemId())) {
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SettingsActivity.applyTheme(this, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // Host part of note link URLs, built by transformFilter and checked by the link listener
        // and handleNoteLink.
        packageId = "com.nortetra.dhammapada.en_buddharakkhita";
        languageCode = getString(R.string.locale_language);
        singleLineFormat = getString(R.string.title_format_single_line);
        dualLineFormat = getString(R.string.title_format_dual_line);
        verseLabel = getString(R.string.verse);
        verseRangeSep = " " + getString(R.string.verse_to) + " ";
        // Sets the default Locale of the app's process to the app's language and country.
        Locale.setDefault(new Locale(languageCode, getString(R.string.locale_country)));
        if (isChinese()) minSearchLength = 1;
        theme = SettingsActivity.getThemeSetting(this);
        typefaceSetting = SettingsActivity.getTypefaceSetting(this);
        showBackground = SettingsActivity.showBackground(this);
        backgroundSetting = SettingsActivity.getBackgroundSetting(this);
        ttsContinuous = SettingsActivity.isTtsContinuous(this);
        verseTextSize = SettingsActivity.getVerseTextSize(this);
        showPali = SettingsActivity.showPali(this);
        showDiacritics = SettingsActivity.showDiacritics(this);
        verseJustified = SettingsActivity.isVerseJustified(this);
        
        paliLayout = (LinearLayout)findViewById(R.id.linearLayoutPali);
        verseScroll = (ScrollView)findViewById(R.id.scrollView);
        iconAppView = (ImageView)findViewById(R.id.icon_app);
        appIconView = (ImageView)findViewById(R.id.imageViewAppIcon);
        appIconView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					closeDrawer();
				}
				else {
					openDrawer();
				}
			}
		});
        titleView = (TextView)findViewById(R.id.title);
        chapterList = (ListView)findViewById(R.id.listViewChapter);
        // The favorite masks and chapter headers must be loaded before the chapter adapter and any
        // favorite check use them.
        this.loadFavoriteBits();
        this.loadChapters();
        chapterAdapter = new ChapterAdapter(this, R.layout.chapter_item, chapterInfos);
        chapterList.setAdapter(chapterAdapter);
        chapterList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	int chapterNo = position + 1;
            	// A chapter is reloaded only when it changes; otherwise the list is just redrawn
            	// so favorite marks are current. Either way reading starts at the first verse.
            	if (chapter != chapterNo) {
                	chapter = chapterNo;
                	loadChapter(chapter);
            	}
            	else {
            		verseAdapter.notifyDataSetChanged();
            	}
            	verse = 0; 
            	verseList.setSelection(verse);
            	showPage(VIEW_VERSES,  R.anim.abc_slide_in_right, R.anim.abc_slide_out_left);
            }
        });

        noteFilters = ResourceUtils.loadHeadings(this, "n.txt");
        paliFilters = ResourceUtils.loadHeadings(this, "pn.txt");
			
		transformFilter = new Linkify.TransformFilter() {
			@Override
			public final String transformUrl(final Matcher match, String url) {
				return packageId + "/note/" + match.group(0);
			}
		};
        // Outside Chinese, a label is linked only as a whole word. For example, a label "art"
        // inside "start" is rejected because a letter comes before it.
        matchFilter = new Linkify.MatchFilter() {
			@Override
			public boolean acceptMatch(CharSequence s, int start, int end) {
				if (!isChinese()) {
					if (start > 0 && Character.isLetterOrDigit(s.charAt(start - 1))) {
						return false;
					}
					if (end < s.length() && Character.isLetterOrDigit(s.charAt(end))) {
						return false;
					}
				}
				return true;
			}
		};
        // Created once and shared with verseAdapter; loadChapter refills it.
        verses = new ArrayList<Verse>();
        verseAdapter = new VerseAdapter(this, R.layout.verse_item, verses);
        verseAdapter.setJustified(verseJustified);
        verseAdapter.setListener(this);
        verseList = (ListView)findViewById(R.id.listViewVerse);
        title2View = (TextView)findViewById(R.id.tvTitle2);
        title2View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
        });
        Button buttonBack = (Button) findViewById(R.id.buttonBackToChapter);
        buttonBack.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
        });
        chapterTitle2View = (TextView)findViewById(R.id.textViewChapterTitle2);
        chapterTitle2View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(VIEW_CHAPTERS, R.anim.abc_slide_in_left, R.anim.abc_slide_out_right);
				chapterList.setSelection(chapter - 1);
			}
        });
        verseNumberView = (TextView)findViewById(R.id.textViewVerseNumber);
        
        verseList.setAdapter(verseAdapter);
        verseList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	verse = position;
            	showVerse();
            	showPage(VIEW_VERSE,  R.anim.abc_slide_in_right, R.anim.abc_slide_out_left);
            }
        });
        
        ArrayList<Verse> list = new ArrayList<>();
        favoritesAdapter = new FavoriteAdapter(this, R.layout.search_item, list);
        favoritesAdapter.setJustified(verseJustified);
        favoritesAdapter.setListener(this);
        TextView tv = (TextView) findViewById(R.id.textViewEmptyFavorites);
        favoritesList = (ListView)findViewById(R.id.listViewFavorites);
        favoritesList.setEmptyView(tv);
        favoritesList.setAdapter(favoritesAdapter);
        favoritesList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opening a favorite or a search result reloads the chapter only when it differs,
				// then selects and shows the verse.
				Verse fav = favoritesAdapter.getItem(position);
				if (fav != null) {
					if (chapter != fav.chapter) {
						chapter = fav.chapter;
						loadChapter(chapter);
					}
					else {
						verseAdapter.notifyDataSetChanged();
					}
					verse = fav.verse;
					verseList.setSelection(verse);
				}
				showVerse();
				showPage(VIEW_VERSE, R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
		});

        list = new ArrayList<>();
		searchAdapter = new SearchAdapter(this, R.layout.search_item, list);
		searchAdapter.setListener(this);
		emptyResultsView = (TextView)findViewById(R.id.textViewEmptyResult);
        resultList = (ListView)findViewById(R.id.listViewResult);
        resultList.setAdapter(searchAdapter);
        resultList.setEmptyView(emptyResultsView);
        resultList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Verse sr = searchAdapter.getItem(position);
				if (sr != null) {
					if (chapter != sr.chapter) {
						chapter = sr.chapter;
						loadChapter(chapter);
					}
					else {
						verseAdapter.notifyDataSetChanged();
					}
					verse = sr.verse;
					verseList.setSelection(verse);
				}
				showVerse();
				showPage(VIEW_VERSE, R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
		});
        
		// Static hook through which Verse rows ask this activity whether a verse is a favorite.
		Verse.checker = this;

        favoriteButton = (ImageView) findViewById(R.id.buttonFavorite);
        favoriteButton.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFavorite(chapter, verse, !isFavorite(chapter, verse));
				updateFavoriteIcon();
			}
        });
        bookmarkButton = (ImageView) findViewById(R.id.buttonBookmark);
        bookmarkButton.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the current position in the chapter * 100 + verse form that
				// updateBookmarkIcon and the bookmark menu decode.
				int bookmark = chapter * 100 + verse;
				SettingsActivity.setBookmark(MainActivity.this, bookmark);
				bookmarkButton.setImageResource(R.drawable.ic_bookmark_on);
			}
        });
        moreButton = (ImageView) findViewById(R.id.buttonMoreMenu);
        moreButton.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreMenu.show(v);
			}
        });
        
        ttsButton = (ImageView)findViewById(R.id.buttonTts);
        ttsButton.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles speech. A click while speaking stops it; otherwise the verse page reads
				// the verse and story, and the verse-list page reads the chapter from its first
				// verse. Other pages do nothing.
				if (ttsAvailable) {
					if (DhammapadaService.isSpeaking()) {
						stopSpeaking();
					}
					else {
						switch (viewFlipper.getDisplayedChild()) {
							case VIEW_VERSE:
								speakVerse();
								break;
							case VIEW_VERSES:
								speakVerses(0);
								break;
						}
					}
				}
			}
        });
        
        verseView = (JustifyTextView)findViewById(R.id.textViewVerse);
        paliView = (TextView)findViewById(R.id.textViewVersePali);
        verseIndexView = (TextView)findViewById(R.id.textViewVerseIndex);

        nextVerseButton = (Button)findViewById(R.id.buttonNext);
        prevVerseButton = (Button)findViewById(R.id.buttonPrev);
        nextVerseButton.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual moves set the stop flag first, so showVerse does not start reading on its
				// own.
				ttsStopRequested = true;
				nextVerse();
			}
        });
        prevVerseButton.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				ttsStopRequested = true;
				previousVerse();
			}
        });
        
        searchButton = (ImageView) findViewById(R.id.buttonSearch);
        searchClickListener = new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If results exist and the results page is not shown, the search button opens
				// them; otherwise it opens the search dialog.
				if (viewFlipper.getDisplayedChild() != VIEW_SEARCH_RESULT && searchAdapter.getCount() > 0) {
					showPage(VIEW_SEARCH_RESULT, R.anim.abc_fade_in, R.anim.abc_fade_out);
				}
				else {
					showSearchDialog();
				}
			}
        };
        searchButton.setOnClickListener(searchClickListener);
        
        nextChapterButton = (Button)findViewById(R.id.buttonNextChapter);
        prevChapterButton = (Button)findViewById(R.id.buttonPrevChapter);
        nextChapterButton.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextChapter();
			}
        });
        prevChapterButton.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousChapter();
			}
        });
        
        Button copyButton = (Button)findViewById(R.id.buttonCopy);
        copyButton.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCopyShareDialog(true);
			}
        });

        Button shareButton = (Button)findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new ListView.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCopyShareDialog(false);
			}
        });

		storyView = (JustifyTextView)findViewById(R.id.textViewStory);
		// Theme 0 is treated as dark and gets the dark link color.
		int color = getResources().getColor(theme == 0 ? R.color.link_dark : R.color.link_light);
		paliView.setLinkTextColor(color);
		verseView.setLinkTextColor(color);
		storyView.setLinkTextColor(color);
		JustifyTextView.OnSpanClickListener linkClickListener = new JustifyTextView.OnSpanClickListener() {
			@Override
			public boolean onSpanClick(TextView textView, ClickableSpan span) {
				if (span instanceof URLSpan) {
					String link = ((URLSpan)span).getURL();
					if (link.startsWith("content://" + packageId)) {
						handleNoteLink(link);
						return true;
					}
				}
				return false;
			}
		};
		verseView.setClickableSpanListener(linkClickListener);
		storyView.setClickableSpanListener(linkClickListener);
		
		TextView version = (TextView)findViewById(R.id.textViewAppVersion);
		version.setText(String.format("%s %s", getString(R.string.version), "1.9.8"));

		
		// A full turn around the icon's center every 7.2 seconds, repeated with a linear speed.
		iconRotation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		iconRotation.setDuration(7200);
		iconRotation.setRepeatCount(RotateAnimation.INFINITE);
		iconRotation.setInterpolator(new LinearInterpolator());
        
		applyTextSize();

		// The flipper is assigned just before the first showPage, which needs it.
		viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
        showPage(VIEW_CHAPTERS, 0, 0);
        
        // Called directly to compute screen metrics and typography once at startup.
        onConfigurationChanged(getResources().getConfiguration());

        int selectorResId = theme == 0 ?
        		R.drawable.abc_list_selector_holo_dark : R.drawable.abc_list_selector_holo_light;
        drawerList.setSelector(selectorResId);
        chapterList.setSelector(selectorResId);
        verseList.setSelector(selectorResId);
        favoritesList.setSelector(selectorResId);
        resultList.setSelector(selectorResId);
        
        int bgColor = theme == 0 ?
        		getResources().getColor(R.color.background_dark) :
        		getResources().getColor(R.color.background_light);

        moreMenu = new ActionPopup(this, LinearLayout.VERTICAL);
        moreMenu.setBackgroundColor(bgColor);
        moreMenu.setTextColorResource(theme == 0 ? android.R.color.primary_text_dark : android.R.color.primary_text_light);
        moreMenu.addItem(new ActionItem(R.id.menu_search, getString(R.string.search), R.drawable.ic_menu_search));
        moreMenu.addItem(new ActionItem(R.id.menu_inc_textsize, getString(R.string.inc_text_size), R.drawable.ic_menu_inc_textsize));
        moreMenu.addItem(new ActionItem(R.id.menu_dec_textsize, getString(R.string.dec_text_size), R.drawable.ic_menu_dec_textsize));
        moreMenu.setOnItemSelectedListener(new ActionPopup.OnItemSelectedListener() {
			@Override
			public void onItemSelected(ActionItem item) {
				onMenuAction(item.getId());
			}
		});
        
		Intent intent = getIntent();
		if (intent != null) {
			// Launches from the launcher or the TV launcher start fresh; any other intent, such as
			// the restart after settings, carries state that onNewIntent restores.
			boolean restore = !(intent.hasCategory(Intent.CATEGORY_LAUNCHER) || intent.hasCategory("android.intent.category.LEANBACK_LAUNCHER"));
			if (restore) {
				onNewIntent(intent);
			}
		}
		// Runs last, when every cached setting is loaded, so it mostly acts on keepScreenOn.
		applyPreferences();		
	}

	@Override
	protected void onDestroy() {
        // The callback is cleared first; the service is stopped unless the activity is restarting
        // itself.
        DhammapadaService.setCallback(null);
		if (restartIntent == null) {
            Intent intent = new Intent(getApplicationContext(), DhammapadaService.class);
	        stopService(intent);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press acts; key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	return handleBack();
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer through the app icon's click handler.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
    		appIconView.performClick();
        	return true;
        }
        return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	    // setIntent makes getIntent return the new intent, whose extras are restored unless it
	    // came from the launcher.
	    setIntent(intent);
		boolean restore = !intent.hasCategory(Intent.CATEGORY_LAUNCHER);
		if (restore) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				restoreState(bundle);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (onMenuAction(item.getItemId())) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// After onResume has run on Ice Cream Sandwich or later, this flag is false and speech
		// continues when the activity pauses.
		if (stopTtsOnPause) {
			stopSpeaking();
		}
		super.onPause();
	}
	
	/**
	 * Back closes an open drawer first. About returns to backView, and favorites or search results
	 * go to the chapter list. The verse page goes to the verse list, and the verse list to the
	 * chapter list, by index order. On the chapter list, back triggers exit and returns false.
	 */
	public boolean handleBack() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
        	drawerLayout.closeDrawers();
        	return true;
        }
		int view = viewFlipper.getDisplayedChild();
		switch (view) {
			case VIEW_ABOUT:
				showPage(backView, R.anim.abc_fade_in, R.anim.abc_fade_out);
				return true;
			case VIEW_FAVORITES:
			case VIEW_SEARCH_RESULT:
				showPage(VIEW_CHAPTERS, R.anim.abc_fade_in, R.anim.abc_fade_out);
				chapterList.setSelection(chapter - 1);
				return true;
			default:
				if (view > VIEW_CHAPTERS) {
					view = viewFlipper.getDisplayedChild() - 1;
					showPage(view, R.anim.abc_slide_in_left, R.anim.abc_slide_out_right);
					if (view == VIEW_CHAPTERS) {
						chapterList.setSelection(chapter - 1);
					}
					else if (view == VIEW_VERSES) {
						verseList.setSelection(verse);
						verseAdapter.notifyDataSetChanged();
					}
					return true;
				}
				onMenuAction(R.id.menu_exit);
				return false;
		}
	}

	/**
	 * Registers for speech callbacks. The service is started if not running; if it is running, the
	 * speak button is brought up to date.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
            DhammapadaService.setCallback(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				stopTtsOnPause = false;
			}
			if (DhammapadaService.isRunning()) {
				updateTtsButton();
			}
			else {
	            Intent intent = new Intent(getApplicationContext(), DhammapadaService.class);
		        startService(intent);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Reacts only to the last queued utterance, or to any utterance once stop has been requested.
	 * The icon is reset on the UI thread. With continuous reading on, the next verse (verse page)
	 * or chapter (verse-list page) follows after autoAdvanceDelay, and the flags are checked again
	 * in case the user stopped during the delay.
	 */
	@Override
	public void onDone(String utteranceId) {
		if (utteranceId.equals(currentUtteranceId) || ttsStopRequested) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ttsButton.setImageResource(R.drawable.ic_speak);
					if (ttsContinuous && !ttsStopRequested) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (ttsContinuous && !ttsStopRequested) {
									if (viewFlipper.getDisplayedChild() == VIEW_VERSE) {
										nextVerse();
									}
									else if (viewFlipper.getDisplayedChild() == VIEW_VERSES) {
										nextChapter();
									}
								}
							}
						}, autoAdvanceDelay);
					}
				}
			});
		}
	}

	/**
	 * Runs speech setup when the engine is ready. If it is not, the install screen is tried, and
	 * if that returns -1 and asking is still allowed, a dialog offers a store page for a speech
	 * engine. Choosing No with the box checked stops future prompts.
	 */
	@Override
	public void onInit(int status) {
		try {
			if (status == TextToSpeech.SUCCESS) {
				initTts();
			}
			else {
				int result = TextToSpeechCompat.openTtsInstallActivity(this);
				if (result == -1 && SettingsActivity.getTtsAskInstall(this)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                final View view = View.inflate(this, R.layout.install_tts, null);
	                builder.setView(view);
					builder.setTitle(R.string.install_google_tts);
					builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StoreLauncher.openStorePage(getApplicationContext(), "com.google.android.tts");
						}
					});
					builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CheckBox checkbox = (CheckBox)view.findViewById(R.id.checkBoxDontAsk);
							if (checkbox.isChecked()) {
								SettingsActivity.setTtsAskInstall(MainActivity.this, false);
							}
						}
					});
					builder.show();
				}
			}
		}
		catch (Exception e) {
		}
	}

    /**
     * Moves to the next chapter, up to 26, starting at its first verse. On the verse page
     * showVerse displays it and may start speech. On the verse list the top is selected and,
     * unless stop was requested, the speak button reads the new chapter, which lets continuous
     * reading run through chapters.
     */
    void nextChapter() {
    	if (chapter < 26) {
    		chapter++;
    		loadChapter(chapter);
    		verse = 0;
    		if (viewFlipper.getDisplayedChild() == VIEW_VERSE) {
    	    	showVerse();
    		}
    		else {
	    		verseList.setSelection(verse);
	    		if (ttsAvailable) {
	    			if (!ttsStopRequested) {
	    				ttsButton.performClick();
	    			}
	    		}
    		}
    	}
    }

	/**
	 * Current speech is stopped first, so the speak-button click inside showVerse starts the new
	 * verse rather than stopping. Past the last verse, the next-chapter button is clicked, and
	 * nextChapter itself stops at chapter 26.
	 */
	void nextVerse() {
		if (ttsAvailable && DhammapadaService.isSpeaking()) {
			DhammapadaService.stopSpeech();
		}
		
    	if (verse < verses.size() - 1) {
    		verse++;
    		showVerse();
    	}
    	else {
    		nextChapterButton.performClick();
    	}
	}

	/**
	 * The drawer list opens with no row selected and takes focus for key navigation.
	 */
	private void openDrawer() {
		drawerLayout.openDrawer(Gravity.START);
		drawerList.setSelection(AdapterView.INVALID_POSITION);
		drawerList.requestFocus();
	}

	/**
	 * Going back from the verse page lands on the last verse of the previous chapter; from the
	 * verse list it shows the top of it.
	 */
	void previousChapter() {
    	if (chapter > 1) {
    		chapter--;
    		loadChapter(chapter);
    		if (viewFlipper.getDisplayedChild() == VIEW_VERSE) {
    			verse = verses.size() - 1;
    			showVerse();
    		}
    		else {
    			verse = 0;
    			verseList.setSelection(0);
    		}
    	}
    }

	void previousVerse() {
		if (ttsAvailable) {
			DhammapadaService.stopSpeech();
		}

    	// Before the first verse, Previous moves to the previous chapter through its button.
    	if (verse > 0) {
    		verse--;
    		showVerse();
    	}
    	else {
    		prevChapterButton.performClick();
    	}
	}

	/**
	 * Restores the state saved by the restart in onActivityResult. Chapter 0 means no chapter was
	 * open, so nothing is loaded. The page, About's return page and the query come back next, then
	 * favorites reload and an active search reruns. A SETTINGS flag reopens the settings screen.
	 */
	private void restoreState(Bundle bundle) {
		if (bundle != null) {
        	chapter = bundle.getInt("CHAPTER", 0);
        	verse = bundle.getInt("VERSE", 0);
        	if (chapter != 0) {
        		loadChapter(chapter);
        		verseList.setSelection(verse);
        		showVerse();
        	}
        	int view = bundle.getInt("VIEW", VIEW_CHAPTERS);
        	searchQuery = bundle.getString("SEARCH");
        	if (searchQuery == null) searchQuery = "";
        	showPage(view, 0, 0);
        	if (view == VIEW_ABOUT) {
        		backView = bundle.getInt("BACK_VIEW", VIEW_CHAPTERS);
        	}
        	loadFavoriteVerses();
        	if (searchQuery.length() > 0) {
        		runSearch();
        	}
        	if (bundle.getInt("SETTINGS", 0) != 0) {
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivityForResult(settingsIntent, REQUEST_APP_SETTINGS);
        	}
    	}
	}

	private void stopSpeaking() {
		// The flag is set before stopping, so the onDone for the interrupted utterance sees it and
		// does not advance.
		ttsStopRequested = true;
		ttsButton.setImageResource(R.drawable.ic_speak);
		DhammapadaService.stopSpeech();
	}



}
