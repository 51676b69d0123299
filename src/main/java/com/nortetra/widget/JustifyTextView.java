/*
 * Draws its text line by line itself, stretching the spaces on each line that is not a paragraph
 * end or the last line so the line fills the layout width. Span styles are applied segment by
 * segment, between span transitions. While drawing, onDraw records each line's per-space width in
 * lineExtraSpaces, with -1 meaning not justified. getJustifiedOffset reads those widths to map a
 * touch x to a character offset. JustifyLinkMovement uses that offset to find the touched
 * ClickableSpan and passes it first to the OnSpanClickListener. A line must therefore have been
 * drawn before offsets can be looked up for it.
 */
package com.nortetra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.TextView;

public class JustifyTextView extends TextView {
	/**
	 * Returning true from onSpanClick stops the span's own onClick from running.
	 */
	public static interface OnSpanClickListener {
			boolean onSpanClick(TextView widget, ClickableSpan span);
	}
	private static class JustifyLinkMovement extends LinkMovementMethod {
		static JustifyLinkMovement sInstance;
		/**
		 * Lazily created and shared across every view; it keeps no per-view state.
		 */
		public static JustifyLinkMovement sharedInstance() {
			if(sInstance == null) {
				sInstance = new JustifyLinkMovement();
			}
			return sInstance;
		}
		
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
	
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Turns view coordinates into layout coordinates: padding is subtracted and scroll
				// is added, so scrolled text still maps to the right line.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off;
				// The cast means this movement method only works on a JustifyTextView, which is
				// where onTextChanged installs it.
				JustifyTextView justify = (JustifyTextView) widget;
				if(justify.isJustified()) {
					// Justified lines have wider spaces than the Layout knows about, so the
					// Layout's own offset lookup would be off by the added spacing.
					off = justify.getJustifiedOffset(line, x);
				} else {
					off = layout.getOffsetForHorizontal(line, x);
				}

				ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

				if (links.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						OnSpanClickListener listener = justify.getClickableSpanListener();
						if(listener != null) {
							if(listener.onSpanClick(widget, links[0])) {
								return true;
							}
						}
						links[0].onClick(widget);
					}
					// Returning true on ACTION_DOWN over a link claims the gesture so that the
					// matching ACTION_UP also arrives here.
					return true;
				}
			}

			return false;
		}

	}
	
	private boolean justified;
	private OnSpanClickListener clickSpanListener; 
	
	private SparseArray<Float> lineExtraSpaces = new SparseArray<Float>();
	
	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Draws each word at x and then advances by the word's width plus spaceWidth. It returns the
	 * total width including the gaps, for example w(a) + w(b) + spaceWidth for "a b".
	 */
	private float drawJustifiedLine(Canvas canvas, String line, float x, float y, float spaceWidth, Paint paint) {
		if(line.length() <= 0) return 0;
		// A limit of -1 keeps empty strings from doubled or trailing spaces, so every space still
		// yields one gap.
		String[] words = line.split(" ", -1);
		float lineWidth = 0;
		for(String word : words) {
			canvas.drawText(word, x, y, paint);
			float measure = paint.measureText(word);
			lineWidth += measure;
			x += measure + spaceWidth;
		}
		return lineWidth + ((words.length - 1) * spaceWidth);
	}
	
	/**
	 * A line ending in a newline closes a paragraph and is left ragged; empty text also counts as
	 * not justifiable.
	 */
	private boolean hasNoTrailingNewline(String text) {
		if(text.length() == 0) return false;
		return text.charAt(text.length() - 1) != '\n';
	}
	
	/**
	 * Adds up character widths from the line start until the total reaches x. Returns the offset
	 * of that character. Returns -1 when x lies past the last character of the line, 0 for empty
	 * text, and the line start for plain non-spannable text.
	 */
	public int getJustifiedOffset(int line, float x) {
		CharSequence s = getText();
		int length = s.length();
		if(length <= 0) return 0;
		
		Layout layout = getLayout();
		int end = layout.getLineEnd(line); 
		final int start = layout.getLineStart(line);
		// Relies on onDraw having stored a value for this line; -1 means the line was drawn
		// unjustified.
		final float extraSpace = lineExtraSpaces.get(line).floatValue();

		TextPaint paint = getPaint();
		paint.setAntiAlias(true);
		Typeface typeFace = getTypeface();
		float textSize = getTextSize();
		paint.setTextSize(getTextSize());
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		
		float spaceWidth;
		// When justified, each space counts as the stored extra width rather than the font's space
		// width, matching how onDraw placed the words.
		boolean justified = extraSpace > 0;
		if(extraSpace >= 0) {
			spaceWidth = extraSpace;
		} else {
			spaceWidth = paint.measureText(" ");
		}

		if(s instanceof Spannable) {
			Spannable spanText = (Spannable) s;
			CharacterStyle[] spans = spanText.getSpans(0, spanText.length(), CharacterStyle.class);
			String text = s.toString();
			int i = start;
			int off = start;
			float lineWidth = 0;
			while(true) {
				int ni = spanText.nextSpanTransition(i, end, CharacterStyle.class);
				int spanStart = i,
					spanEnd = Math.min(ni, end);
				String part = text.substring(spanStart, spanEnd);
				if(part.equals("\n")) {
					return off;
				}
				// update render
				for(CharacterStyle span : spans) {
					int cspanStart = spanText.getSpanStart(span);
					int cspanEnd = spanText.getSpanEnd(span);
					if(cspanEnd > spanStart && cspanStart < spanEnd) {
						// Only StyleSpan changes are applied here, so bold or italic widths are
						// measured, while color or underline spans are ignored.
						if(span instanceof MetricAffectingSpan && span instanceof StyleSpan) {
							span.updateDrawState(paint);
						}
					}
				}
				
				// setting end to 0 stops the span loop below
				if(off < text.length()) {
					// lineWidth and off carry across span segments, so the walk continues where
					// the previous segment stopped, with the next segment's styles applied.
					while(lineWidth < x && off < spanEnd) {
						String str = s.subSequence(off, off + 1).toString();
						if(justified && str.equals(" ")) lineWidth += spaceWidth;
						else lineWidth += paint.measureText(str);
						if(lineWidth >= x) {
							end = 0;
							break;
						} else if(off < end - 1) {
							off++;
						} else {
							// -1 signals that x lies past the line's last character, so no span
							// matches the touch.
							off = -1;
							end = 0;
							break;
						}
					}
				} else {
					end = 0;
				}
				
				// render defaults
				paint.setTypeface(typeFace);
				paint.setTextSize(textSize);
				if(ni < end) {
					i = ni;
				} else {
					break;
				}
			}
			return off;
		} else {
			return start;
		}
	}
	
	public boolean isJustified() {
		return justified;
	}
	
	public OnSpanClickListener getClickableSpanListener() {
		return clickSpanListener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			TextPaint paint = getPaint();
			paint.setAntiAlias(true);
			float textSize = getTextSize();
			paint.setTextSize(getTextSize());
			int textColor = getCurrentTextColor();
			paint.setColor(textColor);
			paint.drawableState = getDrawableState();
			
			CharSequence s = getText();
			Spannable spanText = null;
			CharacterStyle[] spans = null;
			
			String text = s.toString();
			if(s instanceof Spannable) {
				spanText = (Spannable) s;
				spans = spanText.getSpans(0, spanText.length(), CharacterStyle.class);
			}
			
			Layout layout = getLayout();
			float layoutWidth = layout.getWidth();
			Typeface typeFace = getTypeface();
	
			for(int line = 0; line < layout.getLineCount(); line++) {
				// Every line starts as not justified; only lines whose spacing is computed below
				// get a positive value.
				lineExtraSpaces.put(line, -1f);
				final int start = layout.getLineStart(line);
				final int end = layout.getLineEnd(line); 
				
				final String line_text = text.substring(start, end);
				
				boolean justify = justified && hasNoTrailingNewline(line_text);
				// The last line is never stretched, even without a trailing newline.
				if(line >= layout.getLineCount() - 1) {
					justify = false;
				}
				
				String[] words = new String[0];
				
				// Unlike drawJustifiedLine, this split drops trailing empty strings. For "abc def
				// " it gives 2 words and 1 gap, so extraSpace = W - w("abcdef") and "def" ends
				// exactly at W. The trailing space's extra gap falls after the last word and shows
				// nothing.
				if(justify) words = line_text.split(" ");
				
				float extraSpace = 0;
				final float bottom = layout.getLineTop(line) + getBaseline();
				if(spanText != null && spans != null) {
					
					// calculate the extra space based on the text size after styles
					// the current style affects the measurement
					if(justify && words.length > 1) {
						int i = start;
						float line_width = 0;
						while(true) {
							// Measures the line one span segment at a time with that segment's
							// styles, because bold or resized runs change the width that the
							// spaces must make up.
							int ni = spanText.nextSpanTransition(i, end, CharacterStyle.class);
							int spanStart = i,
								spanEnd = Math.min(ni, end);
							String part = text.substring(spanStart, spanEnd);
							if(part.equals("\n")) {
								break;
							}
							// update render
							for(CharacterStyle span : spans) {
								int cspanStart = spanText.getSpanStart(span);
								int cspanEnd = spanText.getSpanEnd(span);
								if(cspanEnd > spanStart && cspanStart < spanEnd) {
									span.updateDrawState(paint);
									if(span instanceof URLSpan) {
										paint.setUnderlineText(false);
									}
								}
							}
							
							// Spaces are left out of the measure since they are replaced by the
							// computed gap width.
							String render = part.replace(" ", "");
							line_width += paint.measureText(render);
	
							// render defaults
							paint.setTypeface(typeFace);
							paint.setTextSize(textSize);
							paint.setColor(textColor);
							
							if(ni < end) {
								i = ni;
							} else {
								break;
							}
						}
						// final calculations
						extraSpace = ((layoutWidth - line_width) / (words.length - 1));
						lineExtraSpaces.put(line, extraSpace);
					}
					
					// reset positions and render the text
					int i = start;
					float x = getPaddingLeft();
					while(true) {
						int ni = spanText.nextSpanTransition(i, end, CharacterStyle.class);
						int spanStart = i,
							spanEnd = Math.min(ni, end);
						String part = text.substring(spanStart, spanEnd);
						
						//update
						for(CharacterStyle span : spans) {
							int cspanStart = spanText.getSpanStart(span);
							int cspanEnd = spanText.getSpanEnd(span);
							if(cspanEnd > spanStart && cspanStart < spanEnd) {
								span.updateDrawState(paint);
								// Link underlines are turned off, so URLSpans are drawn only with
								// their color.
								if(span instanceof URLSpan) {
									paint.setUnderlineText(false);
								}
							}
						}
						
						// A segment that is just a newline ends the line without drawing anything.
						if(part.equals("\n")) {
							break;
						}
						if(justify) {
							// x advances by the drawn width, so the next span segment begins where
							// this one ended, gaps included.
							x += drawJustifiedLine(canvas, part, x, bottom, extraSpace, paint);
						} else {
							String render = part.replace("\n", "");
							
							// The width is measured with the newline kept but drawn without it, so
							// x advances by the newline's measured width too.
							float measure = paint.measureText(part);
							canvas.drawText(render, x, bottom, paint);
							x += measure;
						}
						
						paint.setTypeface(typeFace);
						paint.setTextSize(textSize);
						paint.setColor(textColor);
						paint.setColor(getCurrentTextColor());
						paint.setUnderlineText(false);
						paint.drawableState = getDrawableState();
						if(ni < end) {
							i = ni;
						} else {
							break;
						}
					}
				} else {
					if(justify) {
						float extra_spacing = 0;
						if(words.length > 1) {
							// Plain text has one style, so the whole line is measured at once with
							// spaces removed, using the same gap formula as the spanned path.
							extra_spacing = (layoutWidth - paint.measureText(line_text.replace(" ", ""))) / (words.length - 1);
						}
						
						drawJustifiedLine(canvas, line_text, getPaddingLeft(), bottom, extra_spacing, paint);
					} else	{
						String render = line_text.replace("\n", "");
						canvas.drawText(render, getPaddingLeft(), bottom, paint);
					}
				}
			}
			
		} catch (Exception e) {}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The link movement method is installed only for clickable views holding Spannable text;
		// otherwise touches never reach the span lookup.
		if(isClickable()) {
			if(getText() instanceof Spannable) {
				setMovementMethod(JustifyLinkMovement.sharedInstance());
			}
		}
	}
	
	public void setClickableSpanListener(OnSpanClickListener listener) {
		clickSpanListener = listener;
	}
	
	/**
	 * Only stores the flag; onDraw reads it on the next draw.
	 */
	public void setJustified(boolean justify) {
		justified = justify;
	}
}
