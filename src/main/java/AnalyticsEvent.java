/**
 * One analytics hit: the page, an optional event (category, action, value) and the screen size.
 */
class AnalyticsEvent {
    final String page;
    final String category;
    final String action;
    final Integer value;
    final int width;
    final int height;

    /**
     * A null category makes a page-only hit and action is then unused; value is sent only when
     * non-null.
     */
    AnalyticsEvent(String page, String category, String action, Integer value, int width, int height) {
        this.page = page;
        this.category = category;
        this.action = action;
        this.value = value;
        this.width = width;
        this.height = height;
    }

    /**
     * Rounds to the given number of decimals: formatKb(2.346, 2) is 2.35.
     */
    static float formatKb(double kb, int decimals) {
        double scale = 1;
        for (int i = 0; i < decimals; i++) {
            scale *= 10;
        }
        // Adding 0.5 then flooring rounds halves up, also for negatives: formatKb(-0.5, 0) is 0.
        return (float) (Math.floor(kb * scale + 0.5) / scale);
    }
}
