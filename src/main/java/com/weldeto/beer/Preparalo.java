/*
 * Keeps the screen's state in two places: categories and the current products in memory, and the
 * chosen quantities in SQLite. The limit checks and the total read those quantities through
 * BaseDatos. Loading is a single GET to the stored URL plus obtienePreparalo, whose answer fills
 * categorias and shows the first category. configuraProductos and agregaIngrediente are public and
 * take positions in categorias and productos. The total is read again after every add and on each
 * resume.
 */
package com.weldeto.beer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.weldeto.beer.Adaptadores.AdaptadorCategoriaPreparalo;
import com.weldeto.beer.Adaptadores.AdaptadorProductoPreparalo;
import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Modelos.Categoria;
import com.weldeto.beer.Modelos.Producto;
import com.weldeto.beer.Volley.CustomRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build your own sandwich: the categories of ingredients come from the server, each ingredient
 * tapped goes into tbl_detalle_preparado_temporal (up to its category's maximo), and DetallePreparalo
 * opens once every category's minimo is met.
 */
public class Preparalo extends AppCompatActivity
{
    /**
     * Filled once from the server answer; list positions here are the ones configuraProductos and
     * categoriaActual use.
     */
    private ArrayList<Categoria> categorias = new ArrayList<>();
    /**
     * Replaced by a new list on each category change, and the adapter built over it is replaced
     * with it.
     */
    private ArrayList<Producto> productos = new ArrayList<>();
    private AdaptadorCategoriaPreparalo adaptadorCategorias;
    private AdaptadorProductoPreparalo adaptadorProductos;
    private RecyclerView vistaProductos;
    private TextView total;
    /**
     * Index into categorias of the category on show, read by agregaIngrediente for its maximo;
     * stays 0 until a category is set.
     */
    private int categoriaActual;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparalo);

        RecyclerView vistaCategorias = (RecyclerView) findViewById(R.id.categorias);
        vistaCategorias.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        vistaProductos = (RecyclerView) findViewById(R.id.productos);
        vistaProductos.setLayoutManager(new LinearLayoutManager(this));
        total = (TextView) findViewById(R.id.total);

        // Built over the still empty list; the server's categories are later added to this same
        // list object.
        adaptadorCategorias = new AdaptadorCategoriaPreparalo(this, categorias);
        vistaCategorias.setAdapter(adaptadorCategorias);

        Button continuar = (Button) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String faltante = categoriaIncompleta();
                if (faltante == null)
                {
                    // Preparalo stays below DetallePreparalo, so onResume refreshes the badges and
                    // total when it closes.
                    startActivity(new Intent(Preparalo.this, DetallePreparalo.class));
                }
                else
                {
                    mostrarMensaje(faltante);
                }
            }
        });

        obtieneCategorias();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A saved sandwich empties the temporary table, so badges and total are read again.
        if (adaptadorProductos != null)
        {
            // Null until the first category has been shown, for example while the answer is still
            // on its way.
            adaptadorProductos.notifyDataSetChanged();
        }
        actualizaTotal();
    }

    private void obtieneCategorias()
    {
        final String url = Helper.obtenerDato(this, "URL");
        // A queue made for this one load and stopped in both listeners, so its threads end once
        // the request is answered.
        final RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(new CustomRequest(Request.Method.GET, url + "obtienePreparalo", null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                queue.stop();
                try
                {
                    JSONArray lista = response.getJSONArray("Categorias");
                    for (int i = 0; i < lista.length(); i++)
                    {
                        JSONObject datos = lista.getJSONObject(i);
                        Categoria categoria = new Categoria();
                        categoria.setId(datos.getString("id"));
                        categoria.setNombre(datos.getString("nombre"));
                        // Image paths are relative to the shop's base URL, so the base is put in
                        // front; product images get the same treatment below.
                        categoria.setImagen(url + datos.getString("imagen"));
                        // maximo and minimo stay strings and are parsed with Integer.valueOf at
                        // each check, so a non-numeric value throws NumberFormatException at that
                        // point.
                        categoria.setMaximo(datos.getString("maximo"));
                        categoria.setMinimo(datos.getString("minimo"));
                        // Each category keeps its raw product array; the products are parsed only
                        // when that category is shown.
                        categoria.setArticulosArray(datos.getJSONArray("productos"));
                        categorias.add(categoria);
                    }
                    if (categorias.size() > 0)
                    {
                        // With an empty list nothing is shown, and continuar then reports the
                        // empty case.
                        configuraProductos(0);
                    }
                }
                catch (JSONException e)
                {
                    // A missing key ends parsing: categories added before it stay in the list, but
                    // none is shown because configuraProductos(0) is skipped.
                    Log.e("Error", e.toString());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                queue.stop();
                Log.e("Error", error.toString());
            }
        }));
    }

    /**
     * Marks the category at position and lists its products.
     */
    public void configuraProductos(int position)
    {
        categoriaActual = position;
        // Clears the old mark first, so only the category at position stays marked.
        adaptadorCategorias.clearSelection();
        adaptadorCategorias.setNewSelection(position);

        Categoria categoria = categorias.get(position);
        String url = Helper.obtenerDato(this, "URL");
        // A fresh list rather than clearing the old one, which the previous adapter still holds.
        productos = new ArrayList<>();
        try
        {
            JSONArray articulos = categoria.getArticulosArray();
            for (int i = 0; i < articulos.length(); i++)
            {
                JSONObject datos = articulos.getJSONObject(i);
                Producto producto = new Producto();
                producto.setProducto_id(datos.getString("id"));
                producto.setNombre(datos.getString("nombre"));
                producto.setPrecio(datos.getString("precio"));
                producto.setImagen(url + datos.getString("imagen"));
                // The category id is copied onto each product, so its temporary row can be summed
                // per category.
                producto.setCategoria_id(categoria.getId());
                productos.add(producto);
            }
        }
        catch (JSONException e)
        {
            Log.e("Error", e.toString());
        }
        // A new adapter for each category, so the RecyclerView binds every row to the new list.
        adaptadorProductos = new AdaptadorProductoPreparalo(this, productos);
        vistaProductos.setAdapter(adaptadorProductos);
    }

    /**
     * Adds one of the product at position, unless its category already holds its maximo.
     */
    public void agregaIngrediente(int position)
    {
        Producto producto = productos.get(position);
        Categoria categoria = categorias.get(categoriaActual);
        BaseDatos baseDatos = new BaseDatos(this, getString(R.string.bd), null);

        // Counts all products of the category together: with maximo "2" and two different products
        // at 1 each, SUM is 2 >= 2, so a third tap is refused.
        if (baseDatos.obtieneCantidadCategoriaTemporal(categoria.getId()) >= Integer.valueOf(categoria.getMaximo()))
        {
            mostrarMensaje("Máximo " + categoria.getMaximo() + " de " + categoria.getNombre() + "!");
            return;
        }

        int cantidad = baseDatos.obtieneCantidadProductoPreparadoTemporal(producto.getProducto_id());
        // 0 means there is no row yet, so a row is inserted with cantidad 1; otherwise the
        // existing row goes from cantidad to cantidad + 1.
        if (cantidad == 0)
        {
            baseDatos.agregaProductoPreparadoTemporal(producto);
        }
        else
        {
            baseDatos.actualizaProductoPreparadoTemporal(cantidad + 1, producto.getProducto_id());
        }
        // Redraws the rows so the adapter can show the new quantities.
        adaptadorProductos.notifyDataSetChanged();
        actualizaTotal();
    }

    public void actualizaTotal()
    {
        double suma = new BaseDatos(this, getString(R.string.bd), null).obtieneTotalPreparadoTemporal();
        // Three decimals, so a sum of 4.5 shows as $4.500; String.format uses the default locale,
        // so the separator may be a comma.
        total.setText("$" + String.format("%.3f", suma));
    }

    /**
     * The message for the first category still under its minimo, or null when all are met.
     */
    private String categoriaIncompleta()
    {
        // With no categories loaded, the loop below would find nothing short and return null, so
        // this case is refused here.
        if (categorias.isEmpty())
        {
            return "Elige tus ingredientes!";
        }
        BaseDatos baseDatos = new BaseDatos(this, getString(R.string.bd), null);
        // Categories are checked in server order, and only the first one that falls short is
        // reported.
        for (Categoria categoria : categorias)
        {
            // For example, minimo "1" with nothing chosen in that category gives 0 < 1, so its
            // message is returned.
            if (baseDatos.obtieneCantidadCategoriaTemporal(categoria.getId()) < Integer.valueOf(categoria.getMinimo()))
            {
                return "Elige al menos " + categoria.getMinimo() + " de " + categoria.getNombre() + "!";
            }
        }
        return null;
    }

    public void mostrarMensaje(String mensaje)
    {
        // The same dialog as Helper.muestraAlerta, built with this activity as its context.
        new AlertDialog.Builder(Preparalo.this, R.style.AppDialog)
                .setTitle(getString(R.string.app_name))
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", null)
                .create()
                .show();
    }
}
