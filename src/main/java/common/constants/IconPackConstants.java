package common.constants;

/**
 * IconPackDialog hands this on with a null icon instead of a pack's.
 */
public final class IconPackConstants {
    /**
     * Handed on by the icon pack dialog's last entry, which asks for more packs instead of a pack.
     */
    public static final String NO_ICON_PACK = "NO_ICON_PACK";
}
