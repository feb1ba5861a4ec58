/*
 * Covers Inicio, whose content container holds one fragment chosen from its intent: no extras show
 * Principal with the menu button, a Producto extra shows DetalleProducto with the help button, and
 * Carrito shows the cart. Each test rebuilds Inicio through abreInicio, which also returns the
 * drawer's menu so entries can be checked and selected. The tests also cover the back stack kept
 * by remplazarContenido and signing out from the drawer. That sign-out goes through Eleccion's
 * confirmation dialog before the session is cleared.
 */
package com.weldeto.beer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.weldeto.beer.Fragments.Carrito;
import com.weldeto.beer.Fragments.DetalleProducto;
import com.weldeto.beer.Fragments.Login;
import com.weldeto.beer.Fragments.Principal;
import com.weldeto.beer.Fragments.Registro;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Modelos.Producto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What Inicio opens, its buttons, its back stack and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest extends PruebaBase {
    private Eleccion eleccion;
    private Inicio inicio;

    @Before
    public void eligeLaTienda() {
        eleccion = abreEleccion();
    }

    @Test
    public void abreElContenidoQuePideSuIntent() {
        abreInicio(new Intent());
        assertTrue(contenido() instanceof Principal);
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.menu).getVisibility());
        assertEquals(View.GONE, inicio.findViewById(R.id.help).getVisibility());

        // The product is given a name, a price and an empty category image before it goes into the
        // intent.
        Producto producto = new Producto();
        producto.setNombre("Cerveza roja");
        producto.setPrecio("9000");
        producto.setImagencategoria("");
        abreInicio(new Intent().putExtra("Producto", producto));
        assertTrue(contenido() instanceof DetalleProducto);
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.help).getVisibility());

        abreInicio(new Intent().putExtra("Carrito", 1));
        assertTrue(contenido() instanceof Carrito);
    }

    @Test
    public void remplazarContenidoGuardaLaPilaQueRegistroDeshace() {
        abreInicio(new Intent());
        // Registro's back button returns to Login only because this replacement is kept on the
        // back stack.
        inicio.remplazarContenido(new Login());
        espera(() -> contenido() instanceof Login);
        contenido().getView().findViewById(R.id.registrarse).performClick();
        espera(() -> contenido() instanceof Registro);
        contenido().getView().findViewById(R.id.regresar).performClick();
        espera(() -> contenido() instanceof Login);
    }

    @Test
    public void menuLateralConSesionYCerrarSesionDesdeInicio() {
        Menu menu = abreInicio(new Intent());
        assertFalse(menu.findItem(R.id.direcciones).isVisible());
        // The drawer's entries swap the content in place, first to the cart and then back to the
        // menu.
        inicio.onNavigationItemSelected(menu.findItem(R.id.carrito));
        espera(() -> contenido() instanceof Carrito);
        inicio.onNavigationItemSelected(menu.findItem(R.id.carta));
        espera(() -> contenido() instanceof Principal);

        // With Email stored, a rebuilt Inicio shows the address and sign-out entries.
        Helper.guardaDato(eleccion, "Email", "ana@correo.co");
        menu = abreInicio(new Intent());
        assertTrue(menu.findItem(R.id.direcciones).isVisible());
        assertTrue(menu.findItem(R.id.cerrar).isVisible());
        inicio.onNavigationItemSelected(menu.findItem(R.id.cerrar));
        Intent alInicio = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Eleccion.class.getName(), alInicio.getComponent().getClassName());

        // Eleccion is built from the intent that sign-out started, and it asks to confirm before
        // the session is cleared.
        Eleccion home = Robolectric.buildActivity(Eleccion.class, alInicio).setup().get();
        esperaMensaje("Desea cerrar sesión?");
        pulsa(DialogInterface.BUTTON_POSITIVE);
        // Confirming clears Email and seleccion_nuevo and sends the user to ElegirBeer.
        assertEquals("", Helper.obtenerDato(home, "Email"));
        assertEquals("", Helper.obtenerDato(home, "seleccion_nuevo"));
        assertEquals(ElegirBeer.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private Menu abreInicio(Intent extras) {
        // The given extras go into an explicit intent for Inicio, so an empty Intent means no
        // extras.
        inicio = Robolectric.buildActivity(Inicio.class, new Intent(eleccion, Inicio.class).putExtras(extras)).setup().get();
        return ((NavigationView) inicio.findViewById(R.id.nav_view)).getMenu();
    }

    private Fragment contenido() {
        return inicio.getSupportFragmentManager().findFragmentById(R.id.contenido);
    }
}
