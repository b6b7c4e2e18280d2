/*
 * Click handler that forwards a tap on the agent info button to the header fragment, which opens
 * the agent screen for a result.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.view.View;

class AgentClickListener implements View.OnClickListener
{
  final PropertyHeaderFragment fragment;

  AgentClickListener(PropertyHeaderFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    fragment.openAgentInfo();
  }
}
