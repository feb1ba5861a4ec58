package com.weldeto.beer.Helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.weldeto.beer.R;

import java.util.List;

/**
 * Static helpers shared by the screens: values stored in the preferences file named by
 * R.string.preferencias, the cart rows in SQLite, alerts, the Firebase token and the app state.
 */
public class Helper {

    /**
     * Returns the stored value, or an empty string when nothing is stored under that key.
     */
    public static String obtenerDato(Context context, String clave) {
        return preferencias(context).getString(clave, "");
    }

    public static void guardaDato(Context context, String clave, String valor) {
        // commit writes before returning, so a screen that finishes right after saving keeps the
        // value.
        preferencias(context).edit().putString(clave, valor).commit();
    }

    public static void eliminaPreferencias(Context context) {
        // This clears every key in the file, including "seleccion_nuevo", so Intro opens
        // ElegirBeer on the next launch.
        preferencias(context).edit().clear().commit();
    }

    private static SharedPreferences preferencias(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preferencias), Context.MODE_PRIVATE);
    }

    public static void agregaAProducto(String cantidad, String nombre, String producto_id, String imagen, String precio, String notas, Context context) {
        ejecuta(context, "INSERT INTO tbl_productos (producto_id,nombre,cantidad,imagen,precio,notas) VALUES (?,?,?,?,?,?)",
                producto_id, nombre, cantidad, imagen, precio, notas);
    }

    /**
     * Id of the cart row added last; ids are never reused, so it is the row agregaAProducto just wrote.
     */
    public static String obtieneProductoId(Context context) {
        // An empty cart gives MAX(id) as NULL, so this returns "0".
        return String.valueOf(new BaseDatos(context, context.getString(R.string.bd), null).consultaEntero("SELECT MAX(id) FROM tbl_productos"));
    }

    public static void agregaAProductoComplemento(String cantidad, String producto_id, String complemento_id, String precio, Context context) {
        ejecuta(context, "INSERT INTO tbl_productos_complementos (producto_id,complemento_id,cantidad,precio) VALUES (?,?,?,?)",
                producto_id, complemento_id, cantidad, precio);
    }

    public static void eliminaComplementos(Context context, String producto_id) {
        // eliminaArticulo leaves the row's complements in place, so callers remove them here too.
        ejecuta(context, "DELETE FROM tbl_productos_complementos WHERE producto_id=?", producto_id);
    }

    public static void eliminaArticulo(Context context, String id) {
        ejecuta(context, "DELETE FROM tbl_productos WHERE id=?", id);
    }

    private static void ejecuta(Context context, String sql, Object... valores) {
        // A new helper is built on every call, and it closes the database after the statement.
        new BaseDatos(context, context.getString(R.string.bd), null).ejecuta(sql, valores);
    }

    public static void muestraAlerta(String mensaje, Context context) {
        new AlertDialog.Builder(context, R.style.AppDialog)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", null)
                .create()
                .show();
    }

    /**
     * Asks firebase-messaging for this device's token and stores it as "TokenFirebase" once it comes;
     * until then, or if none comes, the orders go out with an empty token.
     */
    public static void obtieneToken(final Context context) {
        // FirebaseMessaging.getInstance needs the default FirebaseApp, so that is set up first.
        FirebaseApp.initializeApp(context);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed task leaves any token stored earlier unchanged.
                if (task.isSuccessful()) {
                    guardaDato(context, "TokenFirebase", task.getResult());
                }
            }
        });
    }

    /**
     * True unless a foreground process of the system's list runs this app's package.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procesos = am.getRunningAppProcesses();
        // A null list counts as being in the background.
        if (procesos != null) {
            for (ActivityManager.RunningAppProcessInfo proceso : procesos) {
                if (proceso.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String paquete : proceso.pkgList) {
                        if (paquete.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
