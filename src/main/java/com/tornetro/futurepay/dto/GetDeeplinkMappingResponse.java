/*
 * Models a status plus a list of EventMapping entries. Each entry pairs a list of event names,
 * read from the JSON key event, with one mapping string.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetDeeplinkMappingResponse {

    @SerializedName("status")
    private final String status;

    @SerializedName("data")
    private final List<EventMapping> data;

    public GetDeeplinkMappingResponse(String status, List<EventMapping> data) {
        this.status = status;
        this.data = data;
    }

    public String getStatus() { return status; }

    public List<EventMapping> getData() {
        return data;
    }

    /**
     * Neither static nor final, so constructing it needs an enclosing response instance, and it
     * may be subclassed.
     */
    public class EventMapping {

        @SerializedName("event")
        private final List<String> events;

        @SerializedName("mapping")
        private final String mapping;

        public EventMapping(List<String> events, String mapping) {
            this.events = events;
            this.mapping = mapping;
        }

        public List<String> getEvents() { return events; }

        public String getMapping() {
            return mapping;
        }
    }

}
