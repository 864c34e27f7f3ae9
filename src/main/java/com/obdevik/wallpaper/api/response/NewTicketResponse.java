package com.obdevik.wallpaper.api.response;

import com.obdevik.wallpaper.api.model.Ticket;

/**
 * data is the ticket the server created.
 */
public class NewTicketResponse extends BaseResponse {
    private Ticket data;

    public Ticket getData() {
        return data;
    }

    public void setData(Ticket data) {
        this.data = data;
    }
}
