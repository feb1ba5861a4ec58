/*
 * Holds one address with no logic or validation: the four text fields stay null and the two int
 * ids stay 0 until their setters are called.
 */
package com.weldeto.beer.Modelos;

/**
 * A delivery address saved by a client (usuario_id) in tbl_direcciones.
 */
public class Direccion {
    /**
     * Kept as an int, like the INTEGER id columns of tbl_direcciones; it is set only through
     * setDireccion_id.
     */
    private int direccion_id;
    private String nombre;
    private String direccion;
    private String barrio;
    private String telefono;
    private int usuario_id;

    public void setDireccion_id(int direccion_id) {
        this.direccion_id = direccion_id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getBarrio() {
        return barrio;
    }

    public void setBarrio(String barrio) {
        this.barrio = barrio;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public int getUsuario_id() {
        return usuario_id;
    }

    public void setUsuario_id(int usuario_id) {
        this.usuario_id = usuario_id;
    }
}
