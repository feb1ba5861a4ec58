/*
 * Shows a summary bar of the current order, built from a local SQLite database: product rows with
 * their add-ons, prepared items, and the delivery cost. On every resume, actualizaTotal resets
 * total and contador and sums tbl_productos rows, using obtieneTotalComplementos for each row's
 * add-ons. It then calls actualizaTotalPreparado, which adds the tbl_preparado rows and the
 * delivery cost, then fills in or hides the labels. The detail strip opens the cart only once the
 * minimum order is met, while the button opens it directly. The host activity is cast to Inicio
 * throughout.
 */
package com.weldeto.beer.Fragments;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Preparalo;
import com.weldeto.beer.R;

public class DetallePedido extends Fragment{

    private View vista;
    /**
     * Running order total in currency units, rebuilt by actualizaTotal and finished by
     * actualizaTotalPreparado, so it holds the full amount only after both have run in onResume.
     */
    private Double total;
    private LinearLayout pedido,detalle;
    private TextView totalProductos,cantidaProductos,domicilio;
    /**
     * Count of product rows plus prepared rows, used to choose the item label and to hide the bar
     * when it is zero.
     */
    private int contador;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        vista=inflater.inflate(R.layout.fragment_detalle_pedido, container, false);
        ImageView carta=vista.findViewById(R.id.carta);
        ImageView preparar=vista.findViewById(R.id.preparar);
        pedido=vista.findViewById(R.id.pedido);
        detalle=vista.findViewById(R.id.detalle);
        totalProductos=vista.findViewById(R.id.total);
        cantidaProductos=vista.findViewById(R.id.cantidad);
        domicilio=vista.findViewById(R.id.domicilio);
        Button hacer=vista.findViewById(R.id.hacer);


        // Opens the cart without the minimum-order check that the detail strip applies.
        hacer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Carrito fragmento=new Carrito();
                ((Inicio)getActivity()).remplazarContenido(fragmento);
            }
        });
        carta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),Inicio.class);
                startActivity(intent);
            }
        });
        preparar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),Preparalo.class);
                startActivity(intent);
            }
        });
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored "ordenminima" text is parsed as a Double and compared with total;
                // e.g. a total of 180.0 against a minimum of 150 opens the cart, while 120.0 shows
                // the alert.
                if(total>=Double.valueOf(Helper.obtenerDato(getActivity(),"ordenminima"))){
                    Carrito fragmento=new Carrito();
                    ((Inicio)getActivity()).remplazarContenido(fragmento);
                }else{
                    mostrarMensaje("Orden Mínima: $"+Helper.obtenerDato(getActivity(),"ordenminima"));
                }

            }
        });
        return vista;
    }



    //actualizamos el costo y el numero de productos
    public void actualizaTotal(){
        // Each call builds its own helper and connection, and the add-on lookup for each row opens
        // yet another one.
        BaseDatos datos=new BaseDatos(getActivity(),getString(R.string.bd),null);
        SQLiteDatabase database=datos.getWritableDatabase();
        // Resetting here keeps repeated onResume calls from piling previous totals on top of each
        // other.
        total=0.0;
        contador=0;
        if(database!=null){
            Cursor c=database.rawQuery("SELECT * FROM tbl_productos",null);
            if(c.getCount()>0){
                String cantidad = "",precio="",idx="";
                c.moveToFirst();
                if (c != null)
                {
                    Double subtotal=0.0;
                    Double complementos=0.0;
                    do
                    {
                        cantidad = c.getString(c.getColumnIndex("cantidad"));
                        precio = c.getString(c.getColumnIndex("precio"));
                        // Quantity and price are stored as text and parsed here; e.g. "2" and
                        // "45.5" give 91.0, and add-ons worth 10.0 make this row add 101.0 to
                        // total.
                        subtotal=Integer.valueOf(cantidad)*Double.valueOf(precio);
                        //sumamos total de complementos
                        idx=c.getString(c.getColumnIndex("id"));
                        // Add-ons are matched by this row's local id column, not by the catalog
                        // product id.
                        complementos= obtieneTotalComplementos(idx);

                        total+=subtotal+complementos;
                        c.moveToNext();
                    }
                    while (!c.isAfterLast());
                }
                // Counts rows, not units: two rows with a quantity of 3 each give 2.
                contador=c.getCount();

            }
        c.close();
        database.close();
        }
        // Runs even when database is null, so the prepared items and the delivery cost are always
        // applied after the reset above.
        actualizaTotalPreparado();
    }

    //obtenemos el total de complementos por producto
    public double obtieneTotalComplementos(String id){
        BaseDatos datos=new BaseDatos(getActivity(),getString(R.string.bd),null);
        SQLiteDatabase database=datos.getWritableDatabase();
        double costo=0;
        if(database!=null){
            // The query is parameterised, and each matching row adds cantidad times precio; e.g. 3
            // at "5.0" adds 15.0. It returns 0 when no row matches.
            Cursor c=database.rawQuery("SELECT * FROM tbl_productos_complementos where producto_id=?",new String[]{id});
            if(c.getCount()>0){
                String cantidad = "",precio="";
                c.moveToFirst();
                if (c != null)
                {
                    do
                    {
                        cantidad = c.getString(c.getColumnIndex("cantidad"));
                        precio = c.getString(c.getColumnIndex("precio"));
                        costo+=Integer.valueOf(cantidad)*Double.valueOf(precio);
                        c.moveToNext();
                    }
                    while (!c.isAfterLast());
                }
            }
            c.close();
            database.close();
        }
        return costo;
    }

    //actualizamos el total de los productos agregados y preparado
    public void actualizaTotalPreparado(){
        BaseDatos datos=new BaseDatos(getActivity(),getString(R.string.bd),null);
        SQLiteDatabase database=datos.getWritableDatabase();
        if(database!=null){
            // Each prepared row stores its final price in "total", which is added as is with no
            // quantity.
            Cursor c=database.rawQuery("SELECT * FROM tbl_preparado",null);
            if(c.getCount()>0){
                String precio = "";
                c.moveToFirst();
                if (c != null)
                {
                    do
                    {
                        precio = c.getString(c.getColumnIndex("total"));
                        total+=Double.valueOf(precio);
                        c.moveToNext();
                    }
                    while (!c.isAfterLast());
                }
                contador+=c.getCount();

            }
            //actualizamos
            pedido.setVisibility(View.VISIBLE);
            // The delivery cost is added once when there is at least one item; e.g. 101.0 of
            // products plus 60.0 prepared plus a delivery cost of 30 shows "$191.000". With no
            // items, the total label keeps its old text and the bar is hidden below.
            if(contador>=1) {
                domicilio.setText("Incluido Domicilio(" + Helper.obtenerDato(getActivity(),"costoenvio") + ")");
                //sumamos costo de envio
                total+=Double.valueOf(Helper.obtenerDato(getActivity(),"costoenvio"));
                totalProductos.setText("$" + String.format("%.3f", total));
            }
            if(contador==1) {
                cantidaProductos.setText(contador+" Producto");
            }else if(contador>1){
                cantidaProductos.setText(contador+" Productos");
            }else{
                // Empty order, so the bar made visible just above is hidden again.
                pedido.setVisibility(View.GONE);
            }

            c.close();
            database.close();
        }
    }

    /**
     * Modal alert whose single button only dismisses it; setCancelable(false) stops back presses
     * and outside touches from closing it.
     */
    public void mostrarMensaje(String texto){
        new AlertDialog.Builder(getActivity(),R.style.AppDialog)
                .setTitle(getString(R.string.app_name))
                .setMessage(texto)
                .setCancelable(false)
                .setPositiveButton("Aceptar",null)
                .create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so rows added or removed while this screen was paused are
        // reflected in the bar.
        actualizaTotal();
        ((Inicio)getActivity()).ocultaMenu();
        ((Inicio)getActivity()).ocultaHelp();

    }


}
