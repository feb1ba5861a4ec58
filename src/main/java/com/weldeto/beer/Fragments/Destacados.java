/*
 * Shows one page of featured items: create stores a page number and a Principal in the arguments,
 * and onCreate reads the Principal back from them. The view loads the item's image with Picasso. A
 * tap on a tipo 1 item builds a Producto from the item's JSON and hands it to the host's
 * muestraProducto; any other tipo opens the item's URL through abrirURL. The host must be an
 * Eleccion.
 */
package com.weldeto.beer.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.weldeto.beer.Eleccion;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Modelos.Principal;
import com.weldeto.beer.Modelos.Producto;
import com.weldeto.beer.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class Destacados extends Fragment {
    /**
     * The argument key under which create stores the page number.
     */
    public static final String ARG_PAGE = "page";
    private Principal principal;
    public static Destacados create(int pageNumber, Principal principal) {
        Destacados fragment = new Destacados();
        Bundle args = new Bundle();
        // Kept in the arguments so the item is there again when the fragment is recreated.
        args.putSerializable("principal",principal);
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        principal = (Principal) getArguments().getSerializable("principal");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_destacados, container, false);
        ImageView imagen = (ImageView)rootView.findViewById(R.id.imagen);
        Picasso.with(getActivity()).load(principal.getImagen()).into(imagen);
        imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type text must parse as an integer or Integer.valueOf throws.
                if(Integer.valueOf(principal.getTipo()) == 1){
                    try {
                        JSONObject producto = principal.getProducto();
                        Producto info = new Producto();
                        info.setNombre(producto.getString("nombre"));
                        info.setDetalles(producto.getString("detalles"));
                        info.setProducto_id(producto.getString("id"));
                        // The complement flag starts at 0 and becomes 1 only when the JSON has a
                        // "complementos" array, which is then attached.
                        info.setComplemento(0);
                        if(producto.has("complementos")) {
                            info.setComplemento(1);
                            info.setComplementosArray(producto.getJSONArray("complementos"));
                        }
                        // Image paths are relative and are prefixed with the stored "URL" base.
                        info.setImagen(Helper.obtenerDato(getActivity(), "URL") + producto.getString("imagen"));
                        info.setImagen2(Helper.obtenerDato(getActivity(), "URL") + producto.getString("imagen2"));
                        info.setImagencategoria("");
                        // The price sits in a nested "precio" object under its own "precio" key.
                        JSONObject precio = producto.getJSONObject("precio");
                        info.setPrecio(precio.getString("precio"));
                        Eleccion eleccion = (Eleccion) getContext();
                        eleccion.muestraProducto(info);
                    } catch (JSONException e) {
                        Log.e("Error",e.toString());
                    }
                }else{
                    Eleccion eleccion = (Eleccion) getContext();
                    eleccion.abrirURL(principal.getUrl());
                }
            }
        });
        return rootView;
    }

}
