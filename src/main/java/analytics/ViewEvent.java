/*
 * Describes a page-view analytics event. BaseViewEventBuilder collects view fields through chained
 * setters, and build() copies them into a ViewEvent. buildParams() turns the event into a
 * MapPayload with short keys, then AnalyticsEvent.decorateParams adds the id and timestamp. The
 * recursive builder generics let a subclass builder keep its own type through a chain, and
 * ViewEventBuilder is the concrete builder that newBuilder() returns. Every string field stays
 * null if its setter is never called, and brandCode stays 0.
 */
package analytics;

import android.text.TextUtils;

import app.analytics.MapPayload;

/**
 * analytics view event definition
 */

public class ViewEvent extends AnalyticsEvent{
    public final String eventName;
    public final String title;
    public final String deviceId;
    public final String fdId;
    public final String pageVersion;
    public final String pageName;
    public final String sourceId;
    public final String messageSource;
    public final String entryChannelType;
    public final int brandCode;

    /**
     * super(builder) runs the base checks first, so a builder with an empty event id fails before
     * any view field is read.
     */
    public ViewEvent(final BaseViewEventBuilder<?> builder) {
        super(builder);
        eventName = BaseViewEventBuilder.getEventName(builder);
        title = BaseViewEventBuilder.getTitle(builder);
        deviceId = BaseViewEventBuilder.getDeviceId(builder);
        fdId = BaseViewEventBuilder.getFdId(builder);
        pageVersion = BaseViewEventBuilder.getPageVersion(builder);
        pageName = BaseViewEventBuilder.getPageName(builder);
        sourceId = BaseViewEventBuilder.getSourceId(builder);
        messageSource = BaseViewEventBuilder.getMessageSource(builder);
        entryChannelType = BaseViewEventBuilder.getEntryChannelType(builder);
        brandCode = BaseViewEventBuilder.getBrandCode(builder);
    }

    /**
     * Returns the wildcard base type, which still supports every setter and build(), so callers
     * chain on it directly.
     */
    public static BaseViewEventBuilder<?> newBuilder() {
        return new ViewEventBuilder();
    }

    /**
     * Closes the self-type recursion: self() returns this, so each inherited setter hands back a
     * ViewEventBuilder.
     */
    public static class ViewEventBuilder extends BaseViewEventBuilder<ViewEventBuilder> {

        @Override
        public ViewEventBuilder self() {
            return this;
        }
    }

    /**
     * T is bound to this builder family, so subclass builders inherit all the setters below
     * without losing their own type partway through a chain.
     */
    public static abstract class BaseViewEventBuilder<T extends BaseViewEventBuilder<T>> extends EventBuilder<T> {
        public String eventName;
        public String title;
        public String deviceId;
        public String fdId;
        public String pageVersion;
        public String pageName;
        public String sourceId;
        public String messageSource;
        public String entryChannelType;
        /**
         * Stays 0 unless withBrandCode is called, and is written into the parameters as that int.
         */
        public int brandCode = 0;

        /**
         * These static accessors let the ViewEvent constructor read fields from a builder
         * argument, following the same pattern as EventBuilder.
         */
        public static String getEventName(BaseViewEventBuilder<?> builder) {
            return builder.eventName;
        }

        public static String getTitle(BaseViewEventBuilder<?> builder) {
            return builder.title;
        }

        public static String getDeviceId(BaseViewEventBuilder<?> builder) {
            return builder.deviceId;
        }

        public static String getFdId(BaseViewEventBuilder<?> builder) {
            return builder.fdId;
        }

        public static String getPageVersion(BaseViewEventBuilder<?> builder) {
            return builder.pageVersion;
        }

        public static String getPageName(BaseViewEventBuilder<?> builder) {
            return builder.pageName;
        }

        public static String getSourceId(BaseViewEventBuilder<?> builder) {
            return builder.sourceId;
        }

        public static int getBrandCode(BaseViewEventBuilder<?> builder) {
            return builder.brandCode;
        }

        public static String getMessageSource(BaseViewEventBuilder<?> builder) {
            return builder.messageSource;
        }

        public static String getEntryChannelType(BaseViewEventBuilder<?> builder) {
            return builder.entryChannelType;
        }

        public T withEventName(String eventName) {
            this.eventName = eventName;
            return self();
        }

        public T withTitle(String title) {
            this.title = title;
            return self();
        }

        public T withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return self();
        }

        public T withFdId(String fdId) {
            this.fdId = fdId;
            return self();
        }

        public T withPageVersion(String pageVersion) {
            this.pageVersion = pageVersion;
            return self();
        }

        public T withPageName(String pageName) {
            this.pageName = pageName;
            return self();
        }

        public T withSourceId(String sourceId) {
            this.sourceId = sourceId;
            return self();
        }

        public T withBrandCode(int brandCode) {
            this.brandCode = brandCode;
            return self();
        }

        public T withMessageSource(String messageSource) {
            this.messageSource = messageSource;
            return self();
        }

        public T withEntryChannelType(String entryChannelType) {
            this.entryChannelType = entryChannelType;
            return self();
        }

        /**
         * Each call makes a new ViewEvent from the builder's current state. The builder's entry
         * list is passed by reference, so every event built from one builder holds that same list.
         */
        public ViewEvent build() {
            return new ViewEvent(this);
        }
    }

    /**
     * Creates a fresh map on each call with keys en, ti, pv, pn, si, ms, ect and br, plus exactly
     * one of fdId or di. It returns the map through decorateParams, so ei and ts are added as
     * well.
     */
    public MapPayload buildParams() {
        MapPayload mapPayload = new MapPayload();
        mapPayload.addParam("en", eventName);
        mapPayload.addParam("ti", title);

        // TextUtils.isEmpty treats null and "" alike. With fdId "abc", only the fdId key is sent
        // and deviceId is left out. With fdId null or "", the di key carries deviceId instead.
        if (!TextUtils.isEmpty(fdId)) {
            //save fdid first
            mapPayload.addParam("fdId", fdId);
        } else {
            mapPayload.addParam("di", deviceId);
        }
        mapPayload.addParam("pv", pageVersion);
        mapPayload.addParam("pn", pageName);
        mapPayload.addParam("si", sourceId);
        mapPayload.addParam("ms", messageSource);
        mapPayload.addParam("ect", entryChannelType);
        // brandCode is an int, so it goes through putParam rather than addParam. It is 0 when its
        // setter was never called.
        mapPayload.putParam("br", brandCode);
        return decorateParams(mapPayload);
    }
}
