// Stand-in for Google Places' AutocompleteSupportFragment (not served here): just what Utility.setLocationBias calls.
package com.google.android.libraries.places.widget;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.RectangularBounds;

public class AutocompleteSupportFragment extends Fragment {

    private RectangularBounds locationBias;

    public AutocompleteSupportFragment setLocationBias(RectangularBounds locationBias) {
        this.locationBias = locationBias;
        return this;
    }
}
