/*
 * Lets the user edit a note held by an ItemViewCourrierFragment: the fragment's current note fills
 * the editor, and the OK button writes the edited text back through setNoteText and closes the
 * dialog. setFragment must be called before the dialog is shown, because onCreateView reads the
 * note from that fragment.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.im.ItemViewCourrierFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.Locale;

public class InputNoteDialog extends DialogFragment {

    private static final String TAG = InputNoteDialog.class.getSimpleName();

    // Pref manager
    private PrefManager prefManager;

    // Item view courrier fragment
    public ItemViewCourrierFragment fragment;

    public void setFragment(ItemViewCourrierFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set pref manager
        prefManager = new PrefManager(getContext());

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.dialog_input_note, container);

        // Hide the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final Button okButton = view.findViewById(R.id.dialog_ok);
        // The hint is the content-hint string formatted with the driver text stored in
        // preferences, so its wording follows that saved setting.
        final EditText contentText = view.findViewById(R.id.dialog_content);

        // Set note text
        contentText.setText(fragment.getNoteText());

        // Set hint
        contentText.setHint(String.format(Locale.getDefault(), getString(R.string.dialog_input_note_content_hint),
                prefManager.getTextDriver()));

        // Set background color
        Utility.changeBackgroundColor(getContext(), okButton);

        // Only OK saves the note; closing the dialog any other way, such as back or a tap outside,
        // leaves the fragment's note unchanged.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setNoteText(contentText.getText().toString());

                dismiss();
            }
        });

        return view;
    }
}
