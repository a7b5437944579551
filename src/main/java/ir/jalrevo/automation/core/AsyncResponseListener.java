/*
 * Callback base for server requests. Callers implement onAsyncResponse to receive a result and
 * success flag, and can override the default handling of a rejected ticket.
 */
package ir.jalrevo.automation.core;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Login;

public abstract class AsyncResponseListener<T> {

    public abstract void onAsyncResponse(T result, boolean status);

    /**
     * Shows a message, clears the stored ticket, and restarts at Login. CLEAR_TASK together with
     * NEW_TASK removes the existing activity stack, and NEW_TASK also allows starting from a
     * non-activity context.
     */
    public void onTokenInvalid(Context ctx) {
        Toast.makeText(ctx, "خطا در اطلاعات کاربری.\nمجدداً وارد برنامه شوید", Toast.LENGTH_SHORT).show();
        Utilities.addToPreferences(ctx, Globals.Constants.PreferencesTypes.USER_TICKET, null);
        Intent in = new Intent(ctx, Login.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(in);
    }

}
