/*
 * Shows a list of components handed in by a PartnerInfoProductFragment;
 * SelectPartnerComponentAdapter builds each row and also receives that fragment. The dialog sets
 * no row click handler and sends no request, so any action on a row is left to the adapter. An
 * instance re-created without init closes itself in onCreate and builds no view.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.partner.SelectPartnerComponentAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.partner.PartnerInfoProductFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Component;

import java.util.ArrayList;

public class SelectPartnerComponentDialog extends DialogFragment {

    private static final String TAG = SelectPartnerComponentDialog.class.getSimpleName();

    // Partner info product fragment
    private PartnerInfoProductFragment fragment;

    // Partner component list
    private ArrayList<Component> components;
    private ListView componentList;

    /**
     * Must be called before the dialog is shown; a null fragment makes the dialog close itself,
     * and the components list goes to the adapter as given.
     */
    public void init(PartnerInfoProductFragment fragment, ArrayList<Component> components) {
        this.fragment = fragment;
        this.components = components;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Re-created by the system (rotation) without init: what init gave is gone, so close;
        // the product tab's add button opens it again
        if (fragment == null) {
            // Turning showsDialog off keeps a dialog window from being built for an instance that
            // dismiss is removing.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragment == null) {
            return null;
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_select_partner_component, container);

        // Hide the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Initialize views
        componentList = view.findViewById(R.id.component_list);
        SelectPartnerComponentAdapter componentAdapter = new SelectPartnerComponentAdapter(getContext(),
                R.layout.list_partner_select_component, components, fragment);
        componentList.setAdapter(componentAdapter);

        return view;
    }
}
