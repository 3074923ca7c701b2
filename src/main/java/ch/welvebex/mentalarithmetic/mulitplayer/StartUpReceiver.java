package ch.welvebex.mentalarithmetic.mulitplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast this receiver gets starts the service; the intent's action is not checked.
 */
public class StartUpReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // a receiver lives only briefly after onReceive is called, so just start
        // the service which will perform the required task
        Intent myIntent = new Intent(context, CheckNotifyMathGamesPlayedService.class);
        context.startService(myIntent);
    }
}
