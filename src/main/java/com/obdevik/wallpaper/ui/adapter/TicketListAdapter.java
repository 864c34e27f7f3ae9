/*
 * Lists support tickets, showing for each one its title, its last sender, its last answer time, a
 * direction icon and a new-message marker. Binding reads one Ticket per position and tags the row
 * root with it. A click on that root clears the ticket's new-message flag, reports the ticket to
 * OnTicketClickedListener and rebinds every row so the marker disappears. The listener must be set
 * before any click.
 */
package com.obdevik.wallpaper.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.model.Ticket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.ViewHolder> {

    private Context mContext;
    private List<Ticket> ticketList;
    private OnTicketClickedListener onTicketClickedListener;

    public TicketListAdapter(Context mContext, List<Ticket> ticketList) {
        this.ticketList = ticketList;
        this.mContext = mContext;
    }

    @Override
    public TicketListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_ticket_list, parent, false);
        return new TicketListAdapter.ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(TicketListAdapter.ViewHolder holder, int position) {
        Ticket ticket = ticketList.get(position);
        holder.lastMessageTV.setText(ticket.getTitle());
        holder.lastMessageByTV.setText(ticket.getLast_message_by());
        holder.lastMessageTimeTV.setText(String.valueOf(ticket.getCreated_at()));
        // "out" selects one icon and any other direction selects the other; getLast_direction()
        // must be non-null.
        if (ticket.getLast_direction().equals("out")) {
            holder.messageDirectionIV.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.gelen_bildirim));
        } else {
            holder.messageDirectionIV.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.kullan_c_n_n_g_nderdi_i));
        }
        if (ticket.isNew_message()) {
            holder.newMessageIV.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows are
            // laid out the same.
            holder.newMessageIV.setVisibility(View.INVISIBLE);
        }

        // Answer time comes in seconds
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Calendar c = Calendar.getInstance();
        // The 1000L literal makes the product a long, converting seconds to milliseconds;
        // 1,500,000,000 seconds becomes 1,500,000,000,000 ms. The value is formatted in the
        // device's default time zone.
        c.setTimeInMillis(ticket.getLast_answer_time() * 1000L);
        holder.lastMessageTimeTV.setText(simpleDateFormat.format(c.getTime()));


        // ViewHolder.onClick reads this tag to find the clicked ticket.
        holder.mainLL.setTag(ticket);


    }

    @Override
    public int getItemCount() {
        return ticketList.size();
    }

    public OnTicketClickedListener getOnTicketClickedListener() {
        return onTicketClickedListener;
    }

    public void setOnTicketClickedListener(OnTicketClickedListener onTicketClickedListener) {
        this.onTicketClickedListener = onTicketClickedListener;
    }

    public interface OnTicketClickedListener {
        public void OnTickedClicked(Ticket ticket);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView lastMessageTV;
        TextView lastMessageByTV;
        TextView lastMessageTimeTV;
        ImageView messageDirectionIV;
        ImageView newMessageIV;
        LinearLayout mainLL;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row root is looked up by R.id.loadingLayoutParent, and a click anywhere on it
            // reaches onClick.
            mainLL = itemView.findViewById(R.id.loadingLayoutParent);
            mainLL.setOnClickListener(this);
            lastMessageTimeTV = itemView.findViewById(R.id.lastMessageTimeTV);
            lastMessageByTV = itemView.findViewById(R.id.lastMessageByTV);
            lastMessageTV = itemView.findViewById(R.id.lastMessageTV);
            messageDirectionIV = itemView.findViewById(R.id.messageDirectionIV);
            newMessageIV = itemView.findViewById(R.id.newMessageIV);

        }

        @Override
        public void onClick(View view) {
            Ticket ticket = (Ticket) view.getTag();
            // The flag is changed on the Ticket object held in ticketList, so the rebind that
            // follows hides the marker.
            ticket.setNew_message(false);
            onTicketClickedListener.OnTickedClicked(ticket);
            // Rebinds every row, not only the clicked one.
            notifyDataSetChanged();

        }

    }
}
