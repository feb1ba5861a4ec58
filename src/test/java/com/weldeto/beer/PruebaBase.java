package com.weldeto.beer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.weldeto.beer.Helpers.Helper;

import servidor.ServidorTienda;

/**
 * Runs the stand-in server of stubs/ on the port that the app's shop setting names, and waits for
 * the app's network answers.
 */
public abstract class PruebaBase {
    protected static ServidorTienda servidor;

    @BeforeClass
    public static void iniciaServidor() throws Exception {
        servidor = ServidorTienda.inicia(8085);
    }

    @AfterClass
    public static void detieneServidor() {
        servidor.detiene();
    }

    /** Lets the main looper run until the condition holds (answers from the server come on it). */
    protected static void espera(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            assertTrue("waited too long, the last dialog says: " + mensajeDialogo(), System.currentTimeMillis() < limite);
            // The clock moves too, for the delayed messages of background loopers (Picasso's).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, or "" when none is shown. */
    protected static String mensajeDialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        TextView mensaje = dialogo == null || !dialogo.isShowing() ? null : (TextView) dialogo.findViewById(android.R.id.message);
        return mensaje == null ? "" : mensaje.getText().toString();
    }

    protected static void esperaMensaje(String mensaje) {
        espera(() -> mensaje.equals(mensajeDialogo()));
    }

    /** Taps a button (DialogInterface.BUTTON_...) of the dialog shown last. */
    protected static void pulsa(int boton) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo instanceof AlertDialog) {
            ((AlertDialog) dialogo).getButton(boton).performClick();
        } else {
            ((android.app.AlertDialog) dialogo).getButton(boton).performClick();
        }
        espera(() -> true);
    }

    /** Picks the shop and opens the home screen, which stores the shop's settings from its server. */
    protected static Eleccion abreEleccion() {
        eligeTienda();
        Eleccion eleccion = Robolectric.buildActivity(Eleccion.class).setup().get();
        espera(() -> !Helper.obtenerDato(eleccion, "costoenvio").isEmpty());
        return eleccion;
    }

    /** Puts 2 blond beers with lime in the cart, as DetalleProducto does. */
    protected static void agregaRubiaConLimon(Context contexto, String notas) {
        Helper.agregaAProducto("2", "Cerveza rubia", "11", "", "8000", notas, contexto);
        Helper.agregaAProductoComplemento("1", Helper.obtieneProductoId(contexto), "101", "500", contexto);
    }

    /** Picks the first shop in ElegirBeer, as a user does on a clean install. */
    protected static void eligeTienda() {
        ElegirBeer elegir = Robolectric.buildActivity(ElegirBeer.class).setup().get();
        ListView lista = (ListView) ((ViewGroup) elegir.findViewById(android.R.id.content)).getChildAt(0);
        lista.performItemClick(lista.getChildAt(0), 0, 0);
    }
}
