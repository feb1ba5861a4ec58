/*
 * Sign-up form: collects name, email, phone and password, checks that none is empty, and posts
 * them to the server's guardaCliente endpoint. compruebaDatos copies the four fields into the text
 * members that enviaDatos sends, so it must run first. The reply's "codigo" decides the outcome: 1
 * shows a dialog whose button moves to the Login screen, and any other value shows the server's
 * message in a plain dialog. The back button pops the fragment back stack.
 */
package com.weldeto.beer.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.R;
import com.weldeto.beer.Volley.CustomRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Registro extends Fragment {

    private View vista;
    TextView nombre, correo, telefono, pass;
    Button enviar;
    String nombreText,correoText,passText,telefonoText;
    /**
     * Keys read from the server's JSON reply.
     */
    String TAG_CODIGO = "codigo";
    String TAG_MENSAJE = "mensaje";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vista =  inflater.inflate(R.layout.fragment_registro, container, false);

        nombre = vista.findViewById(R.id.nombre);
        correo = vista.findViewById(R.id.correo);
        telefono = vista.findViewById(R.id.telefono);
        pass = vista.findViewById(R.id.pass);

        enviar = vista.findViewById(R.id.enviar);
        enviar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(compruebaDatos()) {
                    enviaDatos();
                }else {
                    muestraMensaje("Favor de llenar todos los campos!");
                }
            }
        });

        Button regresar = vista.findViewById(R.id.regresar);
        regresar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return vista;
    }

    /**
     * Only length is checked, so a field holding only spaces counts as filled. Each call also
     * stores the current texts that enviaDatos sends.
     */
    protected boolean compruebaDatos(){
        nombreText = nombre.getText().toString();
        passText = pass.getText().toString();
        telefonoText = telefono.getText().toString();
        correoText = correo.getText().toString();

        if(correoText.length()>0 && passText.length()>0 && telefonoText.length()>0 && nombreText.length()>0){
            return true;
        }else{
            return false;
        }
    }

    private void muestraMensaje(String mensaje){
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity(), R.style.AppDialog);
        // The dialog cannot be cancelled, and the null listener on Aceptar simply closes it.
        builder.setMessage(mensaje).setTitle(getString(R.string.app_name)).setCancelable(false).setNeutralButton("Aceptar", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void enviaDatos(){

        // The spinner stays up until one of the two listeners dismisses it, before they check
        // isAdded, so it never outlives the request.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Enviando datos...");
        progressDialog.show();

        // These parameter names are passed to CustomRequest with the POST.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("nombre", nombreText);
        hashMap.put("telefono", telefonoText);
        hashMap.put("correo", correoText);
        hashMap.put("pass", passText);

        // Stopped once it has answered, so its threads end.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        CustomRequest jobRequest = new CustomRequest(Request.Method.POST,
                Helper.obtenerDato(getActivity(), "URL") + "guardaCliente",
                hashMap,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        progressDialog.dismiss();
                        // Once the user has left the screen there is no page to show the answer on.
                        if (!isAdded()) return;
                        try {
                            // getInt also accepts a numeric string such as "1". A missing "codigo"
                            // or "mensaje" throws JSONException and falls through to the generic
                            // error dialog.
                            if (response.getInt(TAG_CODIGO) == 1) {
                                muestraAlerta(response.getString(TAG_MENSAJE));
                            }else{
                                muestraMensaje(response.getString(TAG_MENSAJE));
                            }
                        } catch (JSONException e) {
                            muestraMensaje("Ha ocurrido un error!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        progressDialog.dismiss();
                        if (!isAdded()) return;
                        muestraMensaje("Ha ocurrido un error!");
                    }
                });
        requestQueue.add(jobRequest);

    }

    private void muestraAlerta(String mensaje){
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity(), R.style.AppDialog);
        // Pressing Aceptar swaps the content for a new Login fragment through Inicio.
        builder.setMessage(mensaje).setTitle(getString(R.string.app_name)).setCancelable(false).setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Login nuevoFragment = new Login();
                ((Inicio) getActivity()).remplazarContenido(nuevoFragment);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onResume() {
        // The menu is hidden while this form is on screen, and the help control is shown.
        super.onResume();
        ((Inicio)getActivity()).ocultaMenu();
        ((Inicio)getActivity()).muestraHelp();
    }
}
