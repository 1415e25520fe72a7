/*
 * Robolectric tests that check the generated R class against the packaged resources, on SDK 33
 * with Conscrypt off. Each R field's id must resolve back to its own package, type and entry name.
 * Inflating every layout must, taken together, turn up exactly the ids in R.id. Sample values,
 * drawables, animations, an XML file and a style must load with known contents. All tests read
 * through one application Context and its Resources, and none depends on another running first.
 */
package dravovia.com.hanyu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 33)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdNamesItsOwnResource() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                // getInt(null) works because R fields are static.
                int id = field.getInt(null);
                String where = type.getSimpleName() + "." + field.getName();
                assertEquals(where, "dravovia.com.hanyu", res.getResourcePackageName(id));
                assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                // Entry names may contain dots, which R field names spell with underscores, so an
                // entry "a.b" must match field a_b.
                assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                count++;
            }
        }
        // Pins the total across all nested R classes, so adding or removing any resource fails
        // here until this number changes.
        assertEquals(760, count);
    }

    @Test
    public void valuesLoad() {
        assertEquals("app_name", res.getString(R.string.app_name));
        assertArrayEquals(new String[] {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"},
                res.getStringArray(R.array.payeco_month));
        assertEquals(Color.BLACK, res.getColor(R.color.payeco_textColorBlack, null));
        // getDimension returns pixels, so the 48 in the resource is scaled by density; at density
        // 2.0 it is 96.
        assertEquals(48 * res.getDisplayMetrics().density, res.getDimension(R.dimen.umeng_fb_item_height), 0.01f);
    }

    @Test
    public void layoutsInflateWithEveryId() throws Exception {
        Set<Integer> found = new HashSet<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Field layout : R.layout.class.getFields()) {
            // A null parent inflates each layout standalone; any view class that cannot be built
            // fails the test.
            collectIds(inflater.inflate(layout.getInt(null), null), found);
        }
        Set<Integer> expected = new HashSet<>();
        for (Field id : R.id.class.getFields()) {
            expected.add(id.getInt(null));
        }
        // Views without an id report View.NO_ID, which is no R.id value, so it is dropped first;
        // equality then means every id is used by some layout and no layout uses others.
        found.remove(View.NO_ID);
        assertEquals(expected, found);
    }

    private static void collectIds(View view, Set<Integer> found) {
        // Records the root's id too, then recurses depth-first into children.
        found.add(view.getId());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), found);
            }
        }
    }

    @Test
    public void drawablesAndAnimationsLoad() {
        assertTrue(res.getDrawable(R.drawable.icon, null) instanceof BitmapDrawable);
        // The cast requires this anim resource to be a frame list, and it must hold exactly three
        // frames.
        AnimationDrawable frames = (AnimationDrawable) res.getDrawable(R.anim.umeng_fb_audio_play_anim, null);
        assertEquals(3, frames.getNumberOfFrames());
        assertTrue(AnimationUtils.loadAnimation(context, R.anim.umeng_fb_dialog_enter_anim) instanceof AlphaAnimation);
    }

    @Test
    public void xmlParsesAndStyleAppliesToTheme() throws Exception {
        XmlResourceParser parser = res.getXml(R.xml.filepath);
        // The first next() leaves START_DOCUMENT, so nextTag() can then skip whitespace to the
        // root tag.
        parser.next();
        assertEquals(XmlPullParser.START_TAG, parser.nextTag());
        assertEquals("paths", parser.getName());
        assertEquals(XmlPullParser.START_TAG, parser.nextTag());
        assertEquals("external-path", parser.getName());
        assertEquals(".", parser.getAttributeValue(null, "path"));

        Resources.Theme theme = res.newTheme();
        // Passing true lets the style's values replace any the theme already holds.
        theme.applyStyle(R.style.umeng_fb_image_dialog_anim, true);
        TypedArray window = theme.obtainStyledAttributes(
                new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        assertEquals(R.anim.umeng_fb_dialog_enter_anim, window.getResourceId(0, 0));
        assertEquals(R.anim.umeng_fb_dialog_exit_anim, window.getResourceId(1, 0));
        // Recycled only after both reads, since the array may be reused once released.
        window.recycle();
    }
}
