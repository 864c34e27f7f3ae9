/*
 * Lists the user's support Ticket items and switches between a list panel and an empty-state
 * panel, keeping the list current while the screen is visible. onCreateView creates an empty
 * ticketList, wires the views, then requests the list with action "list"; a non-empty reply
 * replaces ticketList and installs a TicketListAdapter. While resumed, NewTicketReciever listens
 * for the local "newTicket" broadcast and appends the Ticket it carries, creating the adapter if
 * none exists yet. Opening a ticket starts TicketDetailActivity, clears that ticket's new-message
 * flag in the list, and sends a "newMessageOpened" broadcast.
 */
package com.obdevik.wallpaper.ui.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.model.Ticket;
import com.obdevik.wallpaper.api.request.BaseRequest;
import com.obdevik.wallpaper.api.response.GetTicketListResponse;
import com.obdevik.wallpaper.ui.activity.ContactUsActivity;
import com.obdevik.wallpaper.ui.activity.TicketDetailActivity;
import com.obdevik.wallpaper.ui.adapter.TicketListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SupportCenterFragment extends Fragment implements View.OnClickListener, TicketListAdapter.OnTicketClickedListener {

    private View mView;

    private TextView newSupportTV;

    private LinearLayout supportRequestLL, noSupportRequestLL;

    /**
     * Created on the first onResume and reused afterwards, so onPause unregisters the same
     * instance that was registered.
     */
    private NewTicketReciever newTicketReciever;

    private RecyclerView supportRequestRV;

    /**
     * Stays null until a non-empty list reply or a received ticket creates it; the receiver checks
     * this to choose between creating and notifying.
     */
    private TicketListAdapter adapter;

    /**
     * Shared by the adapter, the receiver and the click handler, which all change it in place.
     */
    private List<Ticket> ticketList;


    public SupportCenterFragment() {
    }

    public static SupportCenterFragment newInstance() {
        SupportCenterFragment fragment = new SupportCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_support_center, container, false);

        // Created before any loading, so a broadcast ticket can be added even if the server reply
        // has not arrived or was empty.
        ticketList = new ArrayList<>();

        initViews();
        getTicketList();

        return mView;
    }

    @Override
    public void onResume() {

        if (newTicketReciever == null) {
            newTicketReciever = new NewTicketReciever();
        }
        IntentFilter intentFilter = new IntentFilter("newTicket");

        // Registered with LocalBroadcastManager, so only broadcasts sent through that same manager
        // inside the app reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newTicketReciever, intentFilter);

        super.onResume();
    }

    @Override
    public void onPause() {

        if (newTicketReciever != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newTicketReciever);
        }
        super.onPause();
    }

    private void getTicketList(){

        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setAction("list");

        AppController.getInstance().getNetworkController().getTicketList(baseRequest, new NetworkController.OnSuccessListener() {
            @Override
            public void OnSusccess(Response response) {
                GetTicketListResponse getTicketListResponse = (GetTicketListResponse) response.body();
                // An empty reply leaves adapter null and shows the empty panel.
                if(getTicketListResponse.getData().isEmpty()){
                    showNoItem();
                }else{
                    hideNoItem();
                    // From here the reply's list is the backing list that later clicks and
                    // broadcasts modify.
                    ticketList = getTicketListResponse.getData();
                    adapter = new TicketListAdapter(getActivity(), ticketList);
                    adapter.setOnTicketClickedListener(SupportCenterFragment.this);
                    supportRequestRV.setAdapter(adapter);
                }
            }
        });
    }



    private void initViews() {
        supportRequestLL = mView.findViewById(R.id.supportRequestLL);
        noSupportRequestLL = mView.findViewById(R.id.noSupportRequestLL);

        newSupportTV = mView.findViewById(R.id.newSupportTV);
        // Clicks are routed to onClick below.
        newSupportTV.setOnClickListener(this);

        supportRequestRV = mView.findViewById(R.id.supportRequestRV);
        supportRequestRV.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void showNoItem() {
        supportRequestLL.setVisibility(View.GONE);
        noSupportRequestLL.setVisibility(View.VISIBLE);
    }

    private void hideNoItem() {
        supportRequestLL.setVisibility(View.VISIBLE);
        noSupportRequestLL.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newSupportTV:
                ((ContactUsActivity) getActivity()).showNewTicketFragment();
                break;
        }
    }

    @Override
    public void OnTickedClicked(Ticket ticket) {
        Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
        intent.putExtra("ticketID",ticket.getId());
        startActivity(intent);

        // Matches on id rather than object identity, so every entry with the clicked id is marked
        // read.
        for (int x = 0; x < ticketList.size(); x ++){
            if(ticket.getId() == ticketList.get(x).getId()){
                ticketList.get(x).setNew_message(false);
            }
        }

        // The click came from the adapter, so adapter is set here.
        adapter.notifyDataSetChanged();

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("newMessageOpened");
        // Sent with the Context's sendBroadcast rather than LocalBroadcastManager, so listeners
        // must register through a Context to receive it.
        getActivity().sendBroadcast(broadcastIntent);

    }

    public class NewTicketReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry a serializable Ticket under the "item" extra.
            Ticket ticket = (Ticket) intent.getExtras().getSerializable("item");

            // A null adapter means the list reply was empty or has not arrived yet, so one is
            // built around ticketList, which now holds this ticket.
            if(adapter == null){
                hideNoItem();
                ticketList.add(ticket);
                adapter = new TicketListAdapter(getContext(), ticketList);
                adapter.setOnTicketClickedListener(SupportCenterFragment.this);
                supportRequestRV.setAdapter(adapter);
            }else{
                hideNoItem();
                ticketList.add(ticket);
                adapter.notifyDataSetChanged();
            }
        }
    }


}
