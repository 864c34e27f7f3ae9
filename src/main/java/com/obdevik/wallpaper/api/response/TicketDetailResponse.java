/*
 * BaseResponse subtype whose data field is an inner TicketDetailResponseData holding one Ticket
 * and a list of Comment objects.
 */
package com.obdevik.wallpaper.api.response;

import com.obdevik.wallpaper.api.model.Comment;
import com.obdevik.wallpaper.api.model.Ticket;

import java.util.List;

public class TicketDetailResponse extends BaseResponse {
    private TicketDetailResponseData data;

    public TicketDetailResponseData getData() {
        return data;
    }

    public void setData(TicketDetailResponseData data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing TicketDetailResponse;
     * comments keeps the list reference passed to setComments and is null until set.
     */
    public class TicketDetailResponseData {
        private Ticket ticket_detail;
        private List<Comment> comments;

        public Ticket getTicket_detail() {
            return ticket_detail;
        }

        public void setTicket_detail(Ticket ticket_detail) {
            this.ticket_detail = ticket_detail;
        }

        public List<Comment> getComments() {
            return comments;
        }

        public void setComments(List<Comment> comments) {
            this.comments = comments;
        }
    }
}
