/*
 * Checks Intro's routing twice: with nothing stored its next started activity is ElegirBeer, and
 * once eligeTienda has stored a shop a freshly built Intro starts Eleccion instead.
 */
package com.weldeto.beer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.weldeto.beer.Helpers.Helper;

/** The launcher routes to the shop choice until one is stored, then to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest extends PruebaBase {

    @Test
    public void introLlevaAElegirHastaQueHayTiendaYLuegoAEleccion() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        Intent siguiente = shadowOf(intro).getNextStartedActivity();
        assertEquals(ElegirBeer.class.getName(), siguiente.getComponent().getClassName());

        eligeTienda();
        // The stored URL is the value the routing and later screens read.
        assertEquals("http://localhost:8085/api/", Helper.obtenerDato(intro, "URL"));

        // A new Intro is built because the first one made its routing choice when it was created.
        intro = Robolectric.buildActivity(Intro.class).setup().get();
        assertEquals(Eleccion.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
