package app.response;

import app.entity.EventEntity;

/**
 * An event pushed to this user (event_notify or an event_request in a batch). Its body has the
 * same form as a session event notify, so it is read the same way.
 */
public class EventMessage extends SessionEventNotify {

    public EventMessage(BaseResponse2 response) {
        super(response);
    }

    public EventEntity getEvent() {
        return event;
    }
}
