/*
 * Shows a ticket's comments as a conversation, with a sent or received layout for each comment
 * chosen by its direction. getItemViewType maps "out" to ITEM_TYPE_SENT and every other value to
 * ITEM_TYPE_RECIEVED, and onCreateViewHolder inflates the matching holder. onBindViewHolder
 * recomputes the type for the position and casts the holder accordingly. Both branches fill in the
 * message text and a creation time converted from seconds.
 */
package com.obdevik.wallpaper.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.model.Comment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TicketListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * RecyclerView reuses a holder only for positions of the same view type, which keeps the casts
     * in onBindViewHolder matched to the holder's class.
     */
    public static final int ITEM_TYPE_SENT = 0;
    public static final int ITEM_TYPE_RECIEVED = 1;


    private List<Comment> commentList;
    private Context mContext;

    public TicketListDetailAdapter(Context mContext, List<Comment> commentList) {

        this.mContext = mContext;
        this.commentList = commentList;
    }

    @Override
    public int getItemViewType(int position) {
        // Any direction other than "out" counts as received; a null direction would throw.
        return commentList.get(position).getDirection().equals("out") ? ITEM_TYPE_SENT : ITEM_TYPE_RECIEVED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Every type other than ITEM_TYPE_RECIEVED gets the sent layout, which covers the only
        // other value getItemViewType returns.
        if (viewType == ITEM_TYPE_RECIEVED) {
            View recievedView = LayoutInflater.from(mContext).inflate(R.layout.item_message_recieved, parent, false);
            holder = new RecievedItemViewHolder(recievedView);
        } else {
            View sentView = LayoutInflater.from(mContext).inflate(R.layout.item_message_sent, parent, false);
            holder = new SentItemViewHolder(sentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same comment that chose the holder, so the cast holds as
        // long as the list is not changed without notifying the adapter.
        if (getItemViewType(position) == ITEM_TYPE_RECIEVED) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Calendar c = Calendar.getInstance();
            // Seconds are multiplied by 1000 as a long to get milliseconds; for example, 60
            // becomes 60,000, which is then formatted as day.month.year hour:minute.
            c.setTimeInMillis(commentList.get(position).getCreated_at() * 1000L);
            ((RecievedItemViewHolder) holder).messageTimeTV.setText(simpleDateFormat.format(c.getTime()));
            ((RecievedItemViewHolder) holder).messageRecievedTV.setText(commentList.get(position).getMessage());
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(commentList.get(position).getCreated_at() * 1000L);
            ((SentItemViewHolder) holder).messageTimeTV.setText(simpleDateFormat.format(c.getTime()));
            ((SentItemViewHolder) holder).messageSentTV.setText(commentList.get(position).getMessage());
        }
    }


    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Both holder classes find their time field by the same id, messageTimeTV, each in its own
     * layout.
     */
    public class RecievedItemViewHolder extends RecyclerView.ViewHolder {
        TextView messageRecievedTV;
        TextView messageTimeTV;

        public RecievedItemViewHolder(View itemView) {
            super(itemView);
            messageRecievedTV = itemView.findViewById(R.id.messageRecievedTV);
            messageTimeTV = itemView.findViewById(R.id.messageTimeTV);
        }
    }

    public class SentItemViewHolder extends RecyclerView.ViewHolder {
        TextView messageSentTV;
        TextView messageTimeTV;

        public SentItemViewHolder(View itemView) {
            super(itemView);
            messageSentTV = itemView.findViewById(R.id.messageSentTV);
            messageTimeTV = itemView.findViewById(R.id.messageTimeTV);
        }
    }

}
