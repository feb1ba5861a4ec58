/*
 * Takes an order from a user who has no account: reads name, address, neighbourhood and phone from
 * the form, asks for the payment type, then loads the cart from local SQLite tables and sends it
 * to the server. Control runs onClick → compruebaDatos → lanzaralerta → enviaDatos, which fills
 * the lists and JSON arrays, and then enviaPedido, which posts them with Volley. The form strings,
 * pago and the three JSON arrays are fields that earlier steps set and enviaPedido reads. On a
 * reply whose codigo is 1 the user confirms, the local cart tables are emptied and Principal
 * replaces this screen. Any other reply only shows a message and keeps the cart.
 */
package com.weldeto.beer.Fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Modelos.Complemento;
import com.weldeto.beer.Modelos.Preparado;
import com.weldeto.beer.Modelos.Producto;
import com.weldeto.beer.Modelos.ProductoPreparado;
import com.weldeto.beer.R;
import com.weldeto.beer.Volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinRegistro extends Fragment implements View.OnClickListener {

    private View vista;
    /**
     * Each Obtiene* method replaces its list with a new one on every call, so a second send
     * rebuilds the lists rather than appending to them.
     */
    ArrayList<Producto> productos;
    ArrayList<Preparado> productosPreparado;
    ArrayList<ProductoPreparado> productosPreparadoDetalles;
    /**
     * Overwritten once per product inside enviaDatos, so it only ever holds the complements of the
     * product being serialized at that moment.
     */
    ArrayList<Complemento> complementos;
    EditText direccionText;
    EditText barrioText;
    EditText telefonoText;
    EditText nombreText;
    Button enviar;
    /**
     * Set by one of the payment buttons in lanzaralerta just before enviaDatos runs; the four
     * strings below are captured from the form by compruebaDatos.
     */
    String pago;
    String nombre;
    String barrio;
    String direccion;
    String telefono;
    /**
     * Keys read from the server's JSON reply: codigo picks success or failure, and mensaje is the
     * text shown to the user in both cases.
     */
    String TAG_CODIGO = "codigo";
    String TAG_MENSAJE = "mensaje";
    /**
     * Stay null until enviaDatos builds them, so enviaPedido must only be reached through
     * enviaDatos or its toString calls would throw.
     */
    JSONArray jsonArray;
    JSONArray jsonArrayProductosPreparado;
    JSONArray jsonArrayProductosPreparadoDetalles;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    // Inflates the layout and keeps references to the four inputs that compruebaDatos reads, then
    // wires the send and back buttons.
    vista = inflater.inflate(R.layout.fragment_sin_registro, container, false);
    direccionText = vista.findViewById(R.id.direccion);
    barrioText = vista.findViewById(R.id.barrio);
    telefonoText = vista.findViewById(R.id.telefono);
    nombreText = vista.findViewById(R.id.nombre);
    enviar = vista.findViewById(R.id.enviar);
    enviar.setOnClickListener(this);
    Button btnRegresar = vista.findViewById(R.id.regresar);
    btnRegresar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back returns to the previous fragment on the activity's back stack without sending
            // anything.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    });

    // Obtiene el token
    Helper.obtieneToken(getActivity());
    return vista;
}

    @Override
    public void onClick(View v) {
        // Only the send button is routed here, because the back button has its own anonymous
        // listener.
        if (v == enviar) {
            if (compruebaDatos()) {
                lanzaralerta();
            } else {
                Toast.makeText(getActivity(), "Favor de llenar los campos necesarios", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The dialog cannot be cancelled and has only two buttons, so the user leaves it only by
     * choosing a payment type; each choice stores pago and starts the send at once.
     */
    private void lanzaralerta() {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity(), R.style.AppDialog);
        dialogo.setMessage("Seleccionar tipo de pago:")
                .setTitle(this.getString(R.string.app_name))
                .setCancelable(false)
                .setPositiveButton("Efectivo", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int btn_ok) {
                        pago="Efectivo";
                        enviaDatos();
                    }
                })
                .setNeutralButton("Tarjeta", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int btn_cancel) {
                        pago="Tarjeta";
                        enviaDatos();
                    }
                });
        AlertDialog alert = dialogo.create();
        alert.show();
    }

    /**
     * Copies the raw text into the fields as a side effect and returns false if any of the four is
     * empty; isEmpty checks length only, so an entry of one space counts as filled.
     */
    private Boolean compruebaDatos() {
        direccion = direccionText.getText().toString();
        barrio = barrioText.getText().toString();
        telefono = telefonoText.getText().toString();
        nombre = nombreText.getText().toString();

        if(direccion.isEmpty()||nombre.isEmpty()||telefono.isEmpty()||barrio.isEmpty()){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Builds the form parameters for a POST, serializing the three arrays as JSON text, and adds
     * the email and Firebase token read through Helper.obtenerDato.
     */
    private void enviaPedido() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Enviando pedido...");
        // The indeterminate progress dialog is dismissed in both the success and error callbacks,
        // so every ending of the request closes it.
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("nombre", nombre);
        params.put("direccion", direccion);
        params.put("barrio", barrio);
        params.put("telefono", telefono);
        params.put("productos", jsonArray.toString());
        params.put("preparados", jsonArrayProductosPreparado.toString());
        params.put("productosPreparado", jsonArrayProductosPreparadoDetalles.toString());
        params.put("pago", pago);
        String email =Helper.obtenerDato(getActivity(),"Email");
        params.put("email",email);
        String token = Helper.obtenerDato(getActivity(), "TokenFirebase");
        params.put("token",token);
        // A new request queue is created for each order sent, and stopped once it has answered.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The endpoint name is appended directly to the stored URL value with no separator added,
        // so that stored value must already end where the path begins.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, Helper.obtenerDato(getActivity(),"URL")+"guardaPedidosinnuevo", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only one request is ever added to this queue, so stopping it on the first answer
                // ends its work.
                requestQueue.stop();
                progressDialog.dismiss();
                // Once the user has left the screen there is no page to show the answer on.
                if (!isAdded()) return;
                try {
                    // A codigo of 1 leads to muestraAlerta, which clears the cart once the user
                    // accepts; any other value shows the server's message and leaves the cart
                    // intact. A missing codigo or mensaje key throws JSONException and shows the
                    // generic error instead.
                    if(response.getInt(TAG_CODIGO)==1) {
                        String mensaje = response.getString(TAG_MENSAJE);
                        muestraAlerta(mensaje);
                    }else{
                        String mensaje = response.getString(TAG_MENSAJE);
                        muestraMensaje(mensaje);
                    }
                } catch (JSONException e) {
                    muestraMensaje("Ha ocurrido un error!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressDialog.dismiss();
                if (!isAdded()) return;
                muestraMensaje("Ha ocurrido un error!");
            }
        });
        requestQueue.add(jsObjRequest);
    }

    /**
     * The cart is cleared only after the user presses Aceptar. That press empties the
     * prepared-item table, its detail table and tbl_productos, then swaps the content for
     * Principal through the Inicio host.
     */
    private void muestraAlerta(String mensaje) {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity(), R.style.AppDialog);
        dialogo.setMessage(mensaje)
                .setTitle(this.getString(R.string.app_name))
                .setCancelable(false)
                .setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int btn_ok) {
                        BaseDatos baseHelper = new BaseDatos(getActivity(), getString(R.string.bd), null);
                        baseHelper.eliminarPreparado();
                        baseHelper.eliminarDetallePreparado();
                        eliminaCarrito();
                        Principal fragmento1 = new Principal();
                        ((Inicio) getActivity()).remplazarContenido(fragmento1);
                    }
                    });
        AlertDialog alert = dialogo.create();
        alert.show();
    }

    /**
     * The null listener means Aceptar only closes the dialog, so the form and cart stay as they
     * were and the user can try again.
     */
    private void muestraMensaje(String mensaje) {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity(), R.style.AppDialog);
        dialogo.setMessage(mensaje)
                .setTitle(this.getString(R.string.app_name))
                .setCancelable(false)
                .setNeutralButton("Aceptar", null);
        AlertDialog alert = dialogo.create();
        alert.show();
    }

    /**
     * Removes every row of tbl_productos in one statement and leaves the other tables untouched.
     */
    protected void eliminaCarrito() {
        BaseDatos baseHelper = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = baseHelper.getWritableDatabase();
        if (db != null) {
            db.execSQL("DELETE FROM tbl_productos");
            db.close();
        }
    }

    /**
     * Rebuilds productos from every row of tbl_productos, keeping each column as a String, with
     * notas stored as the product's detalles.
     */
    private void ObtieneArticulos() {
        productos = new ArrayList<>();
        BaseDatos baseHelper = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = baseHelper.getWritableDatabase();
        if (db != null) {
            // The isAfterLast loop relies on can > 0, because moveToFirst on an empty cursor would
            // leave nothing to read.
            Cursor reg = db.rawQuery("SELECT * FROM tbl_productos", null);
            int can = reg.getCount();
            if (can > 0) {
                reg.moveToFirst();
                if (reg != null) {
                    do {
                        String id = reg.getString(reg.getColumnIndex("id"));
                        String producto_id = reg.getString(reg.getColumnIndex("producto_id"));
                        String cantidad = reg.getString(reg.getColumnIndex("cantidad"));
                        String precio = reg.getString(reg.getColumnIndex("precio"));
                        String notas = reg.getString(reg.getColumnIndex("notas"));
                        // Add to array
                        Producto producto = new Producto();
                        producto.setCantidad(cantidad);
                        producto.setPrecio(precio);
                        producto.setId(id);
                        producto.setProducto_id(producto_id);
                        producto.setDetalles(notas);
                        productos.add(producto);
                        // The cursor is advanced at the end of each pass, and the loop ends once
                        // it moves past the last row; for 3 rows the body runs exactly 3 times.
                        reg.moveToNext();
                    } while (reg.isAfterLast() == false);
                }
            }
            reg.close();
            db.close();
        }
    }

    /**
     * Same cursor walk as ObtieneArticulos, over tbl_preparado, keeping the nombre, total and id
     * of each prepared item.
     */
    private void ObtieneArticulosPreparado() {
        productosPreparado = new ArrayList<>();
        BaseDatos baseHelper = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = baseHelper.getWritableDatabase();
        if (db != null) {
            Cursor reg = db.rawQuery("SELECT * FROM tbl_preparado", null);
            int can = reg.getCount();
            if (can > 0) {
                reg.moveToFirst();
                if (reg != null) {
                    do {
                        String nombre = reg.getString(reg.getColumnIndex("nombre"));
                        String total = reg.getString(reg.getColumnIndex("total"));
                        String id = reg.getString(reg.getColumnIndex("id"));
                        // Add to array
                        Preparado preparado = new Preparado();
                        preparado.setNombre(nombre);
                        preparado.setTotal(total);
                        preparado.setId(id);
                        productosPreparado.add(preparado);
                        reg.moveToNext();
                    } while (reg.isAfterLast() == false);
                }
            }
            reg.close();
            db.close();
        }
    }

    /**
     * Same walk over tbl_detalle_preparado; preparado_id links each detail row to an item read by
     * ObtieneArticulosPreparado.
     */
    private void ObtieneArticulosPreparadoDetalles() {
        productosPreparadoDetalles = new ArrayList<>();
        BaseDatos baseHelper = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = baseHelper.getWritableDatabase();
        if (db != null) {
            Cursor reg = db.rawQuery("SELECT * FROM tbl_detalle_preparado", null);
            int can = reg.getCount();
            if (can > 0) {
                reg.moveToFirst();
                if (reg != null) {
                    do {
                        String preparado_id = reg.getString(reg.getColumnIndex("preparado_id"));
                        String id = reg.getString(reg.getColumnIndex("id"));
                        String cantidad = reg.getString(reg.getColumnIndex("cantidad"));
                        String precio = reg.getString(reg.getColumnIndex("precio"));
                        // Add to array
                        ProductoPreparado producto = new ProductoPreparado();
                        producto.setCantidad(cantidad);
                        producto.setPrecio(precio);
                        producto.setId(id);
                        producto.setPreparado_id(preparado_id);
                        productosPreparadoDetalles.add(producto);
                        reg.moveToNext();
                    } while (reg.isAfterLast() == false);
                }
            }
            reg.close();
            db.close();
        }
    }

    /**
     * The product id is bound through the ? placeholder rather than joined into the SQL text.
     * cantidad is parsed with Integer.valueOf, so a row whose cantidad is not an integer string
     * throws and stops enviaDatos before anything is sent.
     */
    private void ObtieneComplementos(String id) {
        complementos = new ArrayList<>();
        BaseDatos baseHelper = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = baseHelper.getWritableDatabase();
        if (db != null) {
            Cursor reg = db.rawQuery("SELECT * FROM tbl_productos_complementos where producto_id=?", new String[]{id});
            int can = reg.getCount();
            if (can > 0) {
                reg.moveToFirst();
                if (reg != null) {
                    do {
                        String complemento_id = reg.getString(reg.getColumnIndex("complemento_id"));
                        String total = reg.getString(reg.getColumnIndex("cantidad"));
                        String precio = reg.getString(reg.getColumnIndex("precio"));
                        // Add to array
                        Complemento complemento = new Complemento();
                        complemento.setTotal(Integer.valueOf(total));
                        complemento.setPrecio(precio);
                        complemento.setComplemento_id(complemento_id);
                        complementos.add(complemento);
                        reg.moveToNext();
                    } while (reg.isAfterLast() == false);
                }
            }
            reg.close();
            db.close();
        }
    }


    /**
     * All three lists must be loaded before serializing, and every array must exist before
     * enviaPedido reads the fields. For example, two cart products with 3 and 0 complements give a
     * jsonArray of 2 objects, the first holding a complements array of 3 and the second an empty
     * one.
     */
    protected void enviaDatos() {
        ObtieneArticulos();
        ObtieneArticulosPreparado();
        ObtieneArticulosPreparadoDetalles();

        // Send Products
        jsonArray = new JSONArray();
        for (int i = 0; i < productos.size(); i++) {
            // This call replaces the complementos field, so the inner loop has to copy its
            // contents before the next product is processed.
            ObtieneComplementos(productos.get(i).getId());
            JSONArray jsonArrayComplementos = new JSONArray();
            for (int j = 0; j < complementos.size(); j++) {
                jsonArrayComplementos.put(complementos.get(j).getJSONObject());
            }
            // The complements array is attached before getJSONObject is called, so the product's
            // serialized object is produced after it has been set.
            productos.get(i).setComplementosJsonArray(jsonArrayComplementos);
            jsonArray.put(productos.get(i).getJSONObject());
        }

        // Send Products Preparado
        jsonArrayProductosPreparado = new JSONArray();
        for (int i = 0; i < productosPreparado.size(); i++) {
            jsonArrayProductosPreparado.put(productosPreparado.get(i).getJSONObject());
        }

        // Send Products Preparado Detalles
        jsonArrayProductosPreparadoDetalles= new JSONArray();
        for (int i = 0; i < productosPreparadoDetalles.size(); i++) {
            jsonArrayProductosPreparadoDetalles.put(productosPreparadoDetalles.get(i).getJSONObject());
        }

        enviaPedido();
    }

    /**
     * Each time the fragment resumes it asks the host to hide the menu and show help; the cast
     * means this fragment works only inside an Inicio activity, and any other host throws
     * ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((Inicio) getActivity()).ocultaMenu();
        ((Inicio) getActivity()).muestraHelp();
    }

}
