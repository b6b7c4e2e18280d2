/*
 * Inflates the help layout of twelve question/answer pairs. Once the host activity exists, it
 * gives each question an AnswerToggleListener, so a click on a question expands or collapses its
 * answer.
 */
package com.evremex.hudhomestore.activity.help.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evremex.hudhomestore.R;

public class HelpFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot is required because the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.help_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The lookups go through getActivity() rather than getView(), so they must run after the
        // fragment's view is part of the activity's hierarchy. Every question id used below must
        // exist in that layout.
        super.onActivityCreated(savedInstanceState);

        // Wire up questions to expand or hide the answers
        getActivity().findViewById(R.id.help_question_1).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_1));
        getActivity().findViewById(R.id.help_question_2).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_2));
        getActivity().findViewById(R.id.help_question_3).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_3));
        getActivity().findViewById(R.id.help_question_4).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_4));
        getActivity().findViewById(R.id.help_question_5).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_5));
        getActivity().findViewById(R.id.help_question_6).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_6));
        getActivity().findViewById(R.id.help_question_7).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_7));
        getActivity().findViewById(R.id.help_question_8).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_8));
        getActivity().findViewById(R.id.help_question_9).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_9));
        getActivity().findViewById(R.id.help_question_10).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_10));
        getActivity().findViewById(R.id.help_question_11).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_11));
        // Each question number is paired with the answer of the same number, so adding a pair
        // needs both a new line here and matching ids in the layout.
        getActivity().findViewById(R.id.help_question_12).setOnClickListener(new AnswerToggleListener(this, R.id.help_answer_12));
    }
}
