/*
 * Tests the cart that Inicio shows when started with the Carrito extra, against a cart seeded
 * before each test with three lines. Those lines are a blond beer with lime from the shared
 * helper, a red beer added through Helper, and a prepared sandwich saved in the local database.
 * One test deletes lines one at a time and checks that the total drops by each line's price
 * without the deleted line coming back. The other checks that placing an order opens Login with no
 * stored session and Direcciones once Email and IdCliente are stored.
 */
package com.weldeto.beer;

import static com.weldeto.beer.CartaTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Fragments.Carrito;
import com.weldeto.beer.Fragments.Direcciones;
import com.weldeto.beer.Fragments.Login;
import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Helpers.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cart with products, complements, a saved sandwich and shipping. */
@RunWith(RobolectricTestRunner.class)
public class CarritoTest extends PruebaBase {
    private Eleccion eleccion;
    private Inicio inicio;

    @Before
    public void llenaCarrito() {
        eleccion = abreEleccion();
        agregaRubiaConLimon(eleccion, "");
        Helper.agregaAProducto("1", "Cerveza roja", "12", "", "9000", "", eleccion);
        BaseDatos baseDatos = new BaseDatos(eleccion, eleccion.getString(R.string.bd), null);
        // The id that agregaPreparado returns is handed to respaldaTemporal as text; after this
        // the sandwich is expected as the cart's third line.
        baseDatos.respaldaTemporal(String.valueOf(baseDatos.agregaPreparado("Mi sandwich", "5500")));
    }

    @Test
    public void listaYSumaTodoYEliminarQuitaUnaLineaSinRepetir() {
        abreCarrito();
        RecyclerView productos = productos();
        // Three rows: the blond beer with its lime, the red beer and the sandwich.
        assertEquals(3, productos.getAdapter().getItemCount());
        // 2 x 8000 + 500, 9000, the sandwich 5500, shipping 3000
        assertEquals("$34000.000", texto(contenido().getView(), R.id.total));
        // Row 0 shows its line total with the complement: 2 x 8000 + 500 = 16500.
        assertEquals("$16500.000", texto(productos.findViewHolderForAdapterPosition(0).itemView, R.id.precio));

        // Row 1 is the red beer, so its removal takes the total from 34000 to 25000.
        productos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.eliminar).performClick();
        espera(() -> true);
        // productos() is called again rather than reusing the old reference, so the wait for the
        // last bound row runs after the deletion.
        assertEquals(2, productos().getAdapter().getItemCount());
        assertEquals("$25000.000", texto(contenido().getView(), R.id.total));

        // Row 1 is now the sandwich: 25000 - 5500 = 19500, the blond beer line plus shipping.
        productos().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.eliminar).performClick();
        espera(() -> true);
        assertEquals(1, productos().getAdapter().getItemCount());
        assertEquals("$19500.000", texto(contenido().getView(), R.id.total));
    }

    @Test
    public void hacerPedidoPideLoginSinSesionYDireccionesConElla() {
        abreCarrito();
        contenido().getView().findViewById(R.id.hacer).performClick();
        espera(() -> contenido() instanceof Login);

        // Email and IdCliente are what the cart reads as a session; the cart is reopened so a
        // fresh screen reads them.
        Helper.guardaDato(eleccion, "Email", "ana@correo.co");
        Helper.guardaDato(eleccion, "IdCliente", "1");
        abreCarrito();
        contenido().getView().findViewById(R.id.hacer).performClick();
        espera(() -> contenido() instanceof Direcciones);
    }

    private void abreCarrito() {
        // Inicio opens straight onto the cart when the Carrito extra is 1, and there its menu
        // button is hidden.
        inicio = Robolectric.buildActivity(Inicio.class, new Intent(eleccion, Inicio.class).putExtra("Carrito", 1)).setup().get();
        assertTrue(contenido() instanceof Carrito);
        assertEquals(View.GONE, inicio.findViewById(R.id.menu).getVisibility());
    }

    private RecyclerView productos() {
        RecyclerView productos = (RecyclerView) contenido().getView().findViewById(R.id.productos);
        // Waits until the last adapter position has a bound row, so callers can look up any row by
        // position; an empty adapter would ask for position -1 and never match.
        espera(() -> productos.findViewHolderForAdapterPosition(productos.getAdapter().getItemCount() - 1) != null);
        return productos;
    }

    private Fragment contenido() {
        return inicio.getSupportFragmentManager().findFragmentById(R.id.contenido);
    }
}
