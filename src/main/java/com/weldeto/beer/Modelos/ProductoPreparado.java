/*
 * Serializable line of a preparation: an article id, quantity and price plus the preparation id,
 * all strings, turned into JSON by getJSONObject.
 */
package com.weldeto.beer.Modelos;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductoPreparado implements Serializable {
    private String id;
    private String cantidad;
    private String precio;
    private String preparado_id;



    public String getCantidad() {
        return cantidad;
    }

    public String getId() {
        return id;
    }


    /**
     * Keys match the field names; any null field is omitted because JSONObject.put removes a key
     * given null, and a JSONException returns null.
     */
    public JSONObject getJSONObject() {
        JSONObject articulo = new JSONObject();
        try {
            articulo.put("id", id );
            articulo.put("preparado_id", preparado_id );
            articulo.put("cantidad", cantidad);
            articulo.put("precio", precio);
        } catch (JSONException e) {
            return null;
        }
        return articulo;
    }

    public String getPrecio() {
        return precio;
    }

    public String getPreparado_id() {
        return preparado_id;
    }

    /**
     * Returns the same value as getId; both read the single id field, which setId fills.
     */
    public String getidArticulo() {
        return id;
    }

    public void setCantidad(String articulo_cantidad) {
        this.cantidad = articulo_cantidad;
    }

    public void setId(String articulo_id) {
        this.id = articulo_id;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public void setPreparado_id(String preparado_id) {
        this.preparado_id = preparado_id;
    }
}
