/*
 * Swaps in the app typeface once, when the field is inflated, after the superclass has applied the
 * layout attributes.
 */
package driver.cab.com.qalb.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;

/**
 * A EditText in the app font (Fonts.helviteca). A bold or italic textStyle from the layout is kept.
 */
public class FontEditText extends AppCompatEditText {

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The current style is read back here and passed on, with NORMAL used when no typeface is
        // set, so setTypeface can apply or fake bold and italic.
        Typeface current = getTypeface();
        setTypeface(FontUtils.getTypeface(context, Fonts.helviteca.getName()),
                current != null ? current.getStyle() : Typeface.NORMAL);
    }
}
