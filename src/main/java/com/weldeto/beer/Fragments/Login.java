/*
 * Sign-in screen: validates email and password, posts them to the server, and on success stores
 * the returned client data in shared preferences before restarting into the Intro activity. Other
 * buttons open OAuth pages in an external browser or switch the host activity to the registration
 * or guest screens. compruebaDatos must run before enviaDatos because it copies the text fields
 * into the correo and pass fields that the request sends. Network replies are ignored once the
 * fragment is no longer attached.
 */
package com.weldeto.beer.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.weldeto.beer.Helpers.AppContext;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Intro;
import com.weldeto.beer.R;
import com.weldeto.beer.Volley.CustomRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Fragment{
    /**
     * Template with four %s slots filled in order by String.format: client id, redirect URI, scope
     * and response type.
     */
    private static final String AUTH_URL_GOOGLE = "https://accounts.google.com/o/oauth2/auth?client_id=%s&redirect_uri=%s&scope=%s&response_type=%s";
    /**
     * Kept percent-encoded because it is inserted directly into the query string of the Google
     * URL.
     */
    private static final String REDIRECT_URI = "https%3A%2F%2Flocalhost%2Foauthbeer";
    private View vista; private EditText correoText,passText;
    /**
     * correo and pass are copied from the text fields by compruebaDatos and then read by
     * enviaDatos.
     */
    private String correo,pass; private Button registrar,enviar,sin;


    /**
     * Keys of the login reply: codigo is the int status and mensaje the text shown on failure.
     */
    private String TAG_CODIGO="codigo";
    private String TAG_MENSAJE="mensaje";

    public Login() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        vista=inflater.inflate(R.layout.fragment_login, container, false);
        //Boton Registrar

        registrar=(Button) vista.findViewById(R.id.registrarse);
        sin=(Button) vista.findViewById(R.id.sin);
        correoText=(EditText) vista.findViewById(R.id.correo);
        passText=(EditText) vista.findViewById(R.id.pass);
        enviar=(Button) vista.findViewById(R.id.ingresa);
        Button buttonFacebook=(Button) vista.findViewById(R.id.face);
        Button buttonGoogle=(Button) vista.findViewById(R.id.google);
        //Boton face
        buttonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission list is joined with commas into the scope parameter and the URL
                // is opened with ACTION_VIEW, so the browser handles the sign-in.
                String url = "https://m.facebook.com/dialog/oauth/?client_id=YOUR_FACEBOOK_APP_ID&response_type=token&display=touch&scope="+TextUtils.join(",",AppContext.FB_PERMISSIONS)+"&redirect_uri=https://localhost/oauthbeer";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });

        //Boton Google
        buttonGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scope is inserted as-is and the response type is code.
                String url = String.format(AUTH_URL_GOOGLE,"YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com",REDIRECT_URI,"https://www.googleapis.com/auth/userinfo.email","code");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });

            //Enviar
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when both fields are non-empty; otherwise a long toast
                // asks the user to fill them in.
                if (compruebaDatos())
                    enviaDatos();
                else
                    Toast.makeText(getActivity(), "Favor de llenar los campos necesarios", Toast.LENGTH_LONG).show();
            }
        });
        //Registrar
        registrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration and guest screens replace this one through the host activity, which
                // must be Inicio for the cast to work.
                Registro objRegistro = new Registro();
                ((Inicio) getActivity()).remplazarContenido(objRegistro);
            }
        });
        //Sin registro
        sin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinRegistro objSin = new SinRegistro();
                ((Inicio) getActivity()).remplazarContenido(objSin);
            }
        });

        return vista;
    }

    /**
     * Shows a progress dialog, posts correo and pass through a single-use queue, and routes the
     * reply to either the welcome dialog or an error dialog.
     */
    private void enviaDatos(){
        //Ventana de espera.
        final ProgressDialog progreso = new ProgressDialog(getActivity());
        progreso.setIndeterminate(true);
        progreso.setMessage("Iniciando sesión...");
        progreso.show();
        HashMap<String,String> hmPost = new HashMap<>();
        hmPost.put("correo",this.correo);
        hmPost.put("pass",this.pass);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // The path is appended directly to the stored base URL with no separator added here.
        queue.add(new CustomRequest(Request.Method.POST, Helper.obtenerDato(getActivity(),"URL")+"hacerLogueo", hmPost,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //Indica ID del cliente si todo salio bien, de lo contrario muestra mensaje.
                queue.stop();
                progreso.dismiss();
                // Once the user has left the screen there is no page to show the answer on.
                if (!isAdded()) return;
                try {
                    //Accede al JSON para obtener la información.
                    if (response.getInt(TAG_CODIGO)==1) {
                        // Blanking the stored client values first means a reply missing any field
                        // leaves them empty rather than keeping the previous user's data.
                        eliminaCliente();
                        // The reply must contain nombre, id and email; if any is missing getString
                        // throws and the generic error is shown after the blanking above.
                        guardaCliente(response.getString("nombre"),"1",response.getString("id"),response.getString("email"));
                        muestraAlerta("Bienvenido a Beer24");
                    }
                    else
                        muestraMensaje(response.getString(TAG_MENSAJE));
                } catch (JSONException e) {
                    // Covers a missing or mistyped codigo or mensaje, as well as missing client
                    // fields on success.
                    muestraMensaje("Ha ocurrido un error!");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError e)
            {
                // The queue and dialog are released before the isAdded check so they are cleaned
                // up even after the user leaves.
                queue.stop();
                progreso.dismiss();
                if (!isAdded()) return;
                muestraMensaje("Ha ocurrido un error!");
            }
        }));
    }

    //Guarda las preferencias
    private void guardaCliente(String nombreCliente,String tipo,String id,String email){
        // Writes the four client keys that other screens read through Helper.obtenerDato, such as
        // IdCliente and Email.
        SharedPreferences datos=getActivity().getSharedPreferences(getString(R.string.preferencias), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=datos.edit();
        editor.putString("Nombre",nombreCliente);
        editor.putString("Email",email);
        editor.putString("IdCliente",id);
        editor.putString("Tipo",tipo);
        // commit writes synchronously, so the values are stored before the welcome dialog can
        // launch Intro.
        editor.commit();
    }

    //Se borran las preferencias
    private void eliminaCliente(){
        // Overwrites the same four keys with empty strings instead of removing them.
        SharedPreferences datos=getActivity().getSharedPreferences(getString(R.string.preferencias), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=datos.edit();
        editor.putString("Nombre","");
        editor.putString("Email","");
        editor.putString("IdCliente","");
        editor.putString("Tipo","");
        editor.commit();
    }


    /**
     * Non-cancelable welcome dialog; pressing Aceptar is the only way to continue.
     */
    private void muestraAlerta(String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppDialog);
        builder.setMessage(mensaje)
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setNeutralButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Abre la actividad Intro y cierra la actual.
                                Intent intent = new Intent().setClass(getActivity(),Intro.class);
                                // Intro is started before the current activity finishes, so the
                                // user lands there and cannot go back to the login screen.
                                startActivity(intent);
                                getActivity().finish();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Muestra mensaje de alerta.
    private void muestraMensaje(String mensaje){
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

    //Comprueba que el correo y la contraseña no estén vacíos.
    private Boolean compruebaDatos(){
        // Reads the text fields into the fields sent by enviaDatos, so this must run first.
        correo=correoText.getText().toString();
        pass=passText.getText().toString();

        // Only emptiness is checked; whitespace-only input passes and is sent as typed.
        if( pass.isEmpty() ||correo.isEmpty())
            return false;
        else
            return true;
    }
    /**
     * Each resume hides the host menu and shows its help, which requires the host activity to be
     * Inicio.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((Inicio) getActivity()).ocultaMenu();
        ((Inicio) getActivity()).muestraHelp();

    }

}
