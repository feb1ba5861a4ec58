/*
 * Shows the signed-in user's saved delivery addresses and, when the adapter reports a chosen
 * address, sends the whole local cart to the server as an order. The flow runs enviarPedido, then
 * lanzaralerta (payment choice), then enviaDatos, which reads the cart, preparado and detail
 * tables and builds JSON arrays, then enviaPedido, which posts them. Instance fields carry the
 * address, the payment type and the JSON arrays between these steps, so each step relies on the
 * previous one having filled them. On a success code the local cart tables are cleared and the
 * host activity switches to the Principal screen.
 */
package com.weldeto.beer.Fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.weldeto.beer.Adaptadores.AdaptadorDireccion;
import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Modelos.Complemento;
import com.weldeto.beer.Modelos.Direccion;
import com.weldeto.beer.Modelos.Preparado;
import com.weldeto.beer.Modelos.ProductoPreparado;
import com.weldeto.beer.R;
import com.weldeto.beer.Volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdaptadorDireccion.InterfazDirecciones so the adapter can hand back the address the
 * user picked through enviarPedido; the fragment passes itself to the adapter for this.
 */
public class Direcciones extends Fragment implements View.OnClickListener, AdaptadorDireccion.InterfazDirecciones{

    private View vista; ListView listViewDirecciones;
    ArrayList<Direccion> listaDirecciones;
    AdaptadorDireccion arrayAdapter;
    Button btnagrega;
    /**
     * These fields hold order state between dialog callbacks: the four address strings come from
     * enviarPedido, pago from the payment dialog, and the three JSON arrays from enviaDatos, all
     * read later by enviaPedido.
     */
    String nombre,direccion,barrio,telefono,pago; JSONArray jsonArray,jsonArrayProductosPreparado,jsonArrayProductosPreparadoDetalles;
    /**
     * Keys of the server's JSON reply: codigo is read as an int status and mensaje as the text
     * shown to the user.
     */
    String TAG_CODIGO="codigo";
    String TAG_MENSAJE="mensaje";
    /**
     * Working lists rebuilt from SQLite on every order attempt; complementos is overwritten once
     * per cart product inside enviaDatos.
     */
    ArrayList<com.weldeto.beer.Modelos.Producto> productos;
    ArrayList<Complemento> complementos;
    ArrayList<Preparado> productosPreparado;
    ArrayList<ProductoPreparado> productosPreparadoDetalles;

    public Direcciones() {
        // Required empty public constructor
    }


    /**
     * Inflates the layout, wires the add button and fills the address list from the local database
     * each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        vista=inflater.inflate(R.layout.fragment_direcciones, container, false);

        listViewDirecciones=(ListView) vista.findViewById(R.id.direcciones);
        btnagrega=(Button) vista.findViewById(R.id.agregar);
        btnagrega.setOnClickListener(this);

        Llenarlista();
        Helper.obtieneToken(getActivity());
        return vista;
    }
    //Lista direcciones
    private void Llenarlista()
    {
        //Conexion a la BD.
        BaseDatos baseDeDatos=new BaseDatos(getActivity(),getString(R.string.bd),null);
        SQLiteDatabase baseDatos=baseDeDatos.getWritableDatabase();
        // The IdCliente preference must hold integer text; otherwise Integer.valueOf throws
        // NumberFormatException before any query runs.
        int usuario_id=Integer.valueOf(Helper.obtenerDato(getActivity(),"IdCliente"));

        //Comprobar BD
        if(baseDatos!=null) {
            //Realiza consulta
            Cursor consulta =  baseDatos.rawQuery("SELECT * FROM tbl_direcciones WHERE fk_idUsuario=?",new String[] { String.valueOf(usuario_id) });
            //Comprobar si existe contenido.
            if (consulta.getCount() > 0) {
                // getCount() > 0 guarantees at least one row, so the do/while below can read the
                // first row before testing isAfterLast.
                consulta.moveToFirst();
                if(consulta!=null){
                    //Llena lista a partir del resultado de la consulta
                    listaDirecciones = new ArrayList<>();
                    do {
                        // idDireccion is read as a string and parsed, so a non-numeric value there
                        // throws NumberFormatException.
                        int direccion_id = Integer.valueOf(consulta.getString(consulta.getColumnIndex("idDireccion")));
                        String nombre  = consulta.getString(consulta.getColumnIndex("nombre"));
                        String direccion  = consulta.getString(consulta.getColumnIndex("direccion"));
                        String telefono  = consulta.getString(consulta.getColumnIndex("telefono"));
                        String barrio  = consulta.getString(consulta.getColumnIndex("barrio"));

                        // The owner id is read back from the row rather than reusing usuario_id;
                        // both match because of the WHERE filter.
                        int usuario_iD  = consulta.getInt(consulta.getColumnIndex("fk_idUsuario"));

                        Direccion objDireccion = new Direccion();
                        objDireccion.setDireccion_id(direccion_id);
                        objDireccion.setNombre(nombre);
                        objDireccion.setDireccion(direccion);
                        objDireccion.setTelefono(telefono);
                        objDireccion.setBarrio(barrio);
                        objDireccion.setUsuario_id(usuario_iD);

                        listaDirecciones.add(objDireccion);
                        consulta.moveToNext();
                    } while(!consulta.isAfterLast());

                    //Comprueba que el objeto listaDirecciones tenga contenido.
                    if(listaDirecciones.size() == 0){
                        // When the query returns no rows this branch is not reached, and the list
                        // view keeps whatever adapter and visibility it had before.
                        listViewDirecciones.setVisibility(View.GONE);
                    }else{
                        listViewDirecciones.setVisibility(View.VISIBLE);
                        //Instancia el adaptador
                        arrayAdapter =new AdaptadorDireccion(getActivity(),R.layout.elemento_menu,listaDirecciones,Direcciones.this);
                        // A new adapter is created on every call, so reloading replaces the
                        // displayed rows instead of appending to them.
                        listViewDirecciones.setAdapter(arrayAdapter);
                    }
                }
            }
            //Cierra la BD
            consulta.close();
            // The cursor is closed before the database, and only after all rows have been copied
            // into Direccion objects.
            baseDatos.close();
        }
    }

    /**
     * Called by AdaptadorDireccion with the chosen address; it only stores the values and opens
     * the payment dialog, which actually starts the order.
     */
    @Override
    public void enviarPedido(String nombre, String direccion, String barrio, String telefono) {
        this.nombre=nombre;
        this.direccion=direccion;
        this.barrio=barrio;
        this.telefono=telefono;
        lanzaralerta();
    }

    /**
     * Requires enviaDatos to have filled jsonArray, jsonArrayProductosPreparado and
     * jsonArrayProductosPreparadoDetalles and lanzaralerta to have set pago; a null array here
     * throws on toString().
     */
    private void enviaPedido(){
        //Ventana de espera.
        final ProgressDialog progreso = new ProgressDialog(getActivity());
        progreso.setIndeterminate(true);
        progreso.setMessage("Enviando pedido...");
        progreso.show();

        HashMap<String,String> hmPost = new HashMap<>();
        hmPost.put("nombre",this.nombre);
        hmPost.put("direccion",this.direccion);
        hmPost.put("barrio",this.barrio);
        hmPost.put("telefono",this.telefono);
        // Each array is sent as one JSON text form field, not as nested parameters.
        hmPost.put("productos",jsonArray.toString());
        hmPost.put("preparados",jsonArrayProductosPreparado.toString());
        hmPost.put("productosPreparado",jsonArrayProductosPreparadoDetalles.toString());
        hmPost.put("pago",pago);
        // User id, email and Firebase token come from stored preferences, the same store
        // Llenarlista reads IdCliente from.
        hmPost.put("idUsuario", Helper.obtenerDato(getActivity(),"IdCliente"));
        hmPost.put("email", Helper.obtenerDato(getActivity(),"Email"));
        hmPost.put("token",Helper.obtenerDato(getActivity(),"TokenFirebase"));

        // A fresh queue is created per order and stopped in both callbacks, so it does not outlive
        // the single request.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // The endpoint is the stored base URL followed by the path; a progress dialog stays up
        // until one of the two listeners below runs.
        queue.add(new CustomRequest(Request.Method.POST, Helper.obtenerDato(getActivity(),"URL")+"/guardaPedidonuevo", hmPost,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The queue is stopped and the dialog dismissed before the isAdded check, so they
                // are released even when the fragment has been detached.
                queue.stop();
                progreso.dismiss();
                // Once the user has left the screen there is no page to show the answer on.
                if (!isAdded()) return;
                try {
                    // A codigo of 1 means the order was accepted and leads to the dialog that
                    // clears the cart; any other value just shows the server's mensaje.
                    if (response.getInt(TAG_CODIGO) == 1) {
                        muestraAlerta(response.getString(TAG_MENSAJE));
                    }
                    else{
                        muestraMensaje(response.getString(TAG_MENSAJE));
                    }
                } catch (JSONException e) {
                    // Reached when codigo or mensaje is missing or of the wrong type in the reply.
                    muestraMensaje("Ha ocurrido un error!");
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError e)
            {
                // Network and HTTP failures are logged and shown as a generic message; the cart is
                // left intact so the user can retry.
                Log.e("Error",e.toString());
                queue.stop();
                progreso.dismiss();
                if (!isAdded()) return;
                muestraMensaje("Ha ocurrido un error!");
            }
        }));
    }

    /**
     * Success dialog: it cannot be dismissed without pressing Aceptar, and that press clears the
     * local order data and navigates away.
     */
    private void muestraAlerta(String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppDialog);
        builder.setMessage(mensaje)
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setNeutralButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                               //Elimina las tablas de preparados.
               BaseDatos baseDatos=new BaseDatos(getActivity(),getString(R.string.bd),null);
               // The preparado header and detail tables are cleared through BaseDatos helpers,
               // while eliminaCarrito only empties tbl_productos.
               baseDatos.eliminarPreparado();
                baseDatos.eliminarDetallePreparado();
                               //Elimina el carrito.
                                eliminaCarrito();
                               //Reduirige a la ventana de principal.
                                Principal objPrincipal=new Principal();
                                ((Inicio) getActivity()).remplazarContenido(objPrincipal);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Informational dialog whose button does nothing beyond closing it; no local data changes.
     */
    private void muestraMensaje(String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppDialog);
        builder.setMessage(mensaje)
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setNeutralButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deletes every row of tbl_productos regardless of user.
     */
    protected void eliminaCarrito(){
        BaseDatos baseDeDatos=new BaseDatos(getActivity(),getString(R.string.bd),null);
        SQLiteDatabase baseDatos=baseDeDatos.getWritableDatabase();

        //Comprueba si no es null la BD y se elimina toda la información contenida.
        if(baseDatos!=null){
            baseDatos.execSQL("DELETE FROM tbl_productos");
            baseDatos.close();
        }
    }

    /**
     * Reads every row of tbl_productos, not filtered by user, into productos, keeping all columns
     * as strings.
     */
    private void ObtieneArticulos(){
        productos=new ArrayList<>();
        BaseDatos baseDeDatos=new BaseDatos(getActivity(),getString(R.string.bd),null);
        SQLiteDatabase baseDatos=baseDeDatos.getWritableDatabase();
        //Comprueba si no es null la BD y se buscan todos los articulos
        if(baseDatos!=null) {
            //Realiza consulta
            Cursor consulta =  baseDatos.rawQuery("SELECT * FROM tbl_productos",null);
            //Comprobar si existe contenido.
            if (consulta.getCount() > 0) {
                consulta.moveToFirst();
                if (consulta != null) {
                    do {
                        // id is the cart row's own key, while producto_id identifies the catalogue
                        // product; enviaDatos uses id to look up complements.
                        String id = consulta.getString(consulta.getColumnIndex("id"));
                        String producto_id = consulta.getString(consulta.getColumnIndex("producto_id"));
                        String cantidad = consulta.getString(consulta.getColumnIndex("cantidad"));
                        String precio = consulta.getString(consulta.getColumnIndex("precio"));
                        // The notas column is stored on the model as detalles.
                        String detalles = consulta.getString(consulta.getColumnIndex("notas"));

                        com.weldeto.beer.Modelos.Producto objProducto = new com.weldeto.beer.Modelos.Producto();
                        objProducto.setCantidad(cantidad);
                        objProducto.setPrecio(precio);
                        objProducto.setId(id);
                        objProducto.setProducto_id(producto_id);
                        objProducto.setDetalles(detalles);

                        productos.add(objProducto);

                        consulta.moveToNext();
                    } while (!consulta.isAfterLast());
                }
            }
            consulta.close();
            baseDatos.close();
        }
    }

    /**
     * Loads every preparado header, not filtered by user.
     */
    private void ObtieneArticulosPreparado(){
        // The list is recreated first, so with an empty table the order is sent with an empty
        // preparados array.
        productosPreparado=new ArrayList<>();
        BaseDatos baseDeDatos=new BaseDatos(getActivity(),getString(R.string.bd),null);
        SQLiteDatabase baseDatos=baseDeDatos.getWritableDatabase();
        //Comprueba si no es null la BD y se buscan todos los preparados
        if(baseDatos!=null) {
            //Realiza consulta
            Cursor consulta =  baseDatos.rawQuery("SELECT * FROM tbl_preparado",null);
            //Comprobar si existe contenido.
            if (consulta.getCount() > 0) {
                consulta.moveToFirst();
                if (consulta != null) {
                    do {
                        //tbl_preparado
                        String nombre = consulta.getString(consulta.getColumnIndex("nombre"));
                        String total = consulta.getString(consulta.getColumnIndex("total"));
                        // The table's id column becomes the Preparado id that detail rows refer to
                        // through preparado_id.
                        String preparado_id = consulta.getString(consulta.getColumnIndex("id"));

                        Preparado objPreparado = new Preparado();
                        objPreparado.setNombre(nombre);
                        objPreparado.setTotal(total);
                        objPreparado.setId(preparado_id);

                        productosPreparado.add(objPreparado);
                        consulta.moveToNext();
                    } while (!consulta.isAfterLast());
                }
            }
            consulta.close();
            baseDatos.close();
        }
    }

    /**
     * Loads every detail row of tbl_detalle_preparado; rows are linked to their header only by the
     * preparado_id value that the server receives.
     */
    private void ObtieneArticulosPreparadoDetalles(){
        productosPreparadoDetalles=new ArrayList<>();
        BaseDatos baseDeDatos=new BaseDatos(getActivity(),getString(R.string.bd),null);
        SQLiteDatabase baseDatos=baseDeDatos.getWritableDatabase();

        //Comprueba si no es null la BD y se buscan todos los detalles de preparados
        if(baseDatos!=null) {
            //Realiza consulta
            Cursor consulta =  baseDatos.rawQuery("SELECT * FROM tbl_detalle_preparado",null);
            //Comprobar si existe contenido.
            if (consulta.getCount() > 0) {
                consulta.moveToFirst();
                if (consulta != null) {
                    do {
                        //tbl_detalle_preparado
                        String id_detalle_preparado = consulta.getString(consulta.getColumnIndex("preparado_id"));
                        String iD = consulta.getString(consulta.getColumnIndex("id"));
                        String cantidad = consulta.getString(consulta.getColumnIndex("cantidad"));
                        String precio = consulta.getString(consulta.getColumnIndex("precio"));

                        ProductoPreparado objProductoPreparado = new ProductoPreparado();
                        objProductoPreparado.setCantidad(cantidad);
                        objProductoPreparado.setPrecio(precio);
                        objProductoPreparado.setId(iD);
                        objProductoPreparado.setPreparado_id(id_detalle_preparado);

                        productosPreparadoDetalles.add(objProductoPreparado);
                        consulta.moveToNext();
                    } while (!consulta.isAfterLast());
                }
            }
            consulta.close();
            baseDatos.close();
        }
    }

    /**
     * Replaces complementos with the rows whose producto_id equals the given value; no rows leaves
     * an empty list.
     */
    private void ObtieneComplementos(String producto_id){
        complementos=new ArrayList<>();
        BaseDatos baseDeDatos=new BaseDatos(getActivity(),getString(R.string.bd),null);
        SQLiteDatabase baseDatos=baseDeDatos.getWritableDatabase();

        //Comprueba si no es null la BD y se buscan los complementos del producto
        if(baseDatos!=null) {
            //Realiza consulta
            Cursor consulta =  baseDatos.rawQuery("SELECT * FROM tbl_productos_complementos where producto_id=?",new String[] { producto_id });
            //Comprobar si existe contenido.
            if (consulta.getCount() > 0) {
                // getCount() > 0 ensures the first row exists before the do/while reads it.
                consulta.moveToFirst();
                if (consulta != null) {
                    do {
                        String cmp_id = consulta.getString(consulta.getColumnIndex("complemento_id"));
                        String qty = consulta.getString(consulta.getColumnIndex("cantidad"));
                        String price = consulta.getString(consulta.getColumnIndex("precio"));

                        Complemento objCmp = new Complemento();
                        // cantidad must be integer text since it is parsed into the model's total;
                        // other text throws NumberFormatException.
                        objCmp.setTotal(Integer.valueOf(qty));
                        objCmp.setPrecio(price);
                        objCmp.setComplemento_id(cmp_id);

                        complementos.add(objCmp);
                        consulta.moveToNext();
                    } while (!consulta.isAfterLast());
                }
            }
            consulta.close();
            baseDatos.close();
        }
    }

    //Se muestra una alerta
    private void lanzaralerta()
    {
        // Non-cancelable payment prompt: each button stores its label in pago and then starts
        // building the order, so pago is always set before enviaPedido runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppDialog);
        builder.setMessage("Seleccionar tipo de pago:")
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setPositiveButton("Efectivo",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The label strings are sent to the server as the pago value, so
                                // changing them changes what the server receives.
                                pago="Efectivo";
                                enviaDatos();
                            }
                        })
                .setNeutralButton("Tarjeta",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                pago="Tarjeta";
                                enviaDatos();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    //Metodo que envia todo el contenido necesario para que se realice un pedido.
    protected void enviaDatos(){
        // The three loaders must run first because the loops below read the lists they create.
        ObtieneArticulos();
        ObtieneArticulosPreparado();
        ObtieneArticulosPreparadoDetalles();

        jsonArray=new JSONArray();
        for(int n=0;n<productos.size();n++){
            // Example: with two cart rows where the first has three complement rows, jsonArray
            // ends with two objects, the first carrying a three-element complement array and the
            // second an empty one.
            ObtieneComplementos(productos.get(n).getId());

            JSONArray jsonArrayCmp=new JSONArray();
            for(int x=0;x<complementos.size();x++){
                jsonArrayCmp.put(complementos.get(x).getJSONObject());
            }
            // The complement array is attached to the product before getJSONObject is called so it
            // is part of that product's serialized JSON.
            productos.get(n).setComplementosJsonArray(jsonArrayCmp);
            jsonArray.put(productos.get(n).getJSONObject());
        }

        jsonArrayProductosPreparado=new JSONArray();
        for(int n=0;n<productosPreparado.size();n++){
            jsonArrayProductosPreparado.put(productosPreparado.get(n).getJSONObject());
        }

        jsonArrayProductosPreparadoDetalles=new JSONArray();
        for(int n=0;n<productosPreparadoDetalles.size();n++){
            jsonArrayProductosPreparadoDetalles.put(productosPreparadoDetalles.get(n).getJSONObject());
        }

        // Posting happens only after all three arrays are built, as enviaPedido reads them from
        // fields.
        enviaPedido();
    }

    @Override
    public void onClick(View view) {
        // Only the add button is registered with this listener, so other views are ignored.
        if(view==btnagrega){
            //Agrega direcciones
            AgregaDireccion objAgrega=new AgregaDireccion();
            Bundle objBundle=new Bundle();
            // AgregaDireccion is opened with tipo 0 in its arguments.
            objBundle.putInt("tipo",0);
            objAgrega.setArguments(objBundle);
            ((Inicio) getActivity()).remplazarContenido(objAgrega);
        }
    }

    @Override
    public void onResume() {
        // On every resume the host activity hides its menu and help; the cast requires the host to
        // be Inicio, otherwise a ClassCastException is thrown.
        super.onResume();

        ((Inicio) getActivity()).ocultaMenu();
        ((Inicio) getActivity()).ocultaHelp();
    }
}
