/*
 * A form fragment that saves a delivery address for the current user into the local
 * tbl_direcciones table. On a save tap, compruebaDatos copies the four fields into members and
 * fails if any is empty. The user id is then read from shared preferences, and compruebaNombre
 * rejects a name this user already has before guardaDireccionBD inserts the row. When the "tipo"
 * argument is 0, a successful save replaces the content with Direcciones; any other value leaves
 * the form showing. The fragment needs an arguments bundle and an Inicio host.
 */
package com.weldeto.beer.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Modelos.Direccion;
import com.weldeto.beer.R;

public class AgregaDireccion extends Fragment implements View.OnClickListener {
    Button guardar;
    private View vista;
    EditText barrioText, direccionText, telefonoText, nombreText;
    /**
     * Filled by compruebaDatos and read afterwards by onClick and compruebaNombre, so they hold
     * stale or null values until it has run.
     */
    String direccion, barrio, nombre, telefono;
    /**
     * Read from the arguments; 0 sends the user to the address list after a successful save.
     */
    int tipo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_agrega_direccion, container, false);
        direccionText = vista.findViewById(R.id.direccion);
        barrioText = vista.findViewById(R.id.barrio);
        telefonoText = vista.findViewById(R.id.telefono);
        nombreText = vista.findViewById(R.id.nombre);
        // getArguments must not be null; a bundle without "tipo" yields 0.
        tipo = getArguments().getInt("tipo");
        guardar = (Button) vista.findViewById(R.id.enviar);
        guardar.setOnClickListener(this);
        return vista;
    }

    @Override
    public void onClick(View v) {
        if(v == guardar){
            boolean compruebadatos = compruebaDatos();
            if (compruebadatos) {
                // The stored id must be integer text; the empty default returned when the key is
                // absent makes Integer.valueOf throw.
                int idusuario = Integer.valueOf(obtieneIdUsuario());
                Direccion direccion = new Direccion();
                direccion.setBarrio(barrio);
                direccion.setTelefono(telefono);
                direccion.setDireccion(this.direccion);
                direccion.setNombre(nombre);
                direccion.setUsuario_id(idusuario);
                // compruebaNombre matches on the nombre member, which compruebaDatos set just
                // above.
                boolean compruebaNombre = compruebaNombre(direccion.getUsuario_id());
                if(!compruebaNombre) {
                    Boolean guardaDireccion = guardaDireccionBD(direccion);
                    if (guardaDireccion) {
                        Toast.makeText(getActivity(), "Dirección agregada.",
                                Toast.LENGTH_LONG).show();
                        // Any other tipo leaves the form in place after the success toast.
                        if(tipo == 0) {
                            Direcciones direcciones = new Direcciones();
                            ((Inicio) getActivity()).remplazarContenido(direcciones);
                        }
                    } else {
                        Toast toast;
                        toast = Toast.makeText(getActivity(),
                                "Ha ocurrido un error! Intentelo nuevamente.", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }else{
                    Toast toast;
                    toast = Toast.makeText(getActivity(),
                            "El nombre ya existe, intente con otro nombre.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }else{
                Toast toast = Toast.makeText(getActivity(), "Favor de llenar los campos necesarios", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }
    /**
     * Returns true once execSQL completes; a failing insert throws SQLException rather than
     * returning false, so false comes only from a null database.
     */
    public Boolean guardaDireccionBD(Direccion direccion) {
        BaseDatos admin = new BaseDatos(getActivity(), getString(R.string.bd), null);
        Boolean guardado = false;
        SQLiteDatabase db = admin.getWritableDatabase();
        if (db != null) {
            // Bound arguments keep the values out of the SQL text, and their order follows the
            // column list.
            db.execSQL("INSERT INTO tbl_direcciones (fk_idUsuario,nombre,direccion,barrio,telefono) VALUES (?,?,?,?,?)",
                    new Object[]{direccion.getUsuario_id(), direccion.getNombre(),
                            direccion.getDireccion(), direccion.getBarrio(),
                            direccion.getTelefono()});
            guardado = true;
            db.close();
        }
        return guardado;
    }
    private Boolean compruebaDatos(){
        direccion = direccionText.getText().toString();
        barrio = barrioText.getText().toString();
        telefono = telefonoText.getText().toString();
        nombre = nombreText.getText().toString();
        // Values are not trimmed, so a field holding only spaces counts as filled.
        if (!direccion.isEmpty() && !nombre.isEmpty() && !telefono.isEmpty() && !barrio.isEmpty()) {
            return true;
        }else{
            return false;
        }
    }
    private String obtieneIdUsuario() {
        //Obtenemos el id del cliente
        SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.preferencias), Context.MODE_PRIVATE);
        return prefs.getString("IdCliente", "");
    }
    /**
     * Uses the nombre member filled by compruebaDatos, so that must run first.
     */
    private Boolean compruebaNombre(int idusuario){
        BaseDatos admin = new BaseDatos(getActivity(), getString(R.string.bd), null);
        SQLiteDatabase db = admin.getWritableDatabase();
        Boolean existe = false;
        if(db!=null) {
            // The name is compared with SQLite's default case-sensitive equality and only among
            // this user's rows, so another user may reuse the same name.
            Cursor fila = db.rawQuery(
                    "SELECT * FROM tbl_direcciones WHERE nombre=? and fk_idUsuario=?", new String[]{nombre, String.valueOf(idusuario)});
            if (fila.getCount() > 0) {
                fila.moveToFirst();
                if(fila != null){
                    existe = true;
                }
            }
            fila.close();
            db.close();
        }
        return existe;

    }
}
