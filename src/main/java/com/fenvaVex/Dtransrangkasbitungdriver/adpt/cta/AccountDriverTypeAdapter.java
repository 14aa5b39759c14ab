package com.fenvaVex.Dtransrangkasbitungdriver.adpt.cta;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AccountDriverTypeAdapter extends RecyclerView.Adapter<AccountDriverTypeAdapter.ViewHolder> {

    public AccountDriverTypeAdapter(Context context, ArrayList<Integer> types) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
