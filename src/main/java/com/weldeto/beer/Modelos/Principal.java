package com.weldeto.beer.Modelos;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A featured banner: tipo 1 carries a product, any other tipo a url to open.
 */
public class Principal implements Serializable {
    private String nombre;
    private String tipo;
    private String id;
    private String url;
    private String imagen;
    /**
     * Kept as JSON text, since JSONObject is not Serializable.
     */
    private String producto;

    public JSONObject getProducto() throws JSONException {
        // A fresh object is parsed on every call, so changes made to the returned object are not
        // kept.
        return new JSONObject(producto);
    }

    public void setProducto(JSONObject producto) {
        // producto must not be null, since toString is called on it.
        this.producto = producto.toString();
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setId(String id) {
        this.id = id;
    }
}
