/*
 * Flattens what a list or view shows into one string for assertions: each TextView's text followed
 * by '|', in depth-first child order. Any view that is GONE is skipped together with its children.
 * The AbsListView form asks the adapter for a fresh row view at each position, and the
 * RecyclerView form creates and binds a new holder at each position, so the result does not depend
 * on which rows are laid out on screen.
 */
package com.valritia.productions.gardenworld.maa.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The text a list shows: every row the adapter makes, all their TextViews, joined by "|". */
public final class ShownText {

    private ShownText() {
    }

    /**
     * When a ListView wraps its adapter for headers and footers, those views are read as rows too;
     * a null adapter gives "".
     */
    public static String of(AbsListView list) {
        StringBuilder text = new StringBuilder();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), text);
        }
        return text.toString();
    }

    public static String of(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // The item's view type is passed so that adapters with several row layouts build the
            // matching holder for each position.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            collect(holder.itemView, text);
        }
        return text.toString();
    }

    public static String of(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Only GONE stops the walk; INVISIBLE views and their text are still collected.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
