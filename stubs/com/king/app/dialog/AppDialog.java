// Stand-in for the king app dialog helper (not served by any registry): dismisses the dialog shown through it.
package com.king.app.dialog;

public final class AppDialog {
    public static final AppDialog INSTANCE = new AppDialog();

    private AppDialog() {
    }

    public void dismissDialog() {
        // This app shows no dialog through AppDialog (its update dialog closes itself), so none is left to dismiss.
    }
}
