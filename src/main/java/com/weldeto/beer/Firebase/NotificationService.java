/*
 * Turns incoming Firebase data messages into system notifications that open Inicio. Each message
 * first draws a random number from 0 to 1000 into randomNo and is then routed on its "tipo" value.
 * For "1", a notification carrying the image and URL extras is posted, but only while Helper
 * reports the app as in the background, and the random number serves as both the notification id
 * and the request code. Any other tipo posts a big-text notification under the fixed id 0. Both
 * paths post on the "default" channel and create it first on API 26 and above.
 */
package com.weldeto.beer.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class NotificationService extends FirebaseMessagingService {
    /**
     * Set at the start of each onMessageReceived and read later by muestraNotificacion; two
     * messages that draw the same number share an id, so the later one replaces the earlier.
     */
    int randomNo;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Random random = new Random();
        // nextInt(1001) returns a value from 0 to 1000 inclusive.
        randomNo = random.nextInt(1001);
        Log.e("NotificationService",remoteMessage.getData().toString());
        String mensaje = remoteMessage.getData().get("message");
        String tipo = remoteMessage.getData().get("tipo");
        // The data must contain "tipo"; if it is missing, get returns null and equals throws.
        if(tipo.equals("1")){
            String urlImagen = remoteMessage.getData().get("urlimage");
            String url = remoteMessage.getData().get("url");
            muestraNotificacion(mensaje, tipo,urlImagen,url);
        }else{
            muestraNotificacionSin(mensaje, tipo);
        }
    }
    private void muestraNotificacion(String mensaje,String tipo,String urlImagen,String url) {
        // While the app is in the foreground a tipo "1" message posts nothing.
        if (Helper.isAppIsInBackground(getApplicationContext())) {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(this, Inicio.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tipo", Integer.valueOf(tipo));
            intent.putExtra("urlimage", urlImagen);
            intent.putExtra("url", url);
            // The notification's id is the request code, so each notification opens its own link;
            // FLAG_ONE_SHOT: the intent can fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, randomNo, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // Posted on the same "default" channel as the plain notification, which API 26 and
            // above need to show it.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(mensaje)
                    .setAutoCancel(true)
                    .setSound(sound)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel with an id that already exists is allowed, so this runs on every
            // message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("default", "Notificaciones", NotificationManager.IMPORTANCE_DEFAULT));
            }

            notificationManager.notify(randomNo, notificationBuilder.build());
        }
    }
    /**
     * Unlike the link path, this one posts regardless of whether the app is in the foreground.
     */
    private void muestraNotificacionSin(String mensaje,String tipo) {
        Intent intent = new Intent(this, Inicio.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // tipo must be integer text here, or Integer.valueOf throws NumberFormatException.
        intent.putExtra("tipo", Integer.valueOf(tipo));
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "default";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notificaciones",
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription("Notificaciones nuevas.");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificacion = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(mensaje).setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(mensaje))
                .setSound(sound).setAutoCancel(true);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with the latest tipo.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificacion.setContentIntent(pendingIntent);
        // The fixed id 0 makes each plain notification replace the previous one.
        notificationManager.notify(0, notificacion.build());
    }

}
