/*
 * Header section of the listing details screen: it shows price, address, county and image count,
 * toggles the favorite, and opens the map, agent, addendum and gallery screens. The host activity
 * hands in the listing with setProperty, and updateViews fills the text, redraws the favorite icon
 * and only then attaches the button listeners. The favorite flag lives in the host
 * PropertyDetailsActivity, and the stored favorites are changed through AppUtils under the listing
 * id. Agent and addendum screens are opened for a result. A list they return is copied into the
 * listing only while the listing's own list is empty, so later opens pass it along in the extras.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.addendums.ui.AddendumListActivity;
import com.evremex.hudhomestore.activity.agentinfo.ui.AgentActivity;
import com.evremex.hudhomestore.activity.imagegallery.ui.ImageDetailActivity;
import com.evremex.hudhomestore.model.Address;
import com.evremex.hudhomestore.model.HomeListing;
import com.evremex.hudhomestore.c.AppUtils;
import com.evremex.hudhomestore.c.Lookup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PropertyHeaderFragment extends Fragment {
    /**
     * Host activity, set in onCreate; it supplies the favorite flag, the application context for
     * toasts and the analytics tracker.
     */
    private PropertyDetailsActivity activity;
    /**
     * Listing on display; it stays null until setProperty, and while null, updateViews and the
     * favorite and map actions do nothing.
     */
    private HomeListing property = null;

    /**
     * Only stores the reference and redraws nothing, so a caller that sets a listing after the
     * view exists has to call updateViews itself.
     */
    public void setProperty(HomeListing property) {
        this.property = property;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whatever getActivity() returns must be a PropertyDetailsActivity, or this cast throws
        // ClassCastException.
        activity = (PropertyDetailsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.property_info_header, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are filled only when a listing with a non-empty id is already present; otherwise
        // they keep the layout defaults until updateViews runs.
        if (property != null && !property.getId().equals("")) {
            updateViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the host's favorite flag on every resume, so the icon matches it after
        // returning from another screen.
        if (property != null) {
            updateFavoriteIcon();
        }
    }

    /**
     * New listener objects are created on every call and replace the old ones. With zero photos
     * both gallery triggers stop taking clicks. Otherwise each gets a listener and is made
     * clickable again, which undoes the first branch if the photo count changed between calls.
     */
    private void bindClickListeners() {
        getView().findViewById(R.id.property_favorite_button).setOnClickListener(
                new FavoriteClickListener(this));
        getView().findViewById(R.id.property_view_map_button).setOnClickListener(
                new MapClickListener(this));
        getView().findViewById(R.id.btn_property_details_agent_info).setOnClickListener(
                new AgentClickListener(this));
        getView().findViewById(R.id.btn_property_details_addendums).setOnClickListener(
                new AddendumClickListener(this));

        if (property.getPhotoCount() == 0) {
            getView().findViewById(R.id.btn_property_details_image_gallery).setClickable(false);
            getView().findViewById(R.id.property_details_thumbnail).setClickable(false);
        } else {
            getView().findViewById(R.id.btn_property_details_image_gallery).setOnClickListener(
                    new ImageGalleryClickListener(this));
            getView().findViewById(R.id.btn_property_details_image_gallery).setClickable(true);
            getView().findViewById(R.id.property_details_thumbnail).setOnClickListener(
                    new ThumbnailClickListener(this));
            getView().findViewById(R.id.property_details_thumbnail).setClickable(true);
        }
    }

    /**
     * Needs an existing view, so it runs only after onCreateView. Text goes in first, then the
     * icon; the listeners are attached last, so the buttons respond only after a listing has been
     * shown once.
     */
    public void updateViews() {
        if (property != null) {
            // The price below is formatted as US currency whatever the device locale, so 125000
            // shows as "Price: $125,000.00".
            Address propAddress = property.getAddress();

            // Finish setting text values
            ((TextView) getView().findViewById(R.id.property_details_price)).setText(
                    "Price: " + NumberFormat.getCurrencyInstance(Locale.US).format(property.getPrice()));

            // A null address leaves the street, city and state/zip views as they were. The
            // state/zip line is the Lookup.table value for the state, a space, then the zip. The
            // image-count plural form is chosen by the photo count, which is also filled into the
            // text, so 1 and 5 can use different wording.
            if (propAddress != null) {
                ((TextView) getView().findViewById(R.id.property_details_address)).setText(
                        propAddress.getStreet());
                ((TextView) getView().findViewById(R.id.property_details_city)).setText(
                        propAddress.getCity());

                // Display the string version of the state
                ((TextView) getView().findViewById(R.id.property_details_state_zip)).setText(
                        Lookup.table.get(propAddress.getState()) + " " + propAddress.getZip());
            }

            // An empty county leaves the county view unchanged; otherwise " County" is appended, so
            // "Orange" shows as "Orange County".
            if (!property.getCounty().equals(""))
                ((TextView) getView().findViewById(R.id.property_details_county)).setText(
                        property.getCounty() + " County");

            ((TextView) getView().findViewById(R.id.property_details_number_of_images)).setText(
                    getActivity().getResources().getQuantityString(
                            R.plurals.numberOfImages, property.getPhotoCount(),
                            property.getPhotoCount()));

            // refresh the favorite button icon
            updateFavoriteIcon();

            // attach the button listeners
            bindClickListeners();

        }
    }

    /**
     * Shows the filled icon when the host says the listing is a favorite and the outline
     * otherwise; it needs the view to exist.
     */
    private void updateFavoriteIcon() {
        ImageButton fav = ((ImageButton) getView().findViewById(R.id.property_favorite_button));
        if (activity.isFavorite()) {
            fav.setImageResource(R.drawable.ic_action_favorite);
        } else {
            fav.setImageResource(R.drawable.ic_action_favorite_outline);
        }
    }

    /**
     * The stored favorites (keyed by listing id) and the host's in-memory flag are changed
     * together, so the icon, which reads the flag, matches what was saved. Each tap also shows a
     * toast, and nothing happens without a listing.
     */
    final void toggleFavorite() {
        if (property != null) {
            if (!activity.isFavorite()) {
                AppUtils.addFavorite(activity, property.getId());
                activity.setFavorite(true);
                Toast.makeText(
                        activity.getApplicationContext(),
                        R.string.favorites_add,
                        Toast.LENGTH_SHORT
                ).show();
            } else {
                AppUtils.removeFavorite(activity, property.getId());
                activity.setFavorite(false);
                Toast.makeText(
                        activity.getApplicationContext(),
                        R.string.favorites_remove,
                        Toast.LENGTH_SHORT
                ).show();
            }

            updateFavoriteIcon();
        }
    }

    /**
     * Runs only when the listing has an address, because the geo URI is built from it.
     */
    final void openMap() {
        if (property != null && property.getAddress() != null) {
            /* Google Analytics: record the map button press */
            Tracker t = ((HUDHomestoreApp) activity.getApplication()).getTracker();
            t.setScreenName("Property Details");
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("ui_action")
                    .setAction("button_press")
                    .setLabel("map")
                    .build());
            // A screen name set on the tracker carries over to later hits, so it is cleared again
            // right after this event.
            t.setScreenName(null);

            /* End Google Analytics */

            // create a geo uri for the selected item
            String price = NumberFormat.getCurrencyInstance(Locale.US).format(property.getPrice());
            // The formatted price goes into the address's geo URI along with the address itself.
            String geouri = property.getAddress().toGeoUri(price);

            // Send it off to the default map application
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geouri));
            // With no app able to view the URI, startActivity throws ActivityNotFoundException,
            // and a toast is shown instead of a crash.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "Unable to handle this address", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Always passes the case number. It passes the agent list only when that list is non-empty;
     * the cast requires it to be an ArrayList at runtime. Request code 1 is the one
     * onActivityResult checks for agents.
     */
    final void openAgentInfo() {
        // open AgentActivity
        Intent agentIntent = new Intent();
        agentIntent.setClass(getActivity(), AgentActivity.class);
        Bundle vals = new Bundle();
        vals.putString("PropertyCaseNumber", property.getId());
        if (!property.getAgents().isEmpty()) {
            vals.putSerializable("PropertyAgentList", (ArrayList) property.getAgents());
        }
        agentIntent.putExtras(vals);

        startActivityForResult(agentIntent, 1);
    }

    /**
     * Same pattern as openAgentInfo for addendums, under request code 2; an empty addendum list is
     * not sent.
     */
    final void openAddendums() {
        // open AddendumListActivity
        Intent addendumIntent = new Intent();
        addendumIntent.setClass(getActivity(), AddendumListActivity.class);
        Bundle vals = new Bundle();
        vals.putString("PropertyCaseNumber", property.getId());
        if (!property.getAddendums().isEmpty()) {
            vals.putSerializable("AddendumList", (ArrayList) property.getAddendums());
        }
        addendumIntent.putExtras(vals);

        startActivityForResult(addendumIntent, 2);
    }

    /**
     * Started without a result: the gallery gets only the case number and the photo count.
     */
    final void openImageGallery() {
        // open ImageDetailActivity
        Intent imageDetailIntent = new Intent();
        imageDetailIntent.setClass(getActivity(), ImageDetailActivity.class);
        Bundle vals = new Bundle();
        vals.putString("PropertyCaseNumber", property.getId());
        vals.putInt("PropertyImageCount", property.getPhotoCount());
        imageDetailIntent.putExtras(vals);
        startActivity(imageDetailIntent);
    }

    /**
     * Request codes 1 and 2 match openAgentInfo and openAddendums, and only RESULT_OK is handled.
     * Example: a listing with no agents opens the agent screen without a list. If that screen
     * returns OK with a list, the list is stored, and the next open passes it in the extras. A
     * list that is already filled is never replaced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle result = data.getExtras();
            if (result != null && !result.isEmpty() && property.getAgents().isEmpty() && result.getSerializable("PropertyAgentList") != null) {
                property.setAgents((ArrayList) result.getSerializable("PropertyAgentList"));
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Bundle result = data.getExtras();
            if (result != null && !result.isEmpty() && property.getAddendums().isEmpty() && result.getSerializable("AddendumList") != null) {
                property.setAddendums((ArrayList) result.getSerializable("AddendumList"));
            }
        }
    }

}
