/*
 * Checks the error log detail dialog: the four values passed in appear as texts, null values fall
 * back to fixed placeholders, the back arrow dismisses it, and messages longer than 10000
 * characters are cut.
 */
package com.igaworks.ssp.debug;

import static com.igaworks.ssp.debug.ViewTexts.findText;
import static com.igaworks.ssp.debug.ViewTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogDetailDialogTest {

    /**
     * Hosts the dialog in a fresh activity. The arguments go in the order network, message,
     * placement, title.
     */
    private static ErrorLogDetailDialog show(String network, String message, String placement, String title) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorLogDetailDialog dialog = new ErrorLogDetailDialog(activity, network, message, placement, title);
        dialog.show();
        return dialog;
    }

    @Test
    public void showsNetworkMessagePlacementAndTitleAndBackArrowCloses() {
        ErrorLogDetailDialog dialog = show("InMobi", "timeout after 3s", "placement-7", "No Fill");
        List<String> shown = texts(dialog.getWindow().getDecorView(), new ArrayList<String>());

        assertTrue(shown.contains("InMobi"));
        assertTrue(shown.contains("timeout after 3s"));
        assertTrue(shown.contains("placement-7"));
        assertTrue(shown.contains("No Fill"));

        // The back arrow is a text view reading "←", and clicking it dismisses the dialog.
        findText(dialog.getWindow().getDecorView(), "←").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nullsFallBackAndLongMessagesAreTruncated() {
        // With every argument null, each field shows its own placeholder and the title falls back
        // to "Error".
        ErrorLogDetailDialog nulls = show(null, null, null, null);
        List<String> shown = texts(nulls.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains("Unknown Network"));
        assertTrue(shown.contains("No error message available"));
        assertTrue(shown.contains("Unknown PlacementId"));
        assertTrue(shown.contains("Error"));

        StringBuilder longMessage = new StringBuilder();
        // 10001 characters is one past the limit, the shortest message that gets cut.
        for (int i = 0; i < 10001; i++) {
            longMessage.append('x');
        }
        ErrorLogDetailDialog cut = show("n", longMessage.toString(), "p", "t");
        // The cut keeps the first 10000 characters and appends "... [truncated]". Finding a view
        // with exactly that text is itself the check.
        String expected = longMessage.substring(0, 10000) + "... [truncated]";
        assertEquals(expected, findText(cut.getWindow().getDecorView(), expected).getText().toString());
    }
}
