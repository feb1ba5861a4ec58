package com.weldeto.beer;

import static com.weldeto.beer.CartaTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Fragments.Carrito;
import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Modelos.Categoria;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Building a sandwich within each category's bounds, naming it and saving it. */
@RunWith(RobolectricTestRunner.class)
public class PreparaloTest extends PruebaBase {
    private Eleccion eleccion;
    private Preparalo preparalo;

    @Before
    public void abrePreparalo() {
        eleccion = abreEleccion();
        eleccion.findViewById(R.id.preparar).performClick();
        preparalo = Robolectric.buildActivity(Preparalo.class, shadowOf(eleccion).getNextStartedActivity()).setup().get();
        espera(() -> fila(R.id.productos, 1) != null);
    }

    @Test
    public void ingredientesRespetanMaximoYMinimoDeCadaCategoria() {
        fila(R.id.productos, 0).performClick();
        assertEquals("1", texto(fila(R.id.productos, 0), R.id.cantidadIngrediente));
        fila(R.id.productos, 1).performClick();
        esperaMensaje("Máximo 1 de Pan!");
        pulsa(DialogInterface.BUTTON_POSITIVE);

        preparalo.findViewById(R.id.continuar).performClick();
        esperaMensaje("Elige al menos 1 de Proteína!");
        pulsa(DialogInterface.BUTTON_POSITIVE);

        fila(R.id.categorias, 1).performClick();
        espera(() -> "Jamón".equals(texto(fila(R.id.productos, 0), R.id.nombre)));
        fila(R.id.productos, 0).performClick();
        fila(R.id.productos, 0).performClick();
        fila(R.id.productos, 1).performClick();
        esperaMensaje("Máximo 2 de Proteína!");
        pulsa(DialogInterface.BUTTON_POSITIVE);
        fila(R.id.productos, 0).findViewById(R.id.menos).performClick();
        espera(() -> "1".equals(texto(fila(R.id.productos, 0), R.id.cantidadIngrediente)));
        fila(R.id.productos, 1).performClick();
        // bread 2000 + ham 3000 + chicken 3500
        assertEquals("$8500.000", texto(preparalo.getWindow().getDecorView(), R.id.total));

        preparalo.findViewById(R.id.continuar).performClick();
        assertEquals(DetallePreparalo.class.getName(), shadowOf(preparalo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sandwichConNombreSeGuardaYApareceEnElCarrito() {
        fila(R.id.productos, 0).performClick();
        fila(R.id.categorias, 1).performClick();
        espera(() -> "Jamón".equals(texto(fila(R.id.productos, 0), R.id.nombre)));
        fila(R.id.productos, 0).performClick();

        DetallePreparalo detalle = Robolectric.buildActivity(DetallePreparalo.class).setup().get();
        View vista = detalle.getWindow().getDecorView();
        assertEquals("$5000.000", texto(vista, R.id.total));
        assertTrue(texto(vista, R.id.productos).contains("1 Pan blanco"));
        vista.findViewById(R.id.agregar).performClick();
        esperaMensaje("Dale un Nombre a tu Sandwich!");
        pulsa(DialogInterface.BUTTON_POSITIVE);

        ((EditText) vista.findViewById(R.id.nombre)).setText("Mi sandwich");
        vista.findViewById(R.id.agregar).performClick();
        esperaMensaje("Se ha agregado correctamente!");
        pulsa(DialogInterface.BUTTON_POSITIVE);
        Intent carrito = shadowOf(detalle).getNextStartedActivity();
        assertEquals(1, carrito.getIntExtra("Carrito", 0));
        assertEquals(0, new BaseDatos(detalle, detalle.getString(R.string.bd), null).obtieneCantidadCategoriaTemporal("1"));

        Inicio inicio = Robolectric.buildActivity(Inicio.class, carrito).setup().get();
        View lista = inicio.getSupportFragmentManager().findFragmentById(R.id.contenido).getView();
        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.contenido) instanceof Carrito);
        RecyclerView productos = (RecyclerView) lista.findViewById(R.id.productos);
        espera(() -> productos.findViewHolderForAdapterPosition(0) != null);
        assertEquals("1 Mi sandwich", texto(productos.findViewHolderForAdapterPosition(0).itemView, R.id.nombre));
        assertEquals("$8000.000", texto(lista, R.id.total));
    }

    @Test
    public void sandwichSinIngredientesSeGuardaConTotalCero() throws Exception {
        DetallePreparalo detalle = Robolectric.buildActivity(DetallePreparalo.class).setup().get();
        View vista = detalle.getWindow().getDecorView();
        ((EditText) vista.findViewById(R.id.nombre)).setText("Vacio");
        vista.findViewById(R.id.agregar).performClick();
        esperaMensaje("Se ha agregado correctamente!");
        assertEquals("0.0", DatabaseUtils.stringForQuery(new BaseDatos(detalle, detalle.getString(R.string.bd), null)
                .getReadableDatabase(), "SELECT total FROM tbl_preparado WHERE nombre = ?", new String[]{"Vacio"}));

        // A category with its ingredients parsed still goes into a Bundle's saved state.
        Categoria categoria = new Categoria();
        categoria.setArticulosArray(new JSONArray("[{\"id\": \"201\"}]"));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(categoria);
    }

    private View fila(int lista, int posicion) {
        RecyclerView vista = (RecyclerView) preparalo.findViewById(lista);
        espera(() -> true);
        RecyclerView.ViewHolder fila = vista.findViewHolderForAdapterPosition(posicion);
        return fila == null ? null : fila.itemView;
    }
}
