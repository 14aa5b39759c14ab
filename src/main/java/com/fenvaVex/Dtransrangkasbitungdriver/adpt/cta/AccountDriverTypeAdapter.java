/*
 * Lists every vehicle type from a string array resource as a checkbox and keeps the caller's list
 * of selected types in step with the checks. A type's value is its position in the resource array.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.cta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaVex.Dtransrangkasbitungdriver.R;

import java.util.ArrayList;

public class AccountDriverTypeAdapter extends RecyclerView.Adapter<AccountDriverTypeAdapter.ViewHolder> {

    private String[] typeNames;
    /**
     * The constructor keeps the caller's list reference, so the click handler's adds and removes
     * change that same list.
     */
    private ArrayList<Integer> types;

    public AccountDriverTypeAdapter(Context context, ArrayList<Integer> types) {
        this.typeNames = context.getResources().getStringArray(R.array.vehicle_type);
        this.types = types;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final CheckBox typeCheck;

        public ViewHolder(View view) {
            super(view);
            typeCheck = (CheckBox) view.findViewById(R.id.driver_type);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_account_driver_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Boxed as Integer so that types.remove(type) removes by value, not by index; with
        // position 3 and a list [3], remove(Integer 3) leaves [], while remove(int 3) would look
        // for index 3 and throw.
        final Integer type = position;
        holder.typeCheck.setText(typeNames[position]);
        // Set on every bind because recycled rows still carry the previous row's checked state.
        holder.typeCheck.setChecked(types.contains(type));
        holder.typeCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state.
                if (((CheckBox) v).isChecked()) {
                    types.add(type);
                } else {
                    types.remove(type);
                }
            }

        });

    }

    @Override
    public int getItemCount() {
        // The row count comes from the resource array, not from the selected list.
        return typeNames.length;
    }

}
