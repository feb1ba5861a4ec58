/*
 * Checks the home screen Eleccion: the settings and two featured items it loads, where a tap on
 * each featured item leads, its buttons and drawer entries, and the timer that turns the banner.
 * Each test starts from an Eleccion whose featured pager already has an adapter. Its
 * ShadowActivity is kept to read the intents the screen starts, one per action. The banner test
 * builds a second Eleccion through its controller so it can pause and resume it.
 */
package com.weldeto.beer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.weldeto.beer.Fragments.Destacados;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Helpers.InfinitePagerAdapter;
import com.weldeto.beer.Modelos.Producto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The home screen's featured items, buttons and drawer. */
@RunWith(RobolectricTestRunner.class)
public class EleccionTest extends PruebaBase {
    private Eleccion eleccion;
    private ShadowActivity sombra;

    @Before
    public void abreInicio() {
        eleccion = abreEleccion();
        sombra = shadowOf(eleccion);
        final ViewPager pager = (ViewPager) eleccion.findViewById(R.id.principales);
        espera(() -> pager.getAdapter() != null);
    }

    @Test
    public void destacadosDelServidorLlenanElBannerYAbrenProductoOEnlace() throws Exception {
        // The minimum order and the shipping cost are stored as settings by the time the pager has
        // its adapter.
        assertEquals("20000", Helper.obtenerDato(eleccion, "ordenminima"));
        assertEquals("3000", Helper.obtenerDato(eleccion, "costoenvio"));
        assertEquals(2, ((ViewPager) eleccion.findViewById(R.id.principales)).getAdapter().getCount());

        // Only Destacados with a created view count, so this waits until both pages have been
        // built.
        espera(() -> destacados().length == 2);
        // The first featured item carries a product and opens Inicio with it as a parcelable
        // extra; the second carries a link and starts it as the intent's data.
        destacados()[0].getView().findViewById(R.id.imagen).performClick();
        Intent producto = sombra.getNextStartedActivity();
        assertEquals(Inicio.class.getName(), producto.getComponent().getClassName());
        Producto p = producto.getParcelableExtra("Producto");
        assertEquals("Cerveza rubia", p.getNombre());
        assertEquals("8000", p.getPrecio());
        // Handed on in a Parcel, the product still makes its order line, with no complements.
        Parcel paquete = Parcel.obtain();
        // The parcel is rewound to position 0 after writing, since createFromParcel reads from the
        // current position.
        p.writeToParcel(paquete, 0);
        paquete.setDataPosition(0);
        // The rebuilt product's JSON has an empty complementos array.
        assertEquals("[]", Producto.CREATOR.createFromParcel(paquete).getJSONObject().getString("complementos"));

        destacados()[1].getView().findViewById(R.id.imagen).performClick();
        assertEquals("http://localhost:8085/api/img/promocion.png", sombra.getNextStartedActivity().getDataString());
    }

    @Test
    public void botonesYMenuLateral() {
        eleccion.findViewById(R.id.carta).performClick();
        assertEquals(Inicio.class.getName(), sombra.getNextStartedActivity().getComponent().getClassName());
        eleccion.findViewById(R.id.preparar).performClick();
        assertEquals(Preparalo.class.getName(), sombra.getNextStartedActivity().getComponent().getClassName());
        eleccion.findViewById(R.id.help).performClick();
        assertTrue(sombra.getNextStartedActivity().getDataString().contains("phone=573001234567"));

        Menu menu = ((NavigationView) eleccion.findViewById(R.id.nav_view)).getMenu();
        // With no stored Email the drawer hides the address and sign-out entries.
        assertFalse(menu.findItem(R.id.direcciones).isVisible());
        assertFalse(menu.findItem(R.id.cerrar).isVisible());

        eleccion.onNavigationItemSelected(menu.findItem(R.id.carrito));
        // The cart entry starts Inicio with Carrito set to 1, the same extra the cart tests use.
        assertEquals(1, sombra.getNextStartedActivity().getIntExtra("Carrito", 0));
        eleccion.onNavigationItemSelected(menu.findItem(R.id.ubicacion));
        assertTrue(sombra.getNextStartedActivity().getDataString().startsWith("geo:4.609700,-74.081700"));
        // Changing shop starts ElegirBeer and clears seleccion_nuevo.
        eleccion.onNavigationItemSelected(menu.findItem(R.id.cambiar));
        assertEquals(ElegirBeer.class.getName(), sombra.getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Helper.obtenerDato(eleccion, "seleccion_nuevo"));

        // Before the shop's settings arrive there is no place to show.
        Helper.guardaDato(eleccion, "latitud", "");
        // Earlier started intents are cleared so the null below can only come from this selection.
        sombra.clearNextStartedActivities();
        eleccion.onNavigationItemSelected(menu.findItem(R.id.ubicacion));
        assertNull(sombra.getNextStartedActivity());
    }

    @Test
    public void bannerPasaPorCadaDestacadoYSigueAlVolverALaPantalla() {
        // A second Eleccion is built here so that the test holds its lifecycle controller.
        ActivityController<Eleccion> control = Robolectric.buildActivity(Eleccion.class).setup();
        ViewPager pager = (ViewPager) control.get().findViewById(R.id.principales);
        espera(() -> pager.getAdapter() != null);
        // Paused, the timer stops, and the ticks come by hand.
        control.pause();
        // RemindTask is an inner class, so it is created through the activity; each run is one
        // banner tick.
        Eleccion.RemindTask tick = control.get().new RemindTask();
        // The first tick's page is not checked; it only sets the starting point for the loop.
        tick.run();
        int anterior = pager.getCurrentItem();
        // Each of the next four ticks must land on a different page than the one before.
        for (int i = 0; i < 4; i++) {
            tick.run();
            assertNotEquals(anterior, pager.getCurrentItem());
            anterior = pager.getCurrentItem();
        }

        pager.setCurrentItem(0);
        // Resuming from page 0 starts the timer again, and the wait below expects it to reach page
        // 1.
        control.resume();
        // The pager may ask for a page before the new items arrive.
        assertNotNull(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1));
        espera(() -> pager.getCurrentItem() == 1);

        // With no pages the pager has nowhere to go.
        pager.setAdapter(null);
        pager.setAdapter(new InfinitePagerAdapter() {
            public int getCount() {
                return 0;
            }

            public int getRealCount() {
                return 0;
            }

            public boolean isViewFromObject(View vista, Object objeto) {
                return false;
            }
        });
        assertEquals(0, pager.getCurrentItem());
    }

    private Destacados[] destacados() {
        // Only Destacados with a created view are returned, so pages the pager has not built yet
        // are left out.
        return eleccion.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Destacados && f.getView() != null).toArray(Destacados[]::new);
    }
}
