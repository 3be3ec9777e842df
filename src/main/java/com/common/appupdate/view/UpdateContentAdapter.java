/*
 * Feeds a list of note lines to a RecyclerView and builds each row as a plain full-width TextView.
 * The style flag is fixed at construction and picks one of two text colours for every row.
 */
package com.common.appupdate.view;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.update.R;

import java.util.List;

/**
 * The update notes, one row each, in the colour of the dialog's style.
 */
public class UpdateContentAdapter extends RecyclerView.Adapter<UpdateContentAdapter.LineHolder> {
    private final List<String> lines;
    private final boolean normalStyle;

    public UpdateContentAdapter(List<String> lines, boolean normalStyle) {
        this.lines = lines;
        this.normalStyle = normalStyle;
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are created in code without a layout file. The colour is set here, once per view,
        // because it never varies by position.
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setTextColor(parent.getResources().getColor(normalStyle
                ? R.color.update_content_text_normal : R.color.update_content_text_one));
        return new LineHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull LineHolder holder, int position) {
        ((TextView) holder.itemView).setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never called with it.
        return lines == null ? 0 : lines.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        LineHolder(TextView itemView) {
            super(itemView);
        }
    }
}
