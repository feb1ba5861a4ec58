/*
 * Shows category pictures in a list and forwards a row tap to the hosting Preparalo activity with
 * the tapped position. Each row holds two image views loaded with the same picture, and only one
 * of them is visible, chosen by whether the row's position is in the selection list. The list,
 * context and selection are static fields, so the most recently constructed adapter replaces them
 * for every instance and every holder. The selection changes only through setNewSelection,
 * removeSelection and clearSelection, and each of these triggers a full rebind so every row is
 * redrawn against the new positions.
 */
package com.weldeto.beer.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Modelos.Categoria;
import com.weldeto.beer.Preparalo;
import com.weldeto.beer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdaptadorCategoriaPreparalo extends RecyclerView.Adapter<AdaptadorCategoriaPreparalo.CategoriaViewHolder> {

    static List<Categoria> listacategorias;
    static Context context;
    static ArrayList<Integer> mSelection;

    /**
     * Replaces the list instead of emptying it, so a list obtained earlier from
     * getCurrentCheckedPosition keeps its old positions.
     */
    public void clearSelection() {
        this.mSelection = new ArrayList<>();
        notifyDataSetChanged();
    }

    public ArrayList<Integer> getCurrentCheckedPosition() {
        return mSelection;
    }

    public void removeSelection(int position) {
        // Boxing to Integer makes this remove the value, not the element at that index: with a
        // selection of [4, 1], removing position 1 leaves [4]. If the position was stored twice,
        // only one occurrence goes.
        mSelection.remove(Integer.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * There is no duplicate check, so calling this twice for the same position stores it twice.
     */
    public void setNewSelection(int position) {
        mSelection.add(position);
        notifyDataSetChanged();
    }


    public static class CategoriaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imagen;
        private ImageView imagenopca;

        public CategoriaViewHolder(View itemView) {
            super(itemView);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
            imagenopca = (ImageView) itemView.findViewById(R.id.imagenOpaca);

            itemView.setOnClickListener(this);
        }

        /**
         * The context given to the constructor must be a Preparalo, or this cast throws
         * ClassCastException on the first tap.
         */
        @Override
        public void onClick(View v) {
            ((Preparalo)(context)).configuraProductos(getLayoutPosition());
        }
    }

    public AdaptadorCategoriaPreparalo(FragmentActivity context, List<Categoria> listacategorias) {
        this.listacategorias = listacategorias;
        this.context = context;
        mSelection=new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return listacategorias.size();
    }

    @Override
    public CategoriaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.categoria_carta, viewGroup, false);
        return new CategoriaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoriaViewHolder categoriaViewHolder, int position) {
        final Categoria categoria = listacategorias.get(position);
        Picasso.with(context).load(categoria.getImagen()).into(categoriaViewHolder.imagenopca);
        Picasso.with(context).load(categoria.getImagen()).into(categoriaViewHolder.imagen);

        if (mSelection.contains(position)) {
            // displays layout for checked item
            categoriaViewHolder.imagen.setVisibility(View.VISIBLE);
            categoriaViewHolder.imagenopca.setVisibility(View.GONE);
        } else {
            // for non-selected items
            categoriaViewHolder.imagen.setVisibility(View.GONE);
            categoriaViewHolder.imagenopca.setVisibility(View.VISIBLE);
        }
    }
}
