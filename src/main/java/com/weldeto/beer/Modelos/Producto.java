/*
 * Carries one product with text fields, two int codes and two JSON arrays of complements, and
 * moves between Android components as a Parcelable. writeToParcel and the Parcel constructor copy
 * the same fourteen scalar fields in the same order, while neither array is parceled, so a product
 * rebuilt from a Parcel has both arrays null. getJSONObject builds a line form of the product,
 * using producto_id as its id and flattening the complements array to a string.
 */
package com.weldeto.beer.Modelos;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Producto implements Parcelable{
    private String cantidad;
    private String categoria_id;
    private String id;
    private String precio;
    private String detalles;
    private String nombre;
    private String imagen;
    private String imagen2;
    private String producto_id;
    private String imagencategoria;
    private String imagencontenido;
    private String notas;
    /**
     * complementosArray and complementosJsonArray are separate fields with separate setters; only
     * complementosJsonArray feeds getJSONObject.
     */
    private JSONArray complementosArray;
    /**
     * Both ints default to 0 on a new Producto, and their values are set by callers, not checked
     * here.
     */
    private int tipo;
    private int complemento;
    private JSONArray complementosJsonArray;


    public JSONArray getComplementosJsonArray() {
        return complementosJsonArray;
    }

    public void setComplementosJsonArray(JSONArray complementosJsonArray) {
        this.complementosJsonArray = complementosJsonArray;
    }

    /**
     * Empty constructor for building a product through setters; every field starts null or 0.
     */
    public Producto() {
    }




    /**
     * Reads must follow the exact order of writeToParcel; adding or moving a field in one without
     * the other shifts every later value, for example a string read where an int was written.
     */
    protected Producto(Parcel in) {
        cantidad = in.readString();
        categoria_id = in.readString();
        detalles = in.readString();
        id = in.readString();
        imagen = in.readString();
        imagencontenido = in.readString();
        nombre = in.readString();
        precio = in.readString();
        producto_id = in.readString();
        tipo = in.readInt();
        complemento = in.readInt();
        notas = in.readString();
        imagen2 = in.readString();
        imagencategoria = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild products from a Parcel and to allocate arrays of them;
     * newArray returns an array of nulls of the given size.
     */
    public static final Creator<Producto> CREATOR = new Creator<Producto>() {
        @Override
        public Producto createFromParcel(Parcel in) {
            return new Producto(in);
        }

        @Override
        public Producto[] newArray(int size) {
            return new Producto[size];
        }
    };

    public JSONArray getComplementosArray() {
        return complementosArray;
    }

    public void setComplementosArray(JSONArray complementosArray) {
        this.complementosArray = complementosArray;
    }

    public int getComplemento() {
        return complemento;
    }

    public void setComplemento(int complemento) {
        this.complemento = complemento;
    }

    public String getCategoria_id() {
        return categoria_id;
    }

    public void setCategoria_id(String categoria_id) {
        this.categoria_id = categoria_id;
    }

    public String getImagencontenido() {
        return imagencontenido;
    }

    public void setImagencontenido(String imagencontenido) {
        this.imagencontenido = imagencontenido;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getNotas() {
        return notas;
    }

    public void setNotas(String notas) {
        this.notas = notas;
    }

    public String getProducto_id() {
        return producto_id;
    }

    public void setProducto_id(String producto_id) {
        this.producto_id = producto_id;
    }

    public String getImagencategoria() {
        return imagencategoria;
    }

    public void setImagencategoria(String imagencategoria) {
        this.imagencategoria = imagencategoria;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetalles() {
        return detalles;
    }

    public void setDetalles(String detalles) {
        this.detalles = detalles;
    }

    public String getImagen2() {
        return imagen2;
    }

    public void setImagen2(String imagen2) {
        this.imagen2 = imagen2;
    }

    public void setNombre(String nombre){
        this.nombre = nombre;
    }
    public void setPrecio(String precio){
        this.precio = precio;
    }
    public void setCantidad(String cantidad){
        this.cantidad = cantidad;
    }
    public void setImagen(String imagen){
        this.imagen = imagen;
    }
    public String getNombre(){
        return nombre;
    }
    public String getCantidad(){
        return cantidad;
    }
    public String getPrecio(){
        return precio;
    }

    public String getImagen() {
        return imagen;
    }


    public JSONObject getJSONObject() {
        JSONObject articulo = new JSONObject();
        try {
            // The key id carries producto_id, not this object's id field, so the two can differ
            // and only producto_id reaches the JSON.
            articulo.put("id", producto_id);
            articulo.put("cantidad", cantidad);
            articulo.put("precio", precio );
            // Null values here drop their keys, as JSONObject.put removes a key given null.
            articulo.put("detalles", detalles);
            // A product whose complements were never set, as one recreated from a Parcel, has none.
            articulo.put("complementos", (complementosJsonArray == null ? new JSONArray() : complementosJsonArray).toString());
        } catch (JSONException e) {
            // A JSONException yields null rather than a partial object, so callers must check the
            // result.
            return null;
        }
        return articulo;
    }

    /**
     * Writes the twelve strings and two ints in the order the Parcel constructor reads them; the
     * complement arrays are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cantidad);
        dest.writeString(categoria_id);
        dest.writeString(detalles);
        dest.writeString(id);
        dest.writeString(imagen);
        dest.writeString(imagencontenido);
        dest.writeString(nombre);
        dest.writeString(precio);
        dest.writeString(producto_id);
        dest.writeInt(tipo);
        dest.writeInt(complemento);
        dest.writeString(notas);
        dest.writeString(imagen2);
        dest.writeString(imagencategoria);
    }

    /**
     * 0 means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
