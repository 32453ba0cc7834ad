/*
 * Untyped static slot; SettingsFragment stores itself here on view creation.
 */
package app.settings;

/**
 * Holds the settings page while it is shown; its dialogs call back through it.
 */
public class AppSettings {
    public static Object callback;
}
