package com.weldeto.beer.Modelos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An extra that can go with a product; total is how many of it were chosen.
 */
public class Complemento {
    private String nombre;
    private String precio;
    private String complemento_id;
    private String producto_id;
    /**
     * This is how many of the extra were chosen. It is sent as "cantidad".
     */
    private int total;

    /**
     * Returns null if org.json rejects a put, as the other models do.
     */
    public JSONObject getJSONObject() {
        // Only the id, count and price are sent. nombre and producto_id stay on the device.
        JSONObject complemento = new JSONObject();
        try {
            complemento.put("id", complemento_id);
            complemento.put("cantidad", total);
            complemento.put("precio", precio);
        } catch (JSONException e) {
            return null;
        }
        return complemento;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getComplemento_id() {
        return complemento_id;
    }

    public void setComplemento_id(String complemento_id) {
        this.complemento_id = complemento_id;
    }

    public void setProducto_id(String producto_id) {
        this.producto_id = producto_id;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
