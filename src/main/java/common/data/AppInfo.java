package common.data;

/**
 * One launchable activity: its package, its class and the label shown under its icon.
 */
public class AppInfo {
    /**
     * Set once and never changed. packageName and className together name the activity that Home
     * starts.
     */
    private final String packageName;
    private final String className;
    private final String label;

    public AppInfo(String packageName, String className, String label) {
        this.packageName = packageName;
        this.className = className;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getLabel() {
        return label;
    }
}
