/*
 * Shows tracking history rows, each made of a description and a timestamp. The date and time
 * strings are joined and parsed first with a seconds pattern, then with a minutes pattern. A
 * timestamp that parses is re-shown in a long day-month-year form, and if both patterns fail the
 * joined raw text is shown as is.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.ordersell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Track;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OrderSellTracksAdapter extends ArrayAdapter<Track>
{

    /**
     * Formatters are built without a Locale argument, so they use the device's default locale; the
     * display month name therefore follows the device language.
     */
    private SimpleDateFormat formatJNT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat formatJNE = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat formatDisplay = new SimpleDateFormat("d MMMM yyyy HH:mm");

    private int resource;
    private Context context;
    private ArrayList<Track> tracks;

    public OrderSellTracksAdapter(Context context, int resource, ArrayList<Track> tracks)
    {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.tracks = tracks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        Track track = tracks.get(position);

        if(convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        holder.descriptionText.setText(track.description);

        // Joins the two fields with one space, so date "yyyy-MM-dd" and time "HH:mm:ss" become
        // text in the shape of the first pattern.
        String datetime = String.format(Locale.getDefault(),"%s %s", track.date, track.time);

        try
        {
            // The seconds pattern goes first: text with no seconds fails here and falls through,
            // while the shorter pattern would also accept text with seconds, since parse ignores
            // trailing characters.
            Date date = this.formatJNT.parse(datetime);
            holder.dateText.setText(this.formatDisplay.format(date));
        }
        
        catch (ParseException e)
        {
            e.printStackTrace();

            try
            {
                Date date = this.formatJNE.parse(datetime);
                holder.dateText.setText(this.formatDisplay.format(date));
            }
           
            catch (ParseException e0)
            {
                e0.printStackTrace();
                // Both patterns failed, so the unparsed joined text is shown rather than leaving
                // the field empty.
                holder.dateText.setText(datetime);
            }

        }

        return convertView;
    }

    @Override
    public int getCount()
    {
        return tracks.size();
    }

    public static class ViewHolder
    {

        public final TextView descriptionText;
        public final TextView dateText;


        public ViewHolder(View view)
        {
            descriptionText = (TextView) view.findViewById(R.id.description);
            dateText = (TextView) view.findViewById(R.id.date);
        }

    }

}
