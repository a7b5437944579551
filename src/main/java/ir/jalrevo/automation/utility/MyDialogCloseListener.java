/*
 * Callback contract letting a dialog report its closing to a listener.
 */
package ir.jalrevo.automation.utility;

import android.content.DialogInterface;

public interface MyDialogCloseListener {

    void handleDialogClose(DialogInterface dialog);
}
