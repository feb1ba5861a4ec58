/*
 * Shows product cards whose pictures Picasso loads at 400 by 200 pixels, with a progress bar shown
 * until each one arrives. Tapping a card opens a DetalleProducto fragment for the tapped product
 * through the Inicio activity. The holder is a non-static inner class, so it reaches the adapter's
 * list and context directly, unlike the category adapters that use static fields.
 */
package com.weldeto.beer.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Fragments.DetalleProducto;
import com.weldeto.beer.Helpers.ImageLoadedCallback;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Modelos.Producto;
import com.weldeto.beer.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdaptadorProducto extends RecyclerView.Adapter<AdaptadorProducto.ProductoViewHolder> {

    /**
     * Each adapter keeps its own list and activity, which its holders read on click.
     */
    List<Producto> listaproductos;
    Context context;
    private int lastPosition = -1;
    /**
     * Static, so it holds whichever product any instance bound most recently. The click handler
     * does not read it and looks up the product by position instead.
     */
    static Producto pro;

    public class ProductoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private ProgressBar cargando;
        /**
         * Assigned after super(itemView) has run, so itemView is available for this lookup.
         */
        private LinearLayout container=(LinearLayout) itemView.findViewById(R.id.item);

        public ProductoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            cargando=(ProgressBar)itemView.findViewById(R.id.cargando);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getLayoutPosition is the position as currently drawn. The context must be an Inicio
            // or the cast below throws.
            Producto prod = listaproductos.get(getLayoutPosition());

            DetalleProducto detalleproducto = DetalleProducto.newInstance(prod);
            ((Inicio)(context)).remplazarContenido(detalleproducto);

        }
    }


    public AdaptadorProducto(FragmentActivity context, List<Producto> listaproductos) {
        this.listaproductos = listaproductos;
        this.context = context;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return listaproductos.size();
    }

    @Override
    public ProductoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vista_producto, viewGroup, false);
        return new ProductoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductoViewHolder productoViewHolder, int position) {
        pro = listaproductos.get(position);

        setAnimation(productoViewHolder.container,position);

        // Hiding the image on every bind keeps a recycled holder from showing the previous
        // product's picture while the new one loads.
        productoViewHolder.image.setVisibility(View.GONE);
        productoViewHolder.cargando.setVisibility(View.VISIBLE);

        // resize makes Picasso scale the picture to 400 by 200 before setting it. The spinner is
        // swapped back for the image only in onSuccess.
        Picasso.with(context).load(pro.getImagen()).resize(400, 200).into(productoViewHolder.image, new ImageLoadedCallback(productoViewHolder.cargando) {
            @Override
            public void onSuccess() {
                if (productoViewHolder.cargando != null) {
                    productoViewHolder.cargando.setVisibility(View.GONE);
                    productoViewHolder.image.setVisibility(View.VISIBLE);

                }
            }
        });


    }
}
