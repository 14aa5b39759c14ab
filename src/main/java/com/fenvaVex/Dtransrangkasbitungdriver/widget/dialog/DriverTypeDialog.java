package com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.cta.AccountDriverTypeAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverRegisterFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

/**
 * Lets the driver pick from the register fragment's types. Each close calls setTypes on that
 * fragment.
 */
public class DriverTypeDialog extends DialogFragment {

    private static final String TAG = DriverTypeDialog.class.getSimpleName();

    // Pref manager
    private PrefManager prefManager;

    // Driver register fragment
    public DriverRegisterFragment fragment;

    /**
     * Used when showing the dialog. The empty constructor below is only for recreation.
     */
    public DriverTypeDialog(DriverRegisterFragment fragment) {
        this.fragment = fragment;
    }

    // The fragment manager re-creates the dialog (rotation) through this one; see onCreateView
    public DriverTypeDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created: the driver register fragment is the parent that shows the dialog
        if (fragment == null) {
            // Requires the dialog to be shown from the register fragment's child fragment manager.
            // Otherwise the parent is null or of another type, and the cast or getTypes fails.
            fragment = (DriverRegisterFragment) getParentFragment();
        }

        // Set pref manager
        prefManager = new PrefManager(getContext());

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.dialog_driver_type, container);

        // Hide the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final Button okButton = view.findViewById(R.id.dialog_ok);
        RecyclerView recyclerView = view.findViewById(R.id.dialog_list);

        // The list is taken from the fragment each time the view is built.
        AccountDriverTypeAdapter accountDriverTypeAdapter = new AccountDriverTypeAdapter(getContext(),
                fragment.getTypes());
        recyclerView.setAdapter(accountDriverTypeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // Set background color
        Utility.changeBackgroundColor(getContext(), okButton);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Back, an outside tap and OK all end here, so setTypes runs on every close, not only on OK.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {

        // Pass the selected types back to the fragment
        fragment.setTypes();

        super.onDismiss(dialog);
    }
}
