/*
 * Shows or hides one answer text view each time its question view is clicked, and swaps the
 * question's right-hand icon to collapse or expand to match. HelpFragment builds one listener per
 * question and passes in the answer's view id.
 */
package com.evremex.hudhomestore.activity.help.ui;

import android.view.View;
import android.widget.TextView;

import com.evremex.hudhomestore.R;

class AnswerToggleListener implements View.OnClickListener {
    final HelpFragment fragment;
    final int answerViewId;

    public AnswerToggleListener(HelpFragment parentFragment, int answerViewId) {
        this.fragment = parentFragment;
        this.answerViewId = answerViewId;
    }

    @Override
    public void onClick(View v) {
        TextView answerView = (TextView) fragment.getActivity().findViewById(answerViewId);
        // Any state other than GONE, including INVISIBLE, counts as shown, so the click hides it.
        if (answerView.getVisibility() == View.GONE) {
            answerView.setVisibility(View.VISIBLE);
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
        } else {
            answerView.setVisibility(View.GONE);
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
        }
    }
}
