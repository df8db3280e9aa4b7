/*
 * Adapts a list of comments to RecyclerView rows. onCreateViewHolder inflates comment_row with the
 * stored context, and onBindViewHolder fills the holder's two text views from the comment at that
 * index.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.nutrifi.vo.RecordCommentsVO;
import com.fentadex.pavankumark.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One row per report comment: its text and its date in local time, e.g. "05 Mar 2024, 05:10 PM".
 * A comment without a date shows an empty date.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list is held by reference, so a caller that changes it must notify the adapter before
     * the next layout.
     */
    private final ArrayList<RecordCommentsVO> comments;

    public CommentsAdapter(Context context, ArrayList<RecordCommentsVO> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * Finds the two text views once per row, so rebinding a recycled row does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView commentText;
        TextView commentDate;

        ViewHolder(View view) {
            super(view);
            commentText = (TextView) view.findViewById(R.id.comment_text);
            commentDate = (TextView) view.findViewById(R.id.comment_date);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.comment_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecordCommentsVO comment = comments.get(position);
        holder.commentText.setText(comment.getRecordComment());
        // A new formatter is made for each bind. It uses the device's time zone and English month
        // names, so the month reads the same in every locale.
        holder.commentDate.setText(comment.getCommentedDate() == null ? ""
                : new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(comment.getCommentedDate()));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return comments.size();
    }
}
