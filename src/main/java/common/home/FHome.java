package common.home;

/**
 * A second home activity, disabled but for the moment SettingsActivity needs the system to show its
 * chooser of home apps.
 */
public class FHome extends Home {
}
