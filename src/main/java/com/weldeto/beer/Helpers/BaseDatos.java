package com.weldeto.beer.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldeto.beer.Modelos.Producto;

/**
 * The app's local SQLite database: the cart (tbl_productos and their complements), the saved
 * sandwiches (tbl_preparado and their details), the sandwich being built and the client's addresses.
 */
public class BaseDatos extends SQLiteOpenHelper {

    private static final String[] TABLAS = {
            // AUTOINCREMENT: a cart row's id is never handed out again, so complements left behind by
            // an emptied cart never attach to a new row.
            "tbl_productos (id INTEGER PRIMARY KEY AUTOINCREMENT, producto_id TEXT, nombre TEXT, cantidad INTEGER, imagen TEXT, precio TEXT, notas TEXT)",
            "tbl_productos_complementos (producto_id TEXT, complemento_id TEXT, cantidad INTEGER, precio TEXT)",
            "tbl_preparado (id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, total TEXT)",
            "tbl_detalle_preparado (preparado_id TEXT, id TEXT, cantidad INTEGER, precio TEXT)",
            "tbl_detalle_preparado_temporal (id TEXT, categoria_id TEXT, imagen TEXT, nombre TEXT, cantidad INTEGER, precio TEXT)",
            "tbl_direcciones (idDireccion INTEGER PRIMARY KEY AUTOINCREMENT, fk_idUsuario INTEGER, nombre TEXT, direccion TEXT, barrio TEXT, telefono TEXT)"
    };

    public BaseDatos(Context context, String nombre, SQLiteDatabase.CursorFactory factory) {
        // Version 1. Raising it runs onUpgrade, which drops every table, so the cart, the saved
        // sandwiches and the addresses are all lost.
        super(context, nombre, factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String tabla : TABLAS) {
            db.execSQL("CREATE TABLE " + tabla);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int anterior, int nueva) {
        for (String tabla : TABLAS) {
            // The table name is the text before the first space, so every TABLAS entry must start
            // with its name followed by a space.
            db.execSQL("DROP TABLE IF EXISTS " + tabla.substring(0, tabla.indexOf(' ')));
        }
        // The tables are rebuilt from TABLAS only after all of them have been dropped.
        onCreate(db);
    }

    /**
     * Saves a sandwich's name and total; returns its id, or -1 when the row was not written.
     */
    public long agregaPreparado(String nombre, String total) {
        ContentValues valores = new ContentValues();
        valores.put("nombre", nombre);
        valores.put("total", total);
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert("tbl_preparado", null, valores);
        db.close();
        return id;
    }

    /**
     * Moves the sandwich being built into tbl_detalle_preparado under the saved sandwich's id.
     */
    public void respaldaTemporal(String preparado_id) {
        // The same preparado_id is bound to every copied row. categoria_id, imagen and nombre are
        // not copied. If this insert throws, the delete below never runs, and the sandwich stays
        // in the temporary table.
        ejecuta("INSERT INTO tbl_detalle_preparado (preparado_id,id,cantidad,precio) SELECT ?,id,cantidad,precio FROM tbl_detalle_preparado_temporal", preparado_id);
        ejecuta("DELETE FROM tbl_detalle_preparado_temporal");
    }

    public void agregaProductoPreparadoTemporal(Producto producto) {
        // Only call this when the product has no row yet. A second call adds a second row for the
        // same id. A new row always starts with cantidad 1.
        ejecuta("INSERT INTO tbl_detalle_preparado_temporal (id,categoria_id,imagen,nombre,cantidad,precio) VALUES (?,?,?,?,1,?)",
                producto.getProducto_id(), producto.getCategoria_id(), producto.getImagen(), producto.getNombre(), producto.getPrecio());
    }

    /**
     * How many of that product the sandwich being built holds; 0 when it holds none.
     */
    public int obtieneCantidadProductoPreparadoTemporal(String id) {
        return consultaEntero("SELECT cantidad FROM tbl_detalle_preparado_temporal WHERE id=?", id);
    }

    /**
     * How many products of that category the sandwich being built holds.
     */
    public int obtieneCantidadCategoriaTemporal(String categoria_id) {
        // A category with no rows sums to NULL, which is read back as 0.
        return consultaEntero("SELECT SUM(cantidad) FROM tbl_detalle_preparado_temporal WHERE categoria_id=?", categoria_id);
    }

    public double obtieneTotalPreparadoTemporal() {
        // precio is stored as TEXT, and SQLite turns it into a number when multiplying. For
        // example, rows (2, "1.5") and (1, "3") give 6.0.
        return consultaNumero("SELECT SUM(cantidad*precio) FROM tbl_detalle_preparado_temporal");
    }

    public void actualizaProductoPreparadoTemporal(int cantidad, String id) {
        ejecuta("UPDATE tbl_detalle_preparado_temporal SET cantidad=? WHERE id=?", cantidad, id);
    }

    public void eliminaProductoPreparadoTemporal(String id) {
        ejecuta("DELETE FROM tbl_detalle_preparado_temporal WHERE id=?", id);
    }

    public void eliminarPreparado() {
        // This removes every saved sandwich but not their rows in tbl_detalle_preparado.
        // eliminarDetallePreparado clears those.
        ejecuta("DELETE FROM tbl_preparado");
    }

    public void eliminarPreparado(String id) {
        ejecuta("DELETE FROM tbl_preparado WHERE id=?", id);
    }

    public void eliminarProductosPreparado(String preparado_id) {
        ejecuta("DELETE FROM tbl_detalle_preparado WHERE preparado_id=?", preparado_id);
    }

    public void eliminarDetallePreparado() {
        ejecuta("DELETE FROM tbl_detalle_preparado");
    }

    void ejecuta(String sql, Object... valores) {
        SQLiteDatabase db = getWritableDatabase();
        // The database is opened and closed for each statement, so calls made one after another
        // are separate transactions.
        db.execSQL(sql, valores);
        db.close();
    }

    int consultaEntero(String sql, String... valores) {
        // The cast truncates toward zero, so 2.9 becomes 2.
        return (int) consultaNumero(sql, valores);
    }

    /** The number in the first column of the first row; 0 when there is none. */
    private double consultaNumero(String sql, String... valores) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor fila = db.rawQuery(sql, valores);
        // With no row the result is 0. It is also 0 when the query finds nothing to sum.
        double numero = fila.moveToFirst() ? fila.getDouble(0) : 0;
        fila.close();
        db.close();
        return numero;
    }
}
