/*
 * Ticket list reply: the BaseResponse status fields plus the tickets, with data null until it is
 * set.
 */
package com.obdevik.wallpaper.api.response;

import com.obdevik.wallpaper.api.model.Ticket;
import java.util.List;

public class GetTicketListResponse extends BaseResponse {
    private List<Ticket> data;

    public List<Ticket> getData() {
        return data;
    }

    public void setData(List<Ticket> data) {
        this.data = data;
    }
}
