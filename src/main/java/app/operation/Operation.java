/*
 * Contract that each device operation implements to process one device event.
 */
package app.operation;

import app.meeting.state.DeviceEventEntity;

public interface Operation {
    void handle(DeviceEventEntity entity);
}
