package com.evremex.hudhomestore.activity.help.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;

import org.junit.Test;

public class HelpTest extends AppTest {

    @Test
    public void tappingAQuestionShowsThenHidesItsAnswer() {
        PropertySearchActivity home = launchHome();
        // The help screen is opened the way a user opens it, so the test covers the menu wiring as
        // well as the help layout.
        shadowOf(home).clickMenuItem(R.id.ID_ACTION_HELP);
        HelpActivity help = next(home);

        help.findViewById(R.id.help_question_7).performClick();
        assertTrue(help.findViewById(R.id.help_answer_7).isShown());
        // Answer 6 stays hidden, which shows that the click opens only the tapped question's
        // answer.
        assertFalse(help.findViewById(R.id.help_answer_6).isShown());
        help.findViewById(R.id.help_question_7).performClick();
        assertFalse(help.findViewById(R.id.help_answer_7).isShown());
    }

    @Test
    public void termsPrivacyAndCopyrightsOpenTheirPageTitledByName() {
        PropertySearchActivity home = launchHome();
        shadowOf(home).clickMenuItem(R.id.ID_ACTION_HELP);
        HelpActivity help = next(home);
        // The three arrays are matched by index: item i must open a page titled titles[i] that
        // loads urls[i], so they must keep the same length and order.
        int[] items = {R.id.help_menu_terms, R.id.help_menu_privacy, R.id.help_menu_copyrights};
        String[] titles = {"Terms of Service", "Privacy Policy", "Copyrights"};
        String[] urls = {"http://www.propertysite.example/mobile/TermsOfService.html",
                "http://www.propertysite.example/mobile/PrivacyPolicy.html",
                "file:///android_asset/apachelicense.html"};

        for (int i = 0; i < items.length; i++) {
            shadowOf(help).clickMenuItem(items[i]);
            SiteInfoActivity page = next(help);
            assertEquals(titles[i], page.getSupportActionBar().getTitle());
            WebView web = page.findViewById(R.id.privacy_and_terms);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
    }
}
