/*
 * Drives Inicio's menu from the category list through a category's products to one product's
 * detail, and on to the order summary and the cart. Before each test a shop is chosen and Inicio
 * is built with no extras, so its content starts at Principal. The helpers read the fragment in
 * the content container afresh each time and wait for a RecyclerView to have a given number of
 * bound rows, since the lists fill after the screen appears. The static texto helper reads a
 * TextView's text and is also used by CarritoTest and PedidoTest.
 */
package com.weldeto.beer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Adaptadores.AdaptadorProducto;
import com.weldeto.beer.Fragments.Carrito;
import com.weldeto.beer.Fragments.DetallePedido;
import com.weldeto.beer.Fragments.DetalleProducto;
import com.weldeto.beer.Fragments.Principal;
import com.weldeto.beer.Fragments.Producto;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Inicio's menu of categories, a category's products and a product's detail. */
@RunWith(RobolectricTestRunner.class)
public class CartaTest extends PruebaBase {
    private Inicio inicio;

    @Before
    public void abreCarta() {
        eligeTienda();
        inicio = Robolectric.buildActivity(Inicio.class).setup().get();
    }

    @Test
    public void categoriaAbiertaLlevaASusProductosYLaCerradaNo() {
        assertTrue(contenido() instanceof Principal);
        // At least two categories are expected: an open one first and a closed one second.
        RecyclerView categorias = lista(R.id.vistaPrincipal, 2);
        View cerrada = categorias.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, cerrada.findViewById(R.id.msg_cerrado).getVisibility());
        // Clicking the closed category leaves Principal in place.
        cerrada.performClick();
        espera(() -> true);
        assertTrue(contenido() instanceof Principal);

        categorias.findViewHolderForAdapterPosition(0).itemView.performClick();
        espera(() -> contenido() instanceof Producto);
        // A newer product list leaves this one's rows with their own products.
        com.weldeto.beer.Modelos.Producto otro = new com.weldeto.beer.Modelos.Producto();
        otro.setPrecio("1");
        new AdaptadorProducto(inicio, Collections.singletonList(otro));
        lista(R.id.vistaProductos, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        espera(() -> contenido() instanceof DetalleProducto);
        assertEquals("$8000.000", texto(contenido().getView(), R.id.precio));
    }

    @Test
    public void detalleAceptaDe1a19YGuardaLaLineaConSuComplemento() {
        abreProducto();
        View vista = contenido().getView();
        vista.findViewById(R.id.agregar).performClick();
        // Two later clicks give 16000 = 2 x 8000, so the count starts at 0 and this first add is
        // refused.
        assertEquals("La cantidad debe ser mayor a 0 y menor a 20", mensajeDialogo());

        vista.findViewById(R.id.mas).performClick();
        vista.findViewById(R.id.mas).performClick();
        // The price shown is count times unit price: 2 x 8000 = 16000.
        assertEquals("$16000.000", texto(vista, R.id.precio));
        RecyclerView complementos = (RecyclerView) vista.findViewById(R.id.vistaComplementos);
        espera(() -> complementos.findViewHolderForAdapterPosition(0) != null);
        // The first click on the complement's plus button takes its count from 0 to 1.
        complementos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mas).performClick();
        espera(() -> true);
        // A complement counts 0 or 1.
        complementos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mas).performClick();
        espera(() -> complementos.findViewHolderForAdapterPosition(0) != null);
        // The second click left the count at 1.
        assertEquals("1", texto(complementos.findViewHolderForAdapterPosition(0).itemView, R.id.cantidad));

        vista.findViewById(R.id.agregar).performClick();
        espera(() -> contenido() instanceof DetallePedido);
        // 2 x 8000 + lime 500 + shipping 3000
        assertEquals("$19500.000", texto(contenido().getView(), R.id.total));
        assertEquals("1 Producto", texto(contenido().getView(), R.id.cantidad));

        // Below the minimum order (20000) the summary only shows the message.
        contenido().getView().findViewById(R.id.detalle).performClick();
        assertEquals("Orden Mínima: $20000", mensajeDialogo());
        assertTrue(contenido() instanceof DetallePedido);
        // The summary's order button leads to the cart.
        contenido().getView().findViewById(R.id.hacer).performClick();
        espera(() -> contenido() instanceof Carrito);
    }

    @Test
    public void veinteUnidadesSeRechazan() {
        abreProducto();
        View vista = contenido().getView();
        // Twenty clicks from 0 give 20, one past the allowed range of 1 to 19, so the detail stays
        // open.
        for (int i = 0; i < 20; i++) {
            vista.findViewById(R.id.mas).performClick();
        }
        vista.findViewById(R.id.agregar).performClick();
        assertEquals("La cantidad debe ser mayor a 0 y menor a 20", mensajeDialogo());
        assertTrue(contenido() instanceof DetalleProducto);
    }

    private void abreProducto() {
        lista(R.id.vistaPrincipal, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        espera(() -> contenido() instanceof Producto);
        lista(R.id.vistaProductos, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        espera(() -> contenido() instanceof DetalleProducto);
    }

    /**
     * filas is the number of rows that must be bound; waiting for position filas - 1 means rows 0
     * to filas - 1 can all be clicked.
     */
    private RecyclerView lista(int id, int filas) {
        // A fragment just put in place may not have its view yet, so the view is waited for before
        // the list is looked up.
        espera(() -> contenido().getView() != null);
        RecyclerView lista = (RecyclerView) contenido().getView().findViewById(id);
        espera(() -> lista.getAdapter() != null && lista.findViewHolderForAdapterPosition(filas - 1) != null);
        return lista;
    }

    private Fragment contenido() {
        return inicio.getSupportFragmentManager().findFragmentById(R.id.contenido);
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }
}
