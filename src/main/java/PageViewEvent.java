/**
 * A page hit: an analytics event without category, action or value.
 */
final class PageViewEvent extends AnalyticsEvent {
    PageViewEvent(String page, int w, int h) {
        // Passing null for category, action and value is what marks a page view.
        super(page, null, null, null, w, h);
    }
}
