/*
 * Shows the sandwich being built from the rows of tbl_detalle_preparado_temporal and saves it
 * under a name. Each onResume runs llenarLista, which loads every row into productos, shows the
 * image of the category 1 row, and then calls actualizaTotal and agregaProductos. actualizaTotal
 * queries the table again, sums quantity times price into the total field and shows it, and the
 * agregar click reads that same field when it stores the named sandwich through BaseDatos. After a
 * successful save the new id is passed to respaldaTemporal and the alert leads to Inicio with the
 * Carrito extra.
 */
package com.weldeto.beer;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Modelos.Producto;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DetallePreparalo extends AppCompatActivity
{
    private TextView totalProductos, listaProductos;
    /**
     * Written only by actualizaTotal, which resets it to 0.0 before summing, and read by the
     * agregar click, so it holds the sum from the last load.
     */
    private Double total = 0.0;
    private ImageView imagen;
    private ArrayList<Producto> productos;
    /**
     * Set from the last row whose categoria_id is 1; it is not cleared between loads, so a later
     * load without such a row keeps the earlier image.
     */
    private String imgPan;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_preparalo);

        totalProductos = (TextView)findViewById(R.id.total);
        listaProductos = (TextView)findViewById(R.id.productos);
        imagen = (ImageView)findViewById(R.id.imagen);
        Button agregar = (Button)findViewById(R.id.agregar);
        final EditText nombre = (EditText)findViewById(R.id.nombre);

        agregar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only emptiness is checked, so a name made of spaces passes.
                if (nombre.getText().length()>0)
                {
                    BaseDatos baseDatos = new BaseDatos(DetallePreparalo.this, getString(R.string.bd), null);
                    long id;

                    // The total saved is the one computed by the last actualizaTotal call; if the
                    // temporary table was empty that call never ran and the total is 0.
                    id = baseDatos.agregaPreparado(nombre.getText().toString(), String.valueOf(total));

                    // The code treats -1 as a failed insert; any other value is used as the new
                    // row's id.
                    if (id!=-1)
                    {
                        baseDatos.respaldaTemporal(String.valueOf(id));
                        mostrarAlerta("Se ha agregado correctamente!");
                    }
                    else
                    {
                        mostrarMensaje("No se ha podido agregar!");
                    }
                }
                else
                {
                    mostrarMensaje("Dale un Nombre a tu Sandwich!");
                }
            }
        });

        productos = new ArrayList<>();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        llenarLista();
    }

    /**
     * Rebuilds productos from the temporary table; on an empty table nothing is loaded and the
     * image, list and total views keep whatever they showed before.
     */
    private void llenarLista()
    {
        // Reloaded on every resume, so drop what the previous load added
        productos.clear();

        BaseDatos baseDatos = new BaseDatos(DetallePreparalo.this, getString(R.string.bd), null);
        SQLiteDatabase db = baseDatos.getWritableDatabase();

        if(db!=null)
        {
            Cursor cp = db.rawQuery("SELECT * FROM tbl_detalle_preparado_temporal", null);
            int cantidad = cp.getCount();
            if (cantidad > 0)
            {
                cp.moveToFirst();
                if (cp!=null)
                {
                    do {
                        String id = cp.getString(cp.getColumnIndex("id"));
                        String categoria = cp.getString(cp.getColumnIndex("categoria_id"));
                        String imagen = cp.getString(cp.getColumnIndex("imagen"));
                        String nombre = cp.getString(cp.getColumnIndex("nombre"));
                        String cant = cp.getString(cp.getColumnIndex("cantidad"));
                        String precio = cp.getString(cp.getColumnIndex("precio"));

                        // categoria_id must be integer text, since Integer.valueOf throws on
                        // anything else.
                        if (Integer.valueOf(categoria)==1)
                        {
                            imgPan = imagen;
                        }

                        Producto producto = new Producto();
                        producto.setNombre(nombre);
                        producto.setCantidad(cant);
                        producto.setId(id);
                        producto.setPrecio(precio);
                        producto.setImagen(imagen);

                        productos.add(producto);
                        cp.moveToNext();
                    }while (!cp.isAfterLast());


                    if (productos.size()>0)
                    {
                        // The loop's String imagen is out of scope here, so imagen is the
                        // ImageView field.
                        Picasso.with(DetallePreparalo.this).load(imgPan).into(imagen);
                        actualizaTotal();
                        agregaProductos();
                    }

                }
            }
            cp.close();
            db.close();
        }
    }

    private void agregaProductos()
    {
        String productos = "";
        for (int i=0; i<this.productos.size(); i++)
        {
            Producto producto = this.productos.get(i);
            // A row with cantidad "2" and nombre "Queso" adds the line "2 Queso \n".
            productos += producto.getCantidad()+" "+producto.getNombre()+" \n";
        }
        listaProductos.setText(productos);
    }

    public void actualizaTotal()
    {
        BaseDatos baseDatos = new BaseDatos(DetallePreparalo.this, getString(R.string.bd), null);
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        total = 0.0;

        if(db!=null)
        {
            Cursor cp = db.rawQuery("SELECT * FROM tbl_detalle_preparado_temporal", null);
            int cantidad = cp.getCount();
            if (cantidad > 0)
            {
                cp.moveToFirst();
                if (cp!=null)
                {
                    do {
                        String cant = cp.getString(cp.getColumnIndex("cantidad"));
                        String precio = cp.getString(cp.getColumnIndex("precio"));
                        // cantidad must be integer text and precio decimal text; cantidad "2" with
                        // precio "1.5" adds 3.0.
                        total += Integer.valueOf(cant) * Double.valueOf(precio);
                        cp.moveToNext();
                    }while (!cp.isAfterLast());
                }
            }
            cp.close();
            db.close();
        }
        // The format has no Locale, so the decimal mark follows the device locale; a total of 3.0
        // shows as "$3.000" with a point.
        totalProductos.setText("$"+String.format("%.3f", total));
    }

    /**
     * Not cancelable, so the only way out is Aceptar, which opens Inicio with Carrito set to 1 and
     * finishes this screen.
     */
    public void mostrarAlerta(String mensaje)
    {
        new AlertDialog.Builder(DetallePreparalo.this, R.style.AppDialog)
                .setTitle(getString(R.string.app_name))
                .setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(DetallePreparalo.this, Inicio.class);
                        intent.putExtra("Carrito", 1);
                        startActivity(intent);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Informational only: Aceptar has no listener, so the dialog just closes and the screen stays.
     */
    public void mostrarMensaje(String mensaje)
    {
        new AlertDialog.Builder(DetallePreparalo.this, R.style.AppDialog)
                .setTitle(getString(R.string.app_name))
                .setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton("Aceptar", null)
                .create()
                .show();
    }
}
