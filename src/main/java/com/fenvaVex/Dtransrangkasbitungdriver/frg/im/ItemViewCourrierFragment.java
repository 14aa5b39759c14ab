/*
 * Shows a note field for the courier; tapping it opens InputNoteDialog, which receives this
 * fragment. setNoteText stores a note and shows it, and getNoteText returns the stored note. The
 * note lives in a field, so onCreateView can put it back when the view is rebuilt.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog.InputNoteDialog;

import java.util.Locale;

public class ItemViewCourrierFragment extends Fragment {

    private static final String TAG_INPUT_NOTE = "input_note";
    private ViewHolder viewHolder;
    private String note;

    public static class ViewHolder {

        public final TextView noteText;

        public ViewHolder(View view) {
            noteText = (TextView) view.findViewById(R.id.note_text);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_item_view_courrier, container, false);
        viewHolder = new ViewHolder(rootView);
        rootView.setTag(viewHolder);
        // The hint is a format string filled with the driver text read from preferences.
        viewHolder.noteText.setHint(String.format(Locale.getDefault(), getString(R.string.dialog_input_note_content_hint),
                new PrefManager(getActivity()).getTextDriver()));
        // Restores the stored note when the view is re-created; a null note leaves the field empty
        // and the hint shows.
        viewHolder.noteText.setText(note);
        viewHolder.noteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputNoteDialog inputNoteDialog = new InputNoteDialog();
                inputNoteDialog.setFragment(ItemViewCourrierFragment.this);
                inputNoteDialog.show(getActivity().getSupportFragmentManager(), TAG_INPUT_NOTE);
            }

        });
        return rootView;

    }

    public String getNoteText() {
        return note;
    }

    public void setNoteText(String note) {
        this.note = note;
        // onCreateView must have run first; before that viewHolder is null and this line throws
        // NullPointerException.
        viewHolder.noteText.setText(note);
    }
}
