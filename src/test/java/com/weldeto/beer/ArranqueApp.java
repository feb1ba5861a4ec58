/*
 * Walks the app's start path screen by screen and prints what each one shows, with few checks of
 * fixed values. Intro's next started intent is used to build ElegirBeer, and a click on that
 * list's first row stores a shop. The activity ElegirBeer starts next must be Eleccion, which is
 * then built from that intent. The main looper is pumped until Eleccion's featured pager gets an
 * adapter, and the run fails only if that never happens, an intent or row is missing, or the
 * started activity is not Eleccion.
 */
package com.weldeto.beer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.weldeto.beer.Helpers.Helper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher under Robolectric, against the stand-in server already running
 * (README: mvn -q test -Dtest=ArranqueApp); the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueApp {

    @Test
    public void arranca() throws InterruptedException {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        Intent siguiente = shadowOf(intro).getNextStartedActivity();
        System.out.println("Intro abre " + siguiente.getComponent().getShortClassName());

        // Intro's own intent is handed on, so ElegirBeer starts with whatever extras Intro put in
        // it.
        ElegirBeer elegir = Robolectric.buildActivity(ElegirBeer.class, siguiente).setup().get();
        // The shop list is taken as the first child of the content root, so a layout that wraps it
        // in another view would make this cast fail.
        ListView tiendas = (ListView) ((ViewGroup) elegir.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("ElegirBeer: " + tiendas.getAdapter().getItem(0));
        // Clicking the first row is what stores the shop, so the URL printed next is that row's.
        tiendas.performItemClick(tiendas.getChildAt(0), 0, 0);
        System.out.println("Tienda en " + Helper.obtenerDato(elegir, "URL"));

        Intent home = shadowOf(elegir).getNextStartedActivity();
        assertEquals(Eleccion.class.getName(), home.getComponent().getClassName());
        Eleccion eleccion = Robolectric.buildActivity(Eleccion.class, home).setup().get();
        ViewPager destacados = (ViewPager) eleccion.findViewById(R.id.principales);
        // Polls at most 250 rounds of 20 ms, about five seconds, both running the main looper's
        // delayed tasks and sleeping so work on other threads can post its result; it stops as
        // soon as the adapter is set.
        for (int i = 0; i < 250 && destacados.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The message names the stored server URL, so a failure shows which server gave no
        // featured items.
        assertTrue("no featured items came from " + Helper.obtenerDato(eleccion, "URL"), destacados.getAdapter() != null);
        System.out.println("Eleccion muestra " + destacados.getAdapter().getCount() + " destacados; pedido mínimo "
                + Helper.obtenerDato(eleccion, "ordenminima") + ", envío " + Helper.obtenerDato(eleccion, "costoenvio"));
    }
}
