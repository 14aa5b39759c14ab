/*
 * Sends a complaint for the order whose id is in the host activity's intent, then uploads up to
 * three attached images for it. The pager's GiveComplainImageAdapter shows the imagesUri slots and
 * receives this fragment. setImageIndex records which slot the next crop result fills, and
 * onActivityResult stores the cropped image's Uri there and rebuilds the pager. Requests go
 * through TokenRequest with this fragment as listener. The complaint answer's complain_id drives
 * one upload request per filled slot, after which the slots are cleared.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.ordersell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.ordersell.GiveComplainImageAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.TokenRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSellGiveComplainFragment extends Fragment implements TokenRequest.Listener {

    private static final String TAG = OrderSellGiveComplainFragment.class.getSimpleName();
    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_COMPLAIN = "complain";
    private static final String TAG_COMPLAIN_ID = "complain_id";
    private static final String TAG_IMAGE = "image";
    private static final String TAG_GIVE_COMPLAIN = "give_complain";
    private static final String TAG_UPLOAD_COMPLAIN_IMAGE = "upload_complain_image";
    /**
     * Length of imagesUri, which caps a complaint at three images.
     */
    private static final int IMAGE_COUNT = 3;
    private View rootView;
    private ViewHolder viewHolder;
    /**
     * One entry per slot, null while the slot is empty; replaced by a fresh array after uploads.
     */
    private Uri[] imagesUri;
    /**
     * Slot that the next crop result is written to; it must be below IMAGE_COUNT.
     */
    private int imageIndex;
    /**
     * Holds the most recent TokenRequest result, which is null when TokenRequest declined to send.
     */
    private StringRequest strReq;

    public static OrderSellGiveComplainFragment newInstance() {
        return new OrderSellGiveComplainFragment();
    }

    public static class ViewHolder {

        public final EditText complainEdit;
        public final ViewPager imagePager;
        public final Button submitButton;

        public ViewHolder(View view) {
            complainEdit = (EditText) view.findViewById(R.id.complain_text);
            imagePager = (ViewPager) view.findViewById(R.id.complain_images);
            submitButton = (Button) view.findViewById(R.id.complain_submit);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_order_sell_give_complain, container, false);
        viewHolder = new ViewHolder(rootView);
        rootView.setTag(viewHolder);
        init();
        return rootView;

    }

    private void init() {

        imagesUri = new Uri[IMAGE_COUNT];
        loadImages();
        Utility.changeBackgroundColor(getContext(), viewHolder.submitButton);
        viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new map is built on each click; TokenRequest adds the token, language and app
                // id to it.
                Map<String, String> params = new HashMap<>();
                params.put(TAG_UNIQUE_ID, getActivity().getIntent().getStringExtra(Utility.EXTRA_SELECTED_ORDER_ID));
                params.put(TAG_COMPLAIN, viewHolder.complainEdit.getText().toString());
                post(Utility.URL_ORDER_SELL_PARTNER_GIVE_COMPLAIN, TAG_GIVE_COMPLAIN, params);
            }

        });

    }

    private void loadImages() {
        // A new adapter is built each time, so the pager redraws every slot from the current
        // array.
        viewHolder.imagePager.setAdapter(new GiveComplainImageAdapter(getActivity(), imagesUri, this));
    }

    public void setImageIndex(int position) {
        imageIndex = position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop result counts; a cancelled crop leaves the slot unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            imagesUri[imageIndex] = CropImage.getActivityResult(data).getUri();
            loadImages();
        }

    }

    private void post(String url, String tagRequest, Map<String, String> params) {
        // Each post replaces strReq, so onStop cancels only the last request posted.
        strReq = TokenRequest.post(getActivity(), TAG, url, tagRequest, params, this);
    }

    @Override
    public void onResponse(String tagRequest, JSONObject jsonObject) throws JSONException {

        // Only the complaint answer is acted on; image upload answers reach here but change
        // nothing.
        if (TAG_GIVE_COMPLAIN.equals(tagRequest)) {
            viewHolder.complainEdit.setText(null);
            Toast.makeText(getActivity(), jsonObject.getString(Utility.TAG_MESSAGE), Toast.LENGTH_SHORT).show();
            // complain_id ties each upload to the complaint just created.
            uploadImages(jsonObject.getString(TAG_COMPLAIN_ID));
        }

    }

    private void uploadImages(String complainId) {

        for (Uri imageUri : imagesUri) {
            if (imageUri == null) {
                continue;
            }
            // try-with-resources closes each stream after encoding; a slot that throws IOException
            // is skipped and the remaining slots still upload.
            try (InputStream stream = getActivity().getContentResolver().openInputStream(imageUri)) {
                Map<String, String> params = new HashMap<>();
                params.put(TAG_COMPLAIN_ID, complainId);
                // The stream is decoded to a bitmap and handed to Utility.getStringImage with the
                // jpg format to become the form value.
                params.put(TAG_IMAGE, Utility.getStringImage(BitmapFactory.decodeStream(stream), "jpg"));
                post(Utility.URL_ORDER_SELL_PARTNER_UPLOAD_COMPLAIN_IMAGE, TAG_UPLOAD_COMPLAIN_IMAGE, params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The image data is already in each queued request's params, so the slots can be cleared
        // at once, leaving the form ready for a new complaint.
        imagesUri = new Uri[IMAGE_COUNT];
        loadImages();

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();

    }

}
