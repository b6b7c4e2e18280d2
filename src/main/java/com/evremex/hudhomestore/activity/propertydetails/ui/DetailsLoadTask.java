/*
 * Loads one listing for the details activity: the fetch runs off the UI thread and writes into the
 * activity's shared property field, and the UI thread then reads that field to decide what to
 * show. A null listing shows the no-longer-listed state. Otherwise the fragments are bound, the
 * recent list is updated and the progress fades out. A thrown fetch cancels the task, and on newer
 * platforms AsyncTask then calls onCancelled instead of onPostExecute. A failure while binding
 * also ends in onCancelled, which swaps the spinner for the error text.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.evremex.hudhomestore.activity.propertydetails.parser.PropertyInfoParser;

class DetailsLoadTask extends AsyncTask<Void, Void, Void>
{
  final PropertyDetailsActivity activity;

  DetailsLoadTask(PropertyDetailsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(Void... arg0)
  {
    try {
      // A failed fetch leaves the field unchanged; a fetch that returns null is not an error here
      // and leads to the no-longer-listed branch.
      activity.property = PropertyInfoParser.fetchProperty(activity,
          activity.caseNumber);
    } catch (Exception e) {
      e.printStackTrace();
      cancel(true);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result)
  {
    // older platforms still deliver onPostExecute after cancel
    if (isCancelled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      onCancelled();
      return;
    }

    try {
      if (activity.property == null) {
        activity.showNoLongerListed();
      } else {
        activity.bindFragments();
        activity.updateRecentList();
        activity.fadeOutProgress();
      }
    } catch (Exception e) {
      e.printStackTrace();
      // The task has finished, so cancel would do nothing: the error shows at once, and its retry
      // fetches the listing again instead of binding the same one.
      activity.property = null;
      onCancelled();
    }
  }

  @Override
  protected void onCancelled()
  {
    // Each view is changed only when it is in the opposite state, so a repeated call leaves the
    // screen as it is.
    try {
      if (activity.progressBar != null
          && activity.progressBar.getVisibility() == View.VISIBLE)
        activity.progressBar.setVisibility(View.GONE);
      if (activity.errorText != null
          && activity.errorText.getVisibility() == View.GONE)
        activity.errorText.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
