/*
 * Serializable holder for one preparation's id, name and total as strings, which getJSONObject
 * turns into a JSON object with the same three keys.
 */
package com.weldeto.beer.Modelos;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Preparado implements Serializable {
    private String id;
    private String nombre;
    private String total;

    public String getId() {
        return id;
    }


    /**
     * A null field leaves its key out, since JSONObject.put removes the key for a null value; the
     * catch returns null instead of a partial object.
     */
    public JSONObject getJSONObject() {
        JSONObject articulo = new JSONObject();
        try {
            articulo.put("id", id );
            articulo.put("nombre", nombre);
            articulo.put("total", total);
        } catch (JSONException e) {
            return null;
        }
        return articulo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTotal() {
        return total;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
