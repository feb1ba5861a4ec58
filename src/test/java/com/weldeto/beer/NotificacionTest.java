/*
 * Builds NotificationService as a plain service, calls onMessageReceived with data messages built
 * like FCM ones, and reads the posted notifications from the shadow NotificationManager. Setting
 * the shadow ActivityManager's process list to empty makes the app run in the background. A type 1
 * message is posted only in the background, and its intent opens Inicio on the Notificacion page;
 * a type 2 message is posted even in the foreground. recibe builds a new service for each message.
 */
package com.weldeto.beer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.weldeto.beer.Firebase.NotificationService;
import com.weldeto.beer.Fragments.Notificacion;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages handed to NotificationService as FCM hands them, and their page. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionTest extends PruebaBase {
    private Context contexto;
    private NotificationManager notificaciones;

    @Before
    public void preparaServicio() {
        eligeTienda();
        contexto = RuntimeEnvironment.getApplication();
        notificaciones = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void tipo1EnSegundoPlanoAbreLaPaginaDeLaNotificacion() {
        // No process of the app in the foreground: it runs in the background.
        shadowOf((ActivityManager) contexto.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        recibe("1");
        // The first posted notification is the one from this message.
        Notification notificacion = shadowOf(notificaciones).getAllNotifications().get(0);
        assertEquals("default", notificacion.getChannelId());
        assertEquals("Nueva promo", shadowOf(notificacion).getContentText());

        // The pending intent's saved intent is what a tap on the notification would start.
        Intent intent = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(Inicio.class.getName(), intent.getComponent().getClassName());
        Inicio inicio = Robolectric.buildActivity(Inicio.class, intent).setup().get();
        Fragment pagina = inicio.getSupportFragmentManager().findFragmentById(R.id.contenido);
        assertTrue(pagina instanceof Notificacion);
        View imagen = pagina.getView().findViewById(R.id.image);
        // The page's image is waited for until visible; tapping it opens the message's url.
        espera(() -> imagen.getVisibility() == View.VISIBLE);
        imagen.performClick();
        assertEquals("http://localhost:8085/api/img/promocion.png", shadowOf(inicio).getNextStartedActivity().getDataString());
    }

    @Test
    public void dosPromocionesAbrenCadaUnaSuEnlace() {
        shadowOf((ActivityManager) contexto.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        // Each message's text is its link, to tell them apart.
        recibe("1", "http://localhost:8085/api/img/promocion.png", "http://localhost:8085/api/img/promocion.png");
        recibe("1", "http://localhost:8085/api/img/notificacion.png", "http://localhost:8085/api/img/notificacion.png");
        // Set once a notification from the second message is seen, proving it was posted as its
        // own notification.
        boolean segunda = false;
        for (Notification notificacion : shadowOf(notificaciones).getAllNotifications()) {
            String texto = shadowOf(notificacion).getContentText().toString();
            // Fails if either notification's intent carries the other message's url.
            assertEquals(texto, shadowOf(notificacion.contentIntent).getSavedIntent().getStringExtra("url"));
            segunda |= texto.endsWith("notificacion.png");
        }
        assertTrue(segunda);
    }

    @Test
    public void tipo1EnPrimerPlanoNoSePublicaYOtroTipoSi() {
        // With the process list left as it is, the app is in the foreground and a type 1 message
        // posts nothing.
        recibe("1");
        assertTrue(shadowOf(notificaciones).getAllNotifications().isEmpty());
        recibe("2");
        Notification notificacion = shadowOf(notificaciones).getAllNotifications().get(0);
        assertEquals("default", notificacion.getChannelId());
        // The tipo data reaches the intent as an int extra.
        assertEquals(2, shadowOf(notificacion.contentIntent).getSavedIntent().getIntExtra("tipo", 0));
    }

    private void recibe(String tipo) {
        // Default text and link for tests that do not need to tell messages apart.
        recibe(tipo, "Nueva promo", "http://localhost:8085/api/img/promocion.png");
    }

    private void recibe(String tipo, String mensaje, String url) {
        NotificationService servicio = Robolectric.buildService(NotificationService.class).create().get();
        // The sender string only satisfies the builder; the data fields tipo, message, urlimage
        // and url are what the service reads.
        servicio.onMessageReceived(new RemoteMessage.Builder("x@gcm").addData("tipo", tipo).addData("message", mensaje)
                .addData("urlimage", "img/notificacion.png").addData("url", url).build());
    }
}
