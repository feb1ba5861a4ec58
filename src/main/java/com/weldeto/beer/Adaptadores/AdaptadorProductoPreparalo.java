/*
 * A RecyclerView adapter that lists products, one row each with name, price, image and, when the
 * local database holds a temporary prepared quantity above zero for the product, a count and a
 * minus control. Tapping a row passes its position to the host activity's agregaIngrediente. The
 * minus control lowers the stored quantity by one, or deletes it at one, then redraws every row
 * and asks the host to recompute its total. The host must be a Preparalo activity, because both
 * click paths cast the stored context to it.
 */
package com.weldeto.beer.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Modelos.Producto;
import com.weldeto.beer.Preparalo;
import com.weldeto.beer.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows the ingredients of one category; each adapter keeps its own list and host activity.
 */
public class AdaptadorProductoPreparalo extends RecyclerView.Adapter<AdaptadorProductoPreparalo.ProductoViewHolder> {
    /**
     * Both click handlers cast this to Preparalo, so passing any other activity to the constructor
     * makes a tap throw ClassCastException.
     */
    Context context;
    /**
     * Held as the reference passed in, and read directly by getItemCount and onBindViewHolder.
     */
    List<Producto> listaProductos;

    public AdaptadorProductoPreparalo(FragmentActivity activity, List<Producto> datos) {
        listaProductos = datos;
        context = activity;
    }

    @Override
    public int getItemCount() {
        return listaProductos.size();
    }
    public class ProductoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imagen;
        private TextView nombre;
        private TextView precio;
        private TextView cantidad;
        private TextView menos;

        public ProductoViewHolder(View itemView) {
            super(itemView);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            precio = (TextView) itemView.findViewById(R.id.precio);
            cantidad = (TextView) itemView.findViewById(R.id.cantidadIngrediente);
            menos = (TextView) itemView.findViewById(R.id.menos);
            itemView.setOnClickListener(this);
        }

        /**
         * The layout position indexes the current rows, so the host gets the index of the tapped
         * product in this list.
         */
        @Override
        public void onClick(View v) {
            ((Preparalo) context).agregaIngrediente(getLayoutPosition());
        }
    }

    @Override
    public ProductoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.producto_preparado, viewGroup, false);
        return new ProductoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductoViewHolder viewHolder, int i) {

        final Producto producto = listaProductos.get(i);
        viewHolder.nombre.setText(producto.getNombre());
        // The price text must parse as a number or Double.valueOf throws; for example "12.5" is
        // shown as "$12.500", formatted in the default locale.
        Double precio = Double.valueOf(producto.getPrecio());
        viewHolder.precio.setText("$"+String.format("%.3f", precio));
        Picasso.with(context).load(producto.getImagen()).into(viewHolder.imagen);
        // A new database helper is opened on every bind to read this product's stored quantity by
        // id.
        BaseDatos admin = new BaseDatos(context, context.getString(R.string.bd), null);
        int cantidad = admin.obtieneCantidadProductoPreparadoTemporal(producto.getProducto_id());
        // Both branches set the background and the visibility of count and minus, because recycled
        // holders keep whatever an earlier row left there.
        if(cantidad > 0){
            viewHolder.imagen.setBackgroundResource(R.drawable.circulo);
            viewHolder.cantidad.setVisibility(View.VISIBLE);
            viewHolder.menos.setVisibility(View.VISIBLE);
            viewHolder.cantidad.setText(cantidad+"");
            // The handler reads the quantity again when tapped instead of using the bound value,
            // since taps since the bind may have changed it.
            viewHolder.menos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDatos admin = new BaseDatos(context, context.getString(R.string.bd), null);
                    int cantidad = admin.obtieneCantidadProductoPreparadoTemporal(producto.getProducto_id());
                    // For example, a quantity of 1 deletes the row and a quantity of 3 is stored
                    // as 2.
                    if(cantidad == 1){
                        admin.eliminaProductoPreparadoTemporal(producto.getProducto_id());
                    }else{
                        admin.actualizaProductoPreparadoTemporal(cantidad-1,producto.getProducto_id());
                    }
                    // Every row is rebound so the count and visibility show the new stored
                    // quantity, and then the host recomputes its total.
                    notifyDataSetChanged();
                    ((Preparalo) context).actualizaTotal();
                }
            });
        }else {
            // The minus listener from an earlier bind stays attached but is hidden along with the
            // count.
            viewHolder.imagen.setBackgroundResource(R.drawable.sinfondo);
            viewHolder.cantidad.setVisibility(View.GONE);
            viewHolder.menos.setVisibility(View.GONE);
        }
    }
}
