/*
 * Runs the property details screen. It restores or receives a case number, sets up a thumbnail
 * cache and fetcher, and either binds an already known listing to its three child fragments or
 * starts a background DetailsLoadTask to fetch it. The fetcher follows the activity's lifecycle:
 * it is released in onResume, flushed and told to exit early in onPause, and closed in onDestroy.
 * The menu emails the listing with a cached thumbnail or opens favorites or help. A
 * most-recent-first list of viewed case numbers is kept, and a removed listing is reported to the
 * caller through finish.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.favorites.ui.FavoritesActivity;
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;
import com.evremex.hudhomestore.imageloading.ImageCacheParams;
import com.evremex.hudhomestore.imageloading.ImageFetcher;
import com.evremex.hudhomestore.model.HomeListing;
import com.evremex.hudhomestore.model.Photo;
import com.evremex.hudhomestore.c.AppUtils;
import com.evremex.hudhomestore.c.BitmapUtils;
import com.evremex.hudhomestore.widget.RecyclingImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class PropertyDetailsActivity extends AppCompatActivity {
	/**
	 * Null until loaded. It is saved whole in the instance state, so a re-created activity binds
	 * it without fetching again.
	 */
	HomeListing property = null;
	String caseNumber = "";
	private int thumbWidth = 0;
	private int thumbHeight = 0;
	/**
	 * Photo count passed in by the launching screen; 0 means no thumbnail is requested.
	 */
	private int imageCount = 0;
	/**
	 * Set by showNoLongerListed. It makes finish report the listing as gone and makes the
	 * favorites menu item finish this screen.
	 */
	boolean listingRemoved = false;
	RelativeLayout progressContainer = null;
	ProgressBar progressBar = null;
	TextView errorText = null;
	private ImageFetcher imageFetcher;
	private DetailsLoadTask loadTask = null;
	private boolean isFavorite = false;
	/**
	 * True when the screen was opened from favorites; back then goes to the favorites screen
	 * instead of the default back action.
	 */
	private boolean fromFavorites = false;

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean favorite) {
		this.isFavorite = favorite;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        
        progressContainer = (RelativeLayout) findViewById(R.id.ID_PROGRESS_CONTAINER);
        progressBar = (ProgressBar) findViewById(R.id.ID_PROGRESS_BAR);
        errorText = (TextView) findViewById(R.id.ID_LOADING_ERROR);
        errorText.setOnClickListener(new DetailsToggleListener(this));
        
        // Saved state wins over the intent, so a re-created activity keeps its loaded listing and
        // flags. Favorite status is read from storage only on a fresh start and in onResume.
        if (savedInstanceState != null) {
        	property = (HomeListing) savedInstanceState.getSerializable("CurrentProperty");
        	imageCount = savedInstanceState.getInt("PropertyImageCount", 0);
        	caseNumber = savedInstanceState.getString("PropertyCaseNumber");
        	isFavorite = savedInstanceState.getBoolean("IsFavorite", false);
        	fromFavorites = savedInstanceState.getBoolean("IsFromFavorites", false);
        } else {
	        Bundle params = getIntent().getExtras();
	        if (params != null && !params.isEmpty()) {
	        	caseNumber = params.getString("PropertyCaseNumber");
	        	imageCount = params.getInt("PropertyImageCount", 0);
	        	fromFavorites = params.getBoolean("IsFromFavorites");
	        	isFavorite = AppUtils.isFavorite(this, caseNumber);
	        } else {
	        	// With no extras the method returns before the fetcher exists, which is why
	        	// onResume, onPause and onDestroy check imageFetcher for null.
	        	return;
	        }
        }
        
        // Initialize image cache and fetcher
        thumbWidth = getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
        thumbHeight = getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        ImageCacheParams cacheParams = new ImageCacheParams(this, "thumbs");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            cacheParams.setCachePercent(0.15f);
        } else {
            cacheParams.setCachePercent(0.25f);
        }

        // The cache and fetcher must be set up before loadProperty, because that method starts the
        // thumbnail load through imageFetcher.
        imageFetcher = new ImageFetcher(this, thumbWidth, thumbHeight);
        imageFetcher.setLoadingImage(R.drawable.imagepending);
        imageFetcher.initImageCache(getSupportFragmentManager(), cacheParams);
        loadProperty();
    }

    @Override
    public void onStart() {
    	super.onStart();
    	// The screen name is cleared right after sending, so later hits on the shared application
    	// tracker are not tagged as Property Details.
    	Tracker tracker = ((HUDHomestoreApp)getApplication()).getTracker();
    	tracker.setScreenName("Property Details");
    	tracker.send(new HitBuilders.ScreenViewBuilder().build());
    	tracker.setScreenName(null);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	if (imageFetcher == null) return;
        imageFetcher.setExitTasksEarly(false);
        // Favorite status is read again from storage each time the screen returns, since other
        // screens can change it.
        isFavorite = AppUtils.isFavorite(this, caseNumber);
    }
    
    @Override
    protected void onPause() {
		super.onPause();
		if (imageFetcher == null) return;
    	// Mirrors onResume. The fetcher exits early while the screen is paused, its cache is
    	// flushed, and any running details load is cancelled; cancel(true) also asks to interrupt
    	// its thread.
    	imageFetcher.setExitTasksEarly(true);
    	imageFetcher.flushCacheAsync();
    	if (loadTask != null) {
    		// try to stop loading thread if it is running
    		loadTask.cancel(true);
    	}
	}

    @Override
    protected void onDestroy() {
		super.onDestroy();
		if (imageFetcher == null) return;
    	imageFetcher.closeCacheAsync();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.property_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.ID_ACTION_EMAIL_PROPERTY: {
				// Does nothing until the listing has loaded, since the subject and body are built
				// from it.
				if (property != null) {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					FileOutputStream fos = null;
					
					// Try to attach thumbnail image to email
					try {
						// Only a bitmap already in the fetcher's cache under the thumb key for
						// image 1 is attached. On a cache miss or any failure while writing, the
						// email still goes out without an attachment.
						Bitmap bmp = imageFetcher.getBitmapFromCache(BitmapUtils.buildCacheKey("thumb", caseNumber, 1));
						if (bmp != null) {
							byte[] bytes = BitmapUtils.toPngBytes(bmp);
							
							// Create directory and save image
							String sdCardPath = Environment.getExternalStorageDirectory() + File.separator + "HUDHomestoreMobile";
							// The fixed file name is overwritten on each send, so only the latest
							// property's image is kept there.
							String imagePath = sdCardPath + File.separator + "property_image.png";
							File d = new File(sdCardPath);
							if (!d.isDirectory()) {
								d.mkdirs();
							}
							
							fos = new FileOutputStream(imagePath);
							fos.write(bytes);
							emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
						}
					}
					catch (OutOfMemoryError error) {
						error.printStackTrace();
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
					finally {
						if (fos != null) {
							try { fos.close(); } catch (IOException ex) { }
						}
					}
					
					// Attach email message body
					emailIntent.setType("text/html");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "HUD REO Property" + " - " + property.getAddress().formatAddress());
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(AppUtils.buildPropertyHtml(this, property)));
					startActivity(Intent.createChooser(emailIntent, "Send To Friend: "));
				}
				break;
			}
			case R.id.ID_ACTION_FAVORITES: {
				// finish sets the removed-listing result and closes the screen, but the favorites
				// screen is still started below.
				if (this.listingRemoved) {
					this.finish();
				}
				Intent intent = new Intent();
				intent.setClass(this, FavoritesActivity.class);
				// CLEAR_TOP reuses an existing FavoritesActivity in the task and closes the
				// activities above it, including this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
			case R.id.ID_ACTION_HELP: {
				Intent intent = new Intent();
				intent.setClass(this, HelpActivity.class);
				startActivity(intent);
				break;
			}
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
		return true;
	}
	
	/**
	 * Resets the error and progress indicators and starts the thumbnail load. It then either
	 * fetches the listing in the background, or, when the listing is already known from saved
	 * state, hides the progress container and binds the fragments at once.
	 */
	final void loadProperty() {
		if (errorText.getVisibility() == View.VISIBLE) {
			errorText.setVisibility(View.GONE);
		}
		if (progressBar.getVisibility() == View.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		RecyclingImageView imageView = (RecyclingImageView)this.findViewById(R.id.property_details_thumbnail);
		loadThumbnail(imageView);
		if (property == null) {
			if (progressContainer.getVisibility() == View.GONE) {
				progressContainer.setVisibility(View.VISIBLE);
			}
			loadTask = new DetailsLoadTask(this);
			loadTask.execute();
		}
		else {
			this.progressContainer.setVisibility(View.GONE);
			bindFragments();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("CurrentProperty", property);
		outState.putString("PropertyCaseNumber", caseNumber);
		outState.putBoolean("IsFavorite", isFavorite);
		outState.putInt("PropertyImageCount", imageCount);
		outState.putBoolean("IsFromFavorites", fromFavorites);
	}
	
	final void showNoLongerListed() {
		listingRemoved = true;
    	if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
    		progressBar.setVisibility(View.GONE);
    	}
		if (errorText != null && errorText.getVisibility() == View.GONE) {
			errorText.setText("Property is no longer listed.\n\nTap to go back.");
			errorText.setVisibility(View.VISIBLE);
		}
	}
	
    final void fadeOutProgress() {
		// Fades the progress overlay from opaque to transparent over 500 ms; FadeOutListener
		// handles what happens when the fade ends.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		animation.setAnimationListener(new FadeOutListener(this));
		progressContainer.startAnimation(animation);
    }
    
    /**
     * Needs a non-null property and all three fragments present in the layout under these ids. The
     * header and info fragments refresh through updateViews, and the listing fragment through
     * bindViews.
     */
    final void bindFragments() {
		PropertyHeaderFragment headerFrag = (PropertyHeaderFragment)this.getSupportFragmentManager()
				.findFragmentById(R.id.property_details_header);
		headerFrag.setProperty(property);
		headerFrag.updateViews();
		
		PropertyInfoFragment propFrag = (PropertyInfoFragment)this.getSupportFragmentManager()
				.findFragmentById(R.id.property_details_property_info);
		propFrag.setProperty(property);
		propFrag.updateViews();
		
		ListingInfoFragment listingFrag = (ListingInfoFragment)this.getSupportFragmentManager()
				.findFragmentById(R.id.property_details_listing_info);
		listingFrag.setProperty(property);
		listingFrag.bindViews();
	}

	void loadThumbnail(RecyclingImageView imageView) {
        // A photo count of 0 requests nothing and leaves the view as the layout set it; otherwise
        // the first image stands for the property.
        if (imageCount > 0) {
            Photo photo = new Photo();
            photo.setCaseNumber(caseNumber);
            photo.setImageNumber(1);
            photo.setThumbnailHeight(thumbHeight);
            photo.setThumbnailWidth(thumbWidth);
	    	try {
	            imageFetcher.loadImage(photo, imageView);
        	} catch (OutOfMemoryError error) {
        		error.printStackTrace();
        	}
        }
	}
    
    /**
     * The list is read, edited in place and written back, so saving must come after
     * addToRecentList.
     */
    final void updateRecentList() {
		List<String> recentProps = AppUtils.getRecentProperties(this);
		addToRecentList(recentProps);
		AppUtils.saveRecentProperties(this, recentProps);
    }

    /**
     * Keeps the list most-recent-first with at most 20 entries. A known case number is swapped
     * into the front slot rather than shifted, so opening D in [A, B, C, D] gives [D, B, C, A]. A
     * new number in a full list of 20 drops index 19 and is inserted at the front, keeping the
     * size at 20.
     */
    private void addToRecentList(List<String> recentProps) {
    	int casePosition = 0;
		if (recentProps.size() == 0) {
			recentProps.add(caseNumber);
		}
		else if (recentProps.size() > 0) {
			if (recentProps.contains(caseNumber)) {
				casePosition = recentProps.indexOf(caseNumber);
				if (casePosition != 0) {
					Collections.swap(recentProps, 0, casePosition);
				}
			}
			else if (recentProps.size() == 20) {
				recentProps.remove(19);
				recentProps.add(0, caseNumber);
			}
			else {
				recentProps.add(0, caseNumber);
			}
		}
    }
    
	@Override
	public void finish() {
		// Only a removed listing sets a result: RESULT_OK with the case number and IsListed false.
		if (listingRemoved) {
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putString("PropertyCaseNumber", caseNumber);
			b.putBoolean("IsListed", false);
			i.putExtras(b);
			setResult(Activity.RESULT_OK, i);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		if (fromFavorites) {
			Intent intent = new Intent();
			intent.setClass(this, FavoritesActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else {
			super.onBackPressed();
		}
	}
}
