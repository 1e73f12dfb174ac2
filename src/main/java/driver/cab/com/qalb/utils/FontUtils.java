/*
 * Loads each font from assets once and hands out the cached Typeface afterwards. getStyledTitle
 * wraps a title in a span that applies that typeface both when the text is measured and when it is
 * drawn. The cache is static, so it lives as long as the process.
 */
package driver.cab.com.qalb.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * The app fonts, read from assets/fonts/ under the names of Fonts and created once each.
 */
public class FontUtils {

    private static final String FONT_FOLDER = "fonts/";
    /**
     * Keyed by the asset file name. Entries are never removed.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /**
     * Synchronized so that two threads asking for a new font cannot both create it and race on the
     * HashMap. A missing asset throws in createFromAsset, and nothing is cached for that name.
     */
    public static synchronized Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = TYPEFACES.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_FOLDER + fontName);
            TYPEFACES.put(fontName, typeface);
        }
        return typeface;
    }

    /**
     * The title in the given font, for toolbar titles.
     */
    public static CharSequence getStyledTitle(Context context, String title, String fontName) {
        SpannableString styled = new SpannableString(title);
        // The span covers the whole title. SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either
        // edge later does not take the font.
        styled.setSpan(new FontSpan(getTypeface(context, fontName)), 0, styled.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    public static CharSequence getStyledTitle(Context context, int title, String fontName) {
        // Resolves the string resource first, then styles the text like the String overload.
        return getStyledTitle(context, context.getString(title), fontName);
    }

    /**
     * Draws and measures the text with one typeface.
     */
    private static class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            paint.setTypeface(typeface);
            // ORs in the subpixel flag so the paint's other flags are kept.
            paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
