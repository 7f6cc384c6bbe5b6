/*
 * Reads help.json from the app's assets and checks that the help list has one section per array
 * entry. The last section's title and line count must match its label and value. Its arrow must
 * toggle the lines open and shut.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AppTestBase;
import com.welvabex.R;

import org.json.JSONArray;
import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HelpCenterViewTest extends AppTestBase {

    @Test
    public void sectionsOfTheHelpFileExpandAndCollapse() throws Exception {
        JSONArray help;
        try (InputStream in = context().getAssets().open("help.json")) {
            // The file is decoded explicitly as UTF-8 rather than with the platform default
            // charset.
            help = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        HelpCenterView screen = launch(HelpCenterView.class);
        RecyclerView sections = screen.findViewById(R.id.helpList);
        assertEquals(help.length(), sections.getAdapter().getItemCount());

        View last = row(sections, help.length() - 1);
        assertEquals(help.getJSONObject(help.length() - 1).getString("label"), text(last, R.id.title));
        RecyclerView lines = last.findViewById(R.id.content);
        assertEquals(help.getJSONObject(help.length() - 1).getJSONArray("value").length(), lines.getAdapter().getItemCount());
        // Sections start collapsed.
        assertEquals(View.GONE, lines.getVisibility());
        last.findViewById(R.id.arrow).performClick();
        assertEquals(View.VISIBLE, lines.getVisibility());
        // While a section is open, its divider line is hidden.
        assertEquals(View.GONE, last.findViewById(R.id.dividerLine).getVisibility());
        last.findViewById(R.id.arrow).performClick();
        assertEquals(View.GONE, lines.getVisibility());
    }
}
