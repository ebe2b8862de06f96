/**
 * Handles persistent storage of application settings using a
 * {@link TranslationRecord} as the data container. Provides save, load, and
 * theme restoration operations backed by {@link PlatformFactory}.
 *
 */
public final class SettingsStore {

    /** The record used as a generic settings container for persistent storage. */
    private TranslationRecord record;

    /**
     * Creates a new store backed by a {@link TranslationRecord} container.
     */
    public SettingsStore() {
        record = new TranslationRecord();
    }

    /**
     * Persists the current application state to the record-store slot.
     * Saves the theme name, selected language, and enabled/disabled state.
     */
    public final void save() {
        // The record's text fields are reused. The source text holds the theme name that
        // getTheme matches against, and the translated text holds the language.
        record.setSourceText(UiManager.getTheme().toString());
        record.setTranslatedText(Localizer.getLanguage());
        record.setEnabled(AppState.analytics);
        try {
            final PlatformFactory factory = PlatformFactory.getInstance();
            factory.deleteAll(record.getClass());
            factory.save(record);
        } catch (final StorageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved enabled state used for analytics.
     *
     * @return {@code true} if the store is empty or cannot be read,
     *         otherwise the saved enabled flag
     */
    public final boolean isEmpty() {
        // This returns true both when nothing is saved and when reading fails; only a stored
        // record yields the saved flag.
        final PlatformFactory factory = PlatformFactory.getInstance();
        try {
            final RecordSlot slot = factory.find(record.getClass(),
                    null, null);
            if (slot.getCount() == 0) {
                System.out.println("Baza je prazna vracamo true za Analytics");
                return true;
            }
            slot.load(0, record);
            return record.isEnabled();
        } catch (final StorageException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the last saved language.
     *
     * @return the language, or an empty string if nothing has been saved
     */
    public final String getTargetLang() {
        final PlatformFactory factory = PlatformFactory.getInstance();
        // The empty string is returned both when nothing is saved and when reading fails.
        String result = "";
        try {
            final RecordSlot slot = factory.find(record.getClass(),
                    null, null);
            if (slot.getCount() == 0) {
                System.out.println("Baza je prazna vracamo prazan String");
                return result;
            }
            slot.load(0, record);
            result = record.getTranslatedText();
        } catch (final StorageException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Restores the saved theme, falling back to the default one.
     *
     * @return the saved theme or the default theme
     */
    public final Theme getTheme() {
        Theme th;
        final PlatformFactory factory = PlatformFactory.getInstance();
        // The default theme is kept when nothing is saved, when reading fails, or when the name
        // matches no case below.
        th = new Scroller();
        try {
            final RecordSlot slot = factory.find(record.getClass(),
                    null, null);
            if (slot.getCount() == 0) {
                System.out.println("Baza je prazna vracamo default theme");
                return th;
            }
            slot.load(0, record);
            final String name = record.getSourceText();
            // Names compare case-insensitively and are stored keys, not class names; for example
            // "RedTheme" maps to ThemeYellow.
            if (name.equalsIgnoreCase("ShineBlueTheme")) {
                th = new Scroller();
            } else if (name.equalsIgnoreCase("BlueTheme")) {
                th = new Theme();
            } else if (name.equalsIgnoreCase("ShineGreenTheme")) {
                th = new ShineGreenTheme();
            } else if (name.equalsIgnoreCase("GreenTheme")) {
                th = new ThemeGreen();
            } else if (name.equalsIgnoreCase("ShineRedTheme")) {
                th = new ShineRedTheme();
            } else if (name.equalsIgnoreCase("RedTheme")) {
                th = new ThemeYellow();
            } else if (name.equalsIgnoreCase("SilverTheme")) {
                th = new ThemeMono();
            } else if (name.equalsIgnoreCase("ShineHotPink")) {
                th = new ShineHotPinkTheme();
            } else if (name.equalsIgnoreCase("ConsoleTheme")) {
                th = new ThemeNight();
            } else {
                th = new Scroller();
            }
        } catch (final StorageException e) {
            e.printStackTrace();
        }
        return th;
    }

}
