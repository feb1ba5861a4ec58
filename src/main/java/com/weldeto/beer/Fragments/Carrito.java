/*
 * Builds the cart screen from the local SQLite tables. Regular products from tbl_productos (tipo
 * 1, with a quantity) and prepared items from tbl_preparado (tipo 2, quantity fixed at 1) go into
 * one list shown by AdaptadorProductoCarrito. The total is price times quantity plus each
 * product's complements from tbl_productos_complementos, plus each prepared total, plus the stored
 * "costoenvio", and is shown to three decimals. actualizaTotal resets the sum and then hands off
 * to actualizaTotalPreparado, which adds onto it. A delete callback from the adapter removes rows,
 * recomputes the total and rebuilds the list.
 */
package com.weldeto.beer.Fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Adaptadores.AdaptadorProductoCarrito;
import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Modelos.Producto;
import com.weldeto.beer.R;

import java.util.ArrayList;

public class Carrito extends Fragment implements AdaptadorProductoCarrito.AdapterInterface {
    private View vista;
    private TextView totalProductos, domicilio;
    private RecyclerView recyclerViewProductos;
    /**
     * Holds both kinds of item; each Producto's tipo tells eliminaProducto which tables to clear.
     */
    private ArrayList<Producto> productos;
    /**
     * Stays null when both tables are empty on first load, because it is created only for a
     * non-empty list.
     */
    private AdaptadorProductoCarrito adaptadorPedido;
    /**
     * A running sum set to 0 by actualizaTotal and added to by actualizaTotalPreparado; calling
     * the latter alone adds onto the previous total.
     */
    private Double total;


    public Carrito() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_carrito, container, false);
        totalProductos = vista.findViewById(R.id.total);
        domicilio = vista.findViewById(R.id.domicilio);
        recyclerViewProductos = vista.findViewById(R.id.productos);
        recyclerViewProductos.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewProductos.setHasFixedSize(true);
        Button enviar = (Button)vista.findViewById(R.id.hacer);
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = Helper.obtenerDato(getActivity(), "Email");
                // A non-empty stored "Email" opens Direcciones and stores "1" under "Direccion";
                // otherwise Login replaces the content.
                if(email.length() > 0){
                    Direcciones direcciones = new Direcciones();
                    ((Inicio)getActivity()).remplazarContenido(direcciones);
                    Helper.guardaDato(getActivity(),"Direccion","1");
                }else{
                    Login login = new Login();
                    ((Inicio)getActivity()).remplazarContenido(login);
                }
            }
        });
        // llenarLista reads regular products and then chains to llenarListapreparado, which
        // attaches the adapter; actualizaTotal then fills the labels.
        llenarLista();
        actualizaTotal();
        return vista;
    }


    private void llenarLista() {
        //Consultamos los productos de la base de datos.
        productos = new ArrayList<>();
        BaseDatos admin = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = admin.getWritableDatabase();
        if (db != null) {
            Cursor fila = db.rawQuery("SELECT * FROM tbl_productos", null);

            if (fila.getCount() > 0) {
                fila.moveToFirst();

                if(fila != null){
                    do{
                        String idproducto = fila.getString(fila.getColumnIndex("id"));
                        String nombre = fila.getString(fila.getColumnIndex("nombre"));
                        String cantidad = fila.getString(fila.getColumnIndex("cantidad"));
                        String precio = fila.getString(fila.getColumnIndex("precio"));
                        Producto producto = new Producto();
                        producto.setNombre(nombre);
                        producto.setCantidad(cantidad);
                        producto.setProducto_id(idproducto);
                        producto.setPrecio(precio);
                        producto.setTipo(1);
                        productos.add(producto);
                        fila.moveToNext();
                    }while(fila.isAfterLast() == false);
                }
            }
            fila.close();
            db.close();
            // Prepared items are appended only after the regular products, so they always appear
            // below them.
            llenarListapreparado();
        }
    }
    private void llenarListapreparado() {
        //Consultamos los productos preparados de la base de datos.
        BaseDatos admin = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = admin.getWritableDatabase();
        if (db != null) {
            Cursor fila = db.rawQuery("SELECT * FROM tbl_preparado", null);

            if (fila.getCount() > 0) {
                fila.moveToFirst();

                if(fila != null){
                    do{
                        String idproducto = fila.getString(fila.getColumnIndex("id"));
                        String nombre = fila.getString(fila.getColumnIndex("nombre"));
                        String precio = fila.getString(fila.getColumnIndex("total"));
                        Producto producto = new Producto();
                        producto.setNombre(nombre);
                        producto.setProducto_id(idproducto);
                        producto.setPrecio(precio);
                        producto.setTipo(2);
                        // Prepared items have no quantity column and always count as one.
                        producto.setCantidad("1");
                        productos.add(producto);
                        fila.moveToNext();
                    }while(fila.isAfterLast() == false);
                }
            }
            // When both tables are empty no adapter is created or attached, and adaptadorPedido
            // keeps its previous value.
            if(productos.size() > 0) {
                adaptadorPedido = new AdaptadorProductoCarrito(getActivity(), productos, this);
                recyclerViewProductos.setAdapter(adaptadorPedido);
            }
            fila.close();
            db.close();

        }
    }
    public void actualizaTotal() {
        BaseDatos admin = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = admin.getWritableDatabase();
        total = Double.valueOf(0);
        if (db != null) {
            Cursor fila = db.rawQuery("SELECT * FROM tbl_productos", null);

            if (fila.getCount() > 0) {
                fila.moveToFirst();

                if(fila != null){
                    do{
                        String cantidad = fila.getString(fila.getColumnIndex("cantidad"));
                        String precio = fila.getString(fila.getColumnIndex("precio"));
                        // cantidad must be integer text; for example cantidad "3" and precio "2.5"
                        // give 7.5 before the complements are added.
                        Double totalProduto = Integer.valueOf(cantidad) * Double.valueOf(precio);
                        String idproducto = fila.getString(fila.getColumnIndex("id"));
                        // Each product's complements are summed by its id through a separate
                        // query.
                        double precioComplementos = obtieneTotalComplementos(idproducto);
                        total = total + totalProduto + precioComplementos;
                        fila.moveToNext();
                    }while(fila.isAfterLast() == false);
                }
            }
            fila.close();
            db.close();
        }
        actualizaTotalPreparado();
    }
    public double obtieneTotalComplementos(String id){
        BaseDatos admin = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = admin.getWritableDatabase();
        double suma = 0;
        if (db != null) {
            Cursor fila = db.rawQuery("SELECT * FROM tbl_productos_complementos where producto_id=?", new String[]{id});

            if (fila.getCount() > 0) {
                fila.moveToFirst();

                if(fila != null){
                    do{
                        String cantidad = fila.getString(fila.getColumnIndex("cantidad"));
                        String precio = fila.getString(fila.getColumnIndex("precio"));
                        // For example, a complement with cantidad 2 and precio 0.75 adds 1.5.
                        suma = suma + (Integer.valueOf(cantidad) * Double.valueOf(precio));
                        fila.moveToNext();
                    }while(fila.isAfterLast() == false);
                }
            }
            fila.close();
            db.close();
        }
        return suma;
    }
    public void actualizaTotalPreparado() {
        BaseDatos admin = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = admin.getWritableDatabase();
        if (db != null) {
            Cursor fila = db.rawQuery("SELECT * FROM tbl_preparado", null);

            if (fila.getCount() > 0) {
                fila.moveToFirst();

                if(fila != null){
                    do{
                        String totale = fila.getString(fila.getColumnIndex("total"));
                        // Each prepared item adds its stored total once, matching its fixed
                        // quantity of 1.
                        total = Double.valueOf(totale) + total;
                        fila.moveToNext();
                    }while(fila.isAfterLast() == false);
                }
            }
            fila.close();
            db.close();
        }
        // The label shows the stored text as is, and the same text must parse as a number on the
        // next line or Double.valueOf throws.
        domicilio.setText("Incluido Domicilio("+Helper.obtenerDato(getActivity(),"costoenvio")+")");
        total = total + Double.valueOf(Helper.obtenerDato(getActivity(),"costoenvio"));
        // For example, a product sum of 10.5 and a shipping cost of "2" display as "$12.500" in
        // the default locale.
        totalProductos.setText("$"+String.format("%.3f", total));
    }

    @Override
    public void eliminaProducto(Producto producto) {
        BaseDatos admin = new BaseDatos(getActivity(), getString(R.string.bd), null);
        // Regular products lose their complements and then the article through Helper; prepared
        // items lose their row and their ingredient rows through BaseDatos.
        if(producto.getTipo() == 1) {
            Helper.eliminaComplementos(getActivity(),producto.getProducto_id());
            Helper.eliminaArticulo(getActivity(),producto.getProducto_id());
        }else{
            admin.eliminarPreparado(producto.getProducto_id());
            admin.eliminarProductosPreparado(producto.getProducto_id());
        }
        // The total is recomputed from the tables after the delete, and the list is then rebuilt;
        // adaptadorPedido is non-null here because the callback comes from that adapter.
        actualizaTotal();
        adaptadorPedido.clearData();
        llenarLista();
    }

    @Override
    public void onResume() {
        // The host must be Inicio; its menu and help are hidden on every resume.
        super.onResume();
        ((Inicio)getActivity()).ocultaMenu();
        ((Inicio)getActivity()).ocultaHelp();
    }

}
