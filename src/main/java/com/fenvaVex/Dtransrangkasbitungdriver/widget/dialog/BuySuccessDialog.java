/*
 * Shows a success dialog with two buttons whose click handlers the caller passes in through
 * setListener; Utility.changeTextColor sets the text color of both buttons.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

public class BuySuccessDialog extends DialogFragment {

    private static final String TAG = BuySuccessDialog.class.getSimpleName();

    // On click listener
    private View.OnClickListener continueListener, cartListener;

    /**
     * Must be called before the view is created, since the listeners are attached only in
     * onCreateView; a null listener leaves its button doing nothing on tap.
     */
    public void setListener(View.OnClickListener continueListener,
                            View.OnClickListener cartListener) {
        this.continueListener = continueListener;
        this.cartListener = cartListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_buy_success, container);

        // Hide the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The dialog adds no dismiss of its own, so closing it after a tap is up to the passed
        // listeners.
        final Button continueShopping = view.findViewById(R.id.dialog_continue);
        final Button cartView = view.findViewById(R.id.dialog_cart);
        
        Utility.changeTextColor(getContext(), continueShopping);
        Utility.changeTextColor(getContext(), cartView);

        continueShopping.setOnClickListener(continueListener);
        cartView.setOnClickListener(cartListener);

        return view;
    }
}
