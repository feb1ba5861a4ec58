/*
 * Holds one category as loose strings: a name, two image references, a raw articles string with
 * its parsed JSONArray, an active flag, an id, a maximum and minimum, a general opening and
 * closing hour, and a separate opening and closing pair for each weekday. Every member is a plain
 * getter or setter with no parsing, checking or defaults, so any value can be null or in whatever
 * format the caller stores. It is Serializable, so a whole Categoria can be passed or saved as one
 * object, minus the parsed articles array.
 */
package com.weldeto.beer.Modelos;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * No constructor is declared, so the default one leaves every field null until its setter is
 * called.
 */
public class Categoria implements Serializable {
    private String nombre;
    private String imagen;
    /**
     * Raw text of the articles; setArticulos neither parses it nor updates articulosArray, so a
     * caller that changes one must also set the other.
     */
    private String articulos;
    private String imagen2;
    /**
     * The general hours sit beside the per-weekday pairs below; nothing in this class picks one
     * set over the other or checks that closing comes after opening.
     */
    private String hora_apertura;
    private String hora_cierre;
    /**
     * Boxed Boolean, so it stays null when never set, and a caller unboxing getActivo() to a
     * boolean would then throw NullPointerException.
     */
    private Boolean activo;
    private String horario;
    private String id;
    /**
     * Maximum and minimum are kept as strings; a caller comparing them as numbers must parse them
     * itself.
     */
    private String maximo;
    private String minimo;
    /**
     * Each weekday has its own opening and closing pair, with the same getter and setter shape as
     * every other field.
     */
    private String hora_apertura_lunes;
    private String hora_cierre_lunes;
    private String hora_apertura_martes;
    private String hora_cierre_martes;
    private String hora_apertura_miercoles;
    private String hora_cierre_miercoles;
    private String hora_apertura_jueves;
    private String hora_cierre_jueves;
    private String hora_apertura_viernes;
    private String hora_cierre_viernes;
    private String hora_apertura_sabado;
    private String hora_cierre_sabado;
    private String hora_apertura_domingo;
    private String hora_cierre_domingo;
    /**
     * JSONArray does not implement Serializable, so the parsed array is left out of a serialized
     * Categoria; the raw string in articulos goes with it.
     */
    private transient JSONArray articulosArray;

    /**
     * On a Categoria restored from serialization this returns null, because the transient field is
     * not written, until setArticulosArray is called again.
     */
    public JSONArray getArticulosArray() {
        return articulosArray;
    }

    /**
     * Stores the reference as given, without copying it, so later changes to that array show
     * through getArticulosArray.
     */
    public void setArticulosArray(JSONArray articulosArray) {
        this.articulosArray = articulosArray;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaximo() {
        return maximo;
    }

    public void setMaximo(String maximo) {
        this.maximo = maximo;
    }

    public String getMinimo() {
        return minimo;
    }

    public void setMinimo(String minimo) {
        this.minimo = minimo;
    }

    public String getHora_apertura_lunes() {
        return hora_apertura_lunes;
    }

    public void setHora_apertura_lunes(String hora_apertura_lunes) {
        this.hora_apertura_lunes = hora_apertura_lunes;
    }

    public String getHora_cierre_lunes() {
        return hora_cierre_lunes;
    }

    public void setHora_cierre_lunes(String hora_cierre_lunes) {
        this.hora_cierre_lunes = hora_cierre_lunes;
    }

    public String getHora_apertura_martes() {
        return hora_apertura_martes;
    }

    public void setHora_apertura_martes(String hora_apertura_martes) {
        this.hora_apertura_martes = hora_apertura_martes;
    }

    public String getHora_cierre_martes() {
        return hora_cierre_martes;
    }

    public void setHora_cierre_martes(String hora_cierre_martes) {
        this.hora_cierre_martes = hora_cierre_martes;
    }

    public String getHora_apertura_miercoles() {
        return hora_apertura_miercoles;
    }

    public void setHora_apertura_miercoles(String hora_apertura_miercoles) {
        this.hora_apertura_miercoles = hora_apertura_miercoles;
    }

    public String getHora_cierre_miercoles() {
        return hora_cierre_miercoles;
    }

    public void setHora_cierre_miercoles(String hora_cierre_miercoles) {
        this.hora_cierre_miercoles = hora_cierre_miercoles;
    }

    public String getHora_apertura_jueves() {
        return hora_apertura_jueves;
    }

    public void setHora_apertura_jueves(String hora_apertura_jueves) {
        this.hora_apertura_jueves = hora_apertura_jueves;
    }

    public String getHora_cierre_jueves() {
        return hora_cierre_jueves;
    }

    public void setHora_cierre_jueves(String hora_cierre_jueves) {
        this.hora_cierre_jueves = hora_cierre_jueves;
    }

    public String getHora_apertura_viernes() {
        return hora_apertura_viernes;
    }

    public void setHora_apertura_viernes(String hora_apertura_viernes) {
        this.hora_apertura_viernes = hora_apertura_viernes;
    }

    public String getHora_cierre_viernes() {
        return hora_cierre_viernes;
    }

    public void setHora_cierre_viernes(String hora_cierre_viernes) {
        this.hora_cierre_viernes = hora_cierre_viernes;
    }

    public String getHora_apertura_sabado() {
        return hora_apertura_sabado;
    }

    public void setHora_apertura_sabado(String hora_apertura_sabado) {
        this.hora_apertura_sabado = hora_apertura_sabado;
    }

    public String getHora_cierre_sabado() {
        return hora_cierre_sabado;
    }

    public void setHora_cierre_sabado(String hora_cierre_sabado) {
        this.hora_cierre_sabado = hora_cierre_sabado;
    }

    public String getHora_apertura_domingo() {
        return hora_apertura_domingo;
    }

    public void setHora_apertura_domingo(String hora_apertura_domingo) {
        this.hora_apertura_domingo = hora_apertura_domingo;
    }

    public String getHora_cierre_domingo() {
        return hora_cierre_domingo;
    }

    public void setHora_cierre_domingo(String hora_cierre_domingo) {
        this.hora_cierre_domingo = hora_cierre_domingo;
    }


    /**
     * Returns the boxed value unchanged, null included.
     */
    public Boolean getActivo() {
        return activo;
    }

    public void setActivo(Boolean activo) {
        this.activo = activo;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getHora_apertura() {
        return hora_apertura;
    }

    public void setHora_apertura(String hora_apertura) {
        this.hora_apertura = hora_apertura;
    }

    public String getHora_cierre() {
        return hora_cierre;
    }

    public void setHora_cierre(String hora_cierre) {
        this.hora_cierre = hora_cierre;
    }

    /**
     * Returns the raw string even when articulosArray holds a different, separately set array.
     */
    public String getArticulos() {
        return articulos;
    }

    public void setArticulos(String articulos) {
        this.articulos = articulos;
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
    public void setImagen(String imagen){
        this.imagen = imagen;
    }
    public String getNombre(){
        return nombre;
    }
    public String getImagen() {
        return imagen;
    }
}
