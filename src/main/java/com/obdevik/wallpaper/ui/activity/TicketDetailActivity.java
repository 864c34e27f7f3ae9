/*
 * Shows one support ticket's message thread, picked by the ticketID int extra, and lets the user
 * reply. onCreate builds the views and requests the thread. The response callback creates
 * commentList and the adapter, and the send button does nothing until they exist. A sent message
 * is first added to the list as an "out" comment with a timestamp in seconds and shown at once,
 * then posted to the server with doComment. A receiver for hideLoading broadcasts is registered
 * only while the screen is resumed.
 */
package com.obdevik.wallpaper.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.model.Comment;
import com.obdevik.wallpaper.api.model.Ticket;
import com.obdevik.wallpaper.api.request.DoCommentRequest;
import com.obdevik.wallpaper.api.request.TicketDetailRequest;
import com.obdevik.wallpaper.api.response.TicketDetailResponse;
import com.obdevik.wallpaper.ui.adapter.TicketListDetailAdapter;

import java.util.List;

import retrofit2.Response;

public class TicketDetailActivity extends BaseActivity
{
    private RecyclerView tickedDetailRV;
    private Toolbar toolbar;
    private TextView headerTV;
    private EditText messageET;
    private ImageView sendIV;
    private int ticketId;
    private TicketListDetailAdapter adapter;
    private List<Comment> commentList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);

        // getExtras() must be non-null; a missing key yields 0.
        ticketId = getIntent().getExtras().getInt("ticketID");
        initViews();
        getTicketDetail(ticketId);
    }

    @Override
    protected void onPause()
    {
        if (hideLoadingListener != null)
        {
            unregisterReceiver(hideLoadingListener);
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (hideLoadingListener == null)
        {
            hideLoadingListener = new HideLoadingListener();
        }
        IntentFilter hideLoading = new IntentFilter("hideLoading");
        registerReceiver(hideLoadingListener, hideLoading);
        super.onResume();
    }

    @Override
    public void showErrorDialog(String message)
    {

    }

    private HideLoadingListener hideLoadingListener;

    private void initViews()
    {
        tickedDetailRV = findViewById(R.id.tickedDetailRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        tickedDetailRV.setLayoutManager(linearLayoutManager);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The toolbar's back arrow and the home menu item both lead to onBackPressed.
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.geri));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        headerTV = findViewById(R.id.headerTV);

        messageET = findViewById(R.id.messageET);
        sendIV = findViewById(R.id.sendIV);

        sendIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String message = messageET.getText().toString();
                // Messages shorter than 2 characters are ignored, and so is any message until the
                // thread has loaded. A length of at least 2 already implies the message is not
                // empty.
                if (message.length() >= 2 && adapter != null)
                {
                    if (!message.isEmpty())
                    {
                        // The field is cleared first, so a second tap reads an empty string and
                        // fails the length check.
                        messageET.setText("");

                        Comment comment = new Comment();
                        comment.setMessage(message);
                        comment.setDirection("out");
                        // Seconds since the epoch, not milliseconds.
                        comment.setCreated_at(System.currentTimeMillis() / 1000);
                        // commentList and adapter are assigned only in getTicketDetail's callback.
                        commentList.add(comment);
                        adapter.notifyDataSetChanged();

                        // The message is already on screen before the server call; this does not
                        // wait for the call to succeed.
                        doComment(message);

                        // Scrolls to the comment just added at the end of the list.
                        tickedDetailRV.scrollToPosition(tickedDetailRV.getAdapter().getItemCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * Posts the reply for the current ticketId; the shown thread is not reloaded afterwards.
     */
    private void doComment(final String message)
    {
        DoCommentRequest doCommentRequest = new DoCommentRequest();
        doCommentRequest.setId(ticketId);
        doCommentRequest.setMessage(message);

        AppController.getInstance().getNetworkController().doComment(doCommentRequest, new
                NetworkController.OnSuccessListener()
        {
            @Override
            public void OnSusccess(Response response)
            {
                Ticket ticket = new Ticket();
                ticket.setId(ticketId);
                ticket.setLast_direction("out");
                ticket.setLast_message_by(message);
            }
        });
    }

    /**
     * No loading indicator is shown for this request. The callback replaces commentList and the
     * adapter as a whole, then scrolls to the newest comment.
     */
    private void getTicketDetail(int ticketId)
    {
        TicketDetailRequest ticketDetailRequest = new TicketDetailRequest();
        ticketDetailRequest.setId(ticketId);

        AppController.getInstance().getNetworkController().getTicketDetail(ticketDetailRequest, new
                NetworkController.OnSuccessListener()
        {
            @Override
            public void OnSusccess(Response response)
            {
                TicketDetailResponse ticketDetailResponse = (TicketDetailResponse) response.body();
                commentList = ticketDetailResponse.getData().getComments();
                adapter = new TicketListDetailAdapter(getApplicationContext(), commentList);
                tickedDetailRV.setAdapter(adapter);
                tickedDetailRV.scrollToPosition(tickedDetailRV.getAdapter().getItemCount() - 1);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        // The home item is still passed on to the superclass after onBackPressed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutID()
    {
        return R.layout.activity_ticket_detail;
    }

    private class HideLoadingListener extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            hideLoading(TicketDetailActivity.this);
            if (intent.hasExtra("isError"))
            {
                if (intent.getExtras().getBoolean("isError"))
                {
                    showErrorDialog(intent.getExtras().getString("message"));
                }
            }
        }
    }

    /**
     * Finishes the activity on any broadcast it is registered for.
     */
    public class KillListener extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            finish();
        }
    }
}
