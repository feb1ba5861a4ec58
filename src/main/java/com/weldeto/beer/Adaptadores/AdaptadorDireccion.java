/*
 * Fills a list of saved addresses and shows each one's name. Tapping a row passes the values of
 * getNombre, getDireccion, getBarrio and getTelefono for that address to the InterfazDirecciones
 * callback.
 */
package com.weldeto.beer.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeto.beer.Modelos.Direccion;
import com.weldeto.beer.R;

import java.util.List;

public class AdaptadorDireccion extends ArrayAdapter<Direccion> {

    private InterfazDirecciones interfazDirecciones;
    private int resource;

    public interface InterfazDirecciones {
        void enviarPedido(String nombre, String direccion, String barrio, String telefono);
    }

    public AdaptadorDireccion(Context context, int resource, List<Direccion> direccionList, InterfazDirecciones interfazDirecciones) {
        super(context, resource, direccionList);
        this.resource = resource;
        this.interfazDirecciones = interfazDirecciones;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Direccion direccion = getItem(position);

        LinearLayout childView;
        // A new row is a LinearLayout with the given layout inflated into it. Because of this,
        // every row that comes back later as convertView is a LinearLayout, and the cast below
        // holds.
        if (convertView == null) {
            childView = new LinearLayout(getContext());
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(resource, childView, true);
        } else {
            childView = (LinearLayout) convertView;
        }

        TextView nombre = (TextView) childView.findViewById(R.id.titulo);
        nombre.setText(direccion.getNombre());

        // The listener is replaced on every call, so a reused row sends the address now at its
        // position.
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interfazDirecciones.enviarPedido(direccion.getNombre(), direccion.getDireccion(), direccion.getBarrio(), direccion.getTelefono());
            }
        });

        return childView;
    }
}
