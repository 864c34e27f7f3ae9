/*
 * Exercises the support screens with Robolectric against the backend fixture: creating a ticket
 * from an empty list and opening its thread, opening the form from the newTicket action, and a
 * thread's comments and sending, including when the ticket fails to load.
 */
package com.obdevik.wallpaper;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevik.wallpaper.ui.activity.ContactUsActivity;
import com.obdevik.wallpaper.ui.activity.TicketDetailActivity;
import com.obdevik.wallpaper.ui.adapter.TicketListDetailAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SupportTest extends AppTest {

    @Test
    public void newRequestJoinsTheListAndOpensItsThread() throws Exception {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // No ticket exists yet, so the list first shows its empty-state view.
        waitFor(() -> contact.findViewById(R.id.noSupportRequestLL).getVisibility() == View.VISIBLE);

        contact.findViewById(R.id.newSupportTV).performClick();
        waitFor(() -> contact.findViewById(R.id.sendTV) != null);
        // Send is tapped with no subject, then with a subject but no message; the single create
        // request asserted below shows neither attempt reached the backend.
        contact.findViewById(R.id.sendTV).performClick();
        ((EditText) contact.findViewById(R.id.titleET)).setText("Blurry picture");
        contact.findViewById(R.id.sendTV).performClick();
        ((EditText) contact.findViewById(R.id.messageET)).setText("The forest one is blurry");
        contact.findViewById(R.id.sendTV).performClick();

        RecyclerView list = contact.findViewById(R.id.supportRequestRV);
        // Success closes the form, so sendTV leaves the hierarchy, and puts the new ticket in the
        // list as its only row.
        waitFor(() -> list.getChildCount() == 1 && contact.findViewById(R.id.sendTV) == null);
        assertEquals(1, backend.received("/user/ticket/create").size());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.supportRequestLL).getVisibility());
        // The row's lastMessageTV shows the ticket's title here, not its first message.
        assertEquals("Blurry picture", ((TextView) list.getChildAt(0).findViewById(R.id.lastMessageTV)).getText().toString());

        // The backend numbers tickets from 1 in creation order, so the row opens ticketID 1.
        list.getChildAt(0).performClick();
        Intent thread = shadowOf(contact).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(1, thread.getIntExtra("ticketID", 0));
    }

    @Test
    public void newTicketActionOpensTheFormAtOnce() throws Exception {
        Intent intent = new Intent(app, ContactUsActivity.class).setAction("newTicket");
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        // The form counts as open once sendTV is among the activity's views.
        waitFor(() -> contact.findViewById(R.id.sendTV) != null);
    }

    @Test
    public void threadShowsCommentsAndSendsMessagesOfTwoOrMore() throws Exception {
        answeredTicket();

        Intent intent = new Intent(app, TicketDetailActivity.class).putExtra("ticketID", 1);
        TicketDetailActivity thread = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
        RecyclerView comments = thread.findViewById(R.id.tickedDetailRV);
        // Two comments load, the user's then the support answer, matching the view types checked
        // next.
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals(TicketListDetailAdapter.ITEM_TYPE_SENT, comments.getAdapter().getItemViewType(0));
        assertEquals(TicketListDetailAdapter.ITEM_TYPE_RECIEVED, comments.getAdapter().getItemViewType(1));
        assertEquals("Fixed in the next version",
                ((TextView) comments.getChildAt(1).findViewById(R.id.messageRecievedTV)).getText().toString());
        // The time must read as a dot-separated date of two, two and four digits, then two-digit
        // hours and minutes.
        assertTrue(((TextView) comments.getChildAt(1).findViewById(R.id.messageTimeTV)).getText().toString()
                .matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));

        EditText message = thread.findViewById(R.id.messageET);
        // The one-letter message is not sent; the second is, so one comment reaches the endpoint,
        // a third row appears and the field clears.
        message.setText("k");
        thread.findViewById(R.id.sendIV).performClick();
        message.setText("ok, thanks");
        thread.findViewById(R.id.sendIV).performClick();
        waitFor(() -> backend.received("/user/ticket/do_comment/").size() == 1 && comments.getChildCount() == 3);
        assertEquals("ok, thanks", backend.received("/user/ticket/do_comment/").get(0).get("message").getAsString());
        assertEquals("", message.getText().toString());
    }

    /**
     * No ticket 7 exists, so the detail request is refused; the screen must then keep the typed
     * text and post no comment.
     */
    @Test
    public void threadThatDidNotLoadKeepsTheMessageUnsent() throws Exception {
        Intent intent = new Intent(app, TicketDetailActivity.class).putExtra("ticketID", 7);
        TicketDetailActivity thread = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
        waitFor(() -> backend.received("/user/ticket/detail/").size() == 1);
        EditText message = thread.findViewById(R.id.messageET);
        message.setText("hello");
        thread.findViewById(R.id.sendIV).performClick();
        assertEquals("hello", message.getText().toString());
        assertTrue(backend.received("/user/ticket/do_comment/").isEmpty());
    }
}
