/*
 * On Send it builds a NewTicketRequest and passes it to NetworkController while the host's loading
 * dialog is shown, and the success listener hides the dialog again. The host must be
 * ContactUsActivity, because createTicket casts getActivity to it. Nothing here ends the loading
 * state on failure; that is left to BaseActivity's broadcast receiver.
 */
package com.obdevik.wallpaper.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.request.NewTicketRequest;
import com.obdevik.wallpaper.api.response.NewTicketResponse;
import com.obdevik.wallpaper.ui.activity.ContactUsActivity;

import retrofit2.Response;

/**
 * New support request form. The created ticket goes out in the app-local "newTicket" broadcast
 * under "item", then the form closes back to the list.
 */
public class NewTicketFragment extends Fragment {

    /**
     * Takes no arguments, so the form always starts empty.
     */
    public static NewTicketFragment newInstance() {
        return new NewTicketFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declared final so the click listener can read both EditTexts from it when Send is
        // tapped.
        final View mView = inflater.inflate(R.layout.fragment_new_ticket, container, false);
        mView.findViewById(R.id.sendTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = ((EditText) mView.findViewById(R.id.titleET)).getText().toString().trim();
                String message = ((EditText) mView.findViewById(R.id.messageET)).getText().toString().trim();
                // Both values are trimmed, so "   " counts as empty; if either is empty, Send does
                // nothing and shows the user no message.
                if (!title.isEmpty() && !message.isEmpty()) {
                    createTicket(title, message);
                }
            }
        });
        return mView;
    }

    private void createTicket(String title, String message) {
        // Captured before the call so the callback uses this activity instead of calling
        // getActivity again, which returns null once the fragment is detached.
        final ContactUsActivity activity = (ContactUsActivity) getActivity();
        activity.showLoading(activity);
        NewTicketRequest request = new NewTicketRequest();
        request.setTitle(title);
        request.setMessage(message);
        AppController.getInstance().getNetworkController().createNewTicket(request, new NetworkController.OnSuccessListener() {
            @Override
            public void OnSusccess(Response response) {
                activity.hideLoading(activity);
                // Sent locally, so it reaches LocalBroadcastManager receivers but not
                // BaseActivity's context receiver.
                Intent intent = new Intent("newTicket");
                // Ticket is Serializable, so this uses the Serializable putExtra, and receivers
                // read it back under "item".
                intent.putExtra("item", ((NewTicketResponse) response.body()).getData());
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                // Pops the transaction ContactUsActivity added with addToBackStack, which leaves
                // the ticket list showing.
                activity.getFragmentManager().popBackStack();
            }
        });
    }
}
