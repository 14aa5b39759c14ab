/*
 * Feeds a ViewPager a strip of image slots, with one page for each entry in the Uri array passed
 * in by the complaint fragment. A page shows its Uri when one is set. Otherwise it keeps the image
 * that comes with the layout. Tapping a page stores its index on the fragment and then opens the
 * crop screen through that fragment. The constructor keeps the caller's array reference rather
 * than a copy, so later writes to the array show up the next time a page is built.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.ordersell;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.ordersell.OrderSellGiveComplainFragment;
import com.theartofdev.edmodo.cropper.CropImage;

public class GiveComplainImageAdapter extends PagerAdapter
{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Length fixes the page count; a null entry stands for a slot with no picture yet.
     */
    private Uri[] imagesUri;
    private OrderSellGiveComplainFragment giveComplainFragment;

    public GiveComplainImageAdapter(Context context, Uri[] imagesUri, OrderSellGiveComplainFragment giveComplainFragment)
    {
        this.context = context;
        this.imagesUri = imagesUri;
        this.giveComplainFragment = giveComplainFragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The object handed back here is the View that instantiateItem returned, so the cast
        // always holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return imagesUri.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {

        // attachToRoot is false because the view is added to the container explicitly further
        // down; attaching it twice would throw.
        final View view = inflater.inflate(R.layout.list_order_sell_give_complain_image, container, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        final Uri imageUri = imagesUri[position];

        // A null Uri skips both calls, so the layout's own image and scale type stay in place.
        if(imageUri != null)
        {
            holder.image.setImageURI(imageUri);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        holder.image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // All four values are read from integer resources on each tap, so changing the
                // resources changes the crop without touching this code.
                int aspectX = context.getResources().getInteger(R.integer.order_sell_give_complain_image_aspect_x);
                int aspectY = context.getResources().getInteger(R.integer.order_sell_give_complain_image_aspect_y);

                int outputX = context.getResources().getInteger(R.integer.order_sell_give_complain_image_output_x);
                int outputY = context.getResources().getInteger(R.integer.order_sell_give_complain_image_output_y);

                // The position is recorded before the crop activity starts, because the crop is
                // launched through the fragment and its result arrives there rather than here.
                giveComplainFragment.setImageIndex(position);

                CropImage.activity()
                        .setAspectRatio(aspectX, aspectY)
                        .setRequestedSize(outputX, outputY)
                        .start(context, giveComplainFragment);
            }
        });

        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Pages are keyed by their own view, so plain equality identifies them.
        return view.equals(object);
    }

    @Override
    public float getPageWidth(int position)
    {
        // Each page takes 38% of the pager width, so about two and a half slots are visible at
        // once (1 / 0.38 ≈ 2.6).
        return 0.38f;
    }

    public static class ViewHolder
    {

        public final ImageView image;

        public ViewHolder(View itemView)
        {

            image = (ImageView) itemView.findViewById(R.id.image);

        }

    }

}
