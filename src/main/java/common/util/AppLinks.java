package common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

/**
 * Message formatting and the links the settings screen opens: store pages and searches, and the
 * system's wallpaper chooser.
 */
public final class AppLinks {

    /**
     * Applies a message's HTML tags, such as the bold path of a backup, and keeps its line breaks.
     */
    public static Spanned formatText(String text) {
        // HTML ignores plain newlines, so they become <br>. The rest is read as HTML, so tags such
        // as <b> are applied.
        return Html.fromHtml(text.replace("\n", "<br>"));
    }

    public static void openRatePage(Context context) {
        openStore(context, "details?id=" + context.getPackageName());
    }

    public static void openSocialTracker(Context context) {
        openStore(context, "search?q=Social+Tracker");
    }

    public static void openTetra(Context context) {
        openStore(context, "search?q=Tetra");
    }

    public static void openIconPackStore(Context context) {
        openStore(context, "search?q=icon+pack");
    }

    public static void openDevPage(Context context) {
        openStore(context, "search?q=pub:Xoftdesk");
    }

    public static void openWallpaper(Context context) {
        // A chooser lists every app that can set the wallpaper instead of using a default.
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), "Select Wallpaper"));
    }

    /**
     * Opens the store app at the given page, or its web address where no store app answers.
     */
    private static void openStore(Context context, String page) {
        // The market: scheme is tried first. Where no app handles it, ActivityNotFoundException
        // leads to the same page path over https.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page)));
        }
    }
}
