package com.evremex.hudhomestore.activity.help.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;

public class SiteInfoFragment extends Fragment {
    /**
     * Stays empty until setPage or saved state supplies a name. A name that matches no case leaves
     * the web view blank.
     */
    private String page = "";

    /**
     * Call this before the fragment is added. After recreation the value comes from
     * onSaveInstanceState instead.
     */
    void setPage(String whichPage) {
        page = whichPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // See if argument passed in starting the fragment
        // was saved as part of the state
        if (savedInstanceState != null) {
            // A saved state with a null or empty page name can't show anything, so the screen
            // backs out.
            if ((savedInstanceState.getString("SiteInfoPage") == null) ||
                    (savedInstanceState.getString("SiteInfoPage").equals(""))) {
                // If the passed argument is empty, something is wrong, and we should really back out
                getActivity().onBackPressed();
            } else {
                page = savedInstanceState.getString("SiteInfoPage");
            }
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.site_info_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Show the terms of service, privacy policy or copyrights in a web view
        WebView webView = (WebView) getView().findViewById(R.id.privacy_and_terms);
        webView.getSettings().setBuiltInZoomControls(true);
        switch(page) {
            case "Terms of Service":
                webView.loadUrl("http://www.propertysite.example/mobile/TermsOfService.html");
                break;
            case "Privacy Policy":
                webView.loadUrl("http://www.propertysite.example/mobile/PrivacyPolicy.html");
                break;
            case "Copyrights":
                webView.loadUrl("file:///android_asset/apachelicense.html");
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key the activity extra uses, and read back in onCreate.
        super.onSaveInstanceState(outState);

        // save the page value for later restoration
        outState.putString("SiteInfoPage", page);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Get tracker.
        final Tracker t = ((HUDHomestoreApp) getActivity().getApplication()).getTracker();
        // Set screen name.
        t.setScreenName(page);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        t.setScreenName(null);
    }
}
