/*
 * Lists the products in the cart with their quantity, name and a price. A tap on the delete icon
 * goes to AdapterInterface.eliminaProducto with the bound product. For products of tipo 1, the
 * price shown is quantity times unit price plus the total of that product's complements, read from
 * the local SQLite table tbl_productos_complementos on every bind. Other products show the unit
 * price alone. clearData empties the list passed in at construction, because the adapter holds it
 * by reference.
 */
package com.weldeto.beer.Adaptadores;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Modelos.Producto;
import com.weldeto.beer.R;

import java.util.List;

public class AdaptadorProductoCarrito extends RecyclerView.Adapter<AdaptadorProductoCarrito.ProductoCarritoViewHolder> {

    private List<Producto> listaproductos;
    private Context context;
    AdapterInterface recargarLista;
    private int lastPosition = -1;


    public interface AdapterInterface {
        void eliminaProducto(Producto producto);
    }


    /**
     * Removes the first element once for each original item, then reports all of them removed in
     * one range notification. An empty list sends no notification.
     */
    public void clearData()
    {
        int size = listaproductos.size();
        if(size > 0)
        {
            for(int i=0;i<size;i++)
            {
                listaproductos.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }
    }


    public AdaptadorProductoCarrito(FragmentActivity context, List<Producto> listaproductos, AdapterInterface recargarLista) {
        this.listaproductos = listaproductos;
        this.context = context;
        this.recargarLista = recargarLista;
    }

    @Override
    public int getItemCount() {
        return listaproductos.size();
    }

    @Override
    public ProductoCarritoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vista_producto_carrito, viewGroup, false);
        return new ProductoCarritoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductoCarritoViewHolder productoCarritoViewHolder, int position) {

        final Producto producto = listaproductos.get(position);
        productoCarritoViewHolder.nombre.setText(producto.getCantidad()+" "+producto.getNombre());

        Double precio=Double.valueOf(producto.getPrecio());

        // Example: quantity 2 at price 3.5 gives 7.0, and with complements totalling 1.25 the row
        // shows $8.250.
        if(producto.getTipo()==1){
          double total_producto=Integer.valueOf(producto.getCantidad())*Double.valueOf(producto.getPrecio());
            double total=obtieneTotalComplementos(producto.getProducto_id())+total_producto;
            productoCarritoViewHolder.precio.setText("$" + String.format("%.3f", total));
        }else{
            productoCarritoViewHolder.precio.setText("$"+String.format("%.3f",precio));

        }

        productoCarritoViewHolder.eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recargarLista.eliminaProducto(producto);
            }
        });

    }

    /**
     * Sums cantidad times precio over every stored row for producto_id: rows (2, 1.50) and (1,
     * 0.25) give 3.25. It returns 0 when there are no rows or no database. The id is passed as a
     * bound query argument. The database is opened and closed on every call, and onBindViewHolder
     * calls this method for each tipo 1 row it binds.
     */
    public double obtieneTotalComplementos(String producto_id){
        double total_complementos=0;
        String cantidad="0";
        String precio="0.00";

        BaseDatos admin=new BaseDatos(context,context.getString(R.string.bd),null);
        SQLiteDatabase db=admin.getWritableDatabase();

        if(db!=null){
            String args[]={producto_id};
            Cursor fila=db.rawQuery("SELECT * FROM tbl_productos_complementos where producto_id=?",args);

            if(fila.getCount()>0){

                fila.moveToFirst();

                if(fila!=null){
                    do{
                        cantidad=fila.getString(fila.getColumnIndex("cantidad"));
                        precio=fila.getString(fila.getColumnIndex("precio"));

                        // cantidad must be integer text and precio decimal text, or valueOf throws
                        // NumberFormatException, which is not caught here.
                        total_complementos=total_complementos+(Integer.valueOf(cantidad)*Double.valueOf(precio));

                        fila.moveToNext();
                    }while(!fila.isAfterLast());

                }
            }

            // Closing both on every call means no cursor or connection outlives this method, even
            // though it runs once per bound row.
            fila.close();
            db.close();
        }

        return total_complementos;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    public static class ProductoCarritoViewHolder extends RecyclerView.ViewHolder {


        private TextView nombre;

        private TextView precio;

        private ImageView eliminar;




        public ProductoCarritoViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            precio = (TextView) itemView.findViewById(R.id.precio);
            eliminar = (ImageView) itemView.findViewById(R.id.eliminar);
        }


    }
}
