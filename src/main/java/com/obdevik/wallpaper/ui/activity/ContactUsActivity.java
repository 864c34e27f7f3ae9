package com.obdevik.wallpaper.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.ui.fragment.NewTicketFragment;
import com.obdevik.wallpaper.ui.fragment.SupportCenterFragment;

/**
 * Support center: the ticket list, with the new-ticket form over it. Started with the action
 * "newTicket" it opens the form at once.
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.contactContainerFL, SupportCenterFragment.newInstance()).commit();
            if ("newTicket".equals(getIntent().getAction())) {
                showNewTicketFragment();
            }
        }
    }

    /**
     * Added over the list, which stays resumed and so still hears the "newTicket" broadcast.
     */
    public void showNewTicketFragment() {
        getFragmentManager().beginTransaction()
                .add(R.id.contactContainerFL, NewTicketFragment.newInstance())
                .addToBackStack(null).commit();
    }

    @Override
    public void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_contact_us;
    }
}
