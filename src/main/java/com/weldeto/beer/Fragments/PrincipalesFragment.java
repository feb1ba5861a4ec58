/*
 * One page of the featured pager: shows a featured item's image and acts on taps. create stores
 * the item and its position in the arguments, and onCreate reads the item back. onCreateView loads
 * the image with Picasso and sets the tap handler. On a tap, an item of type 1 becomes a product
 * model built from its embedded product JSON, and Inicio shows that product's detail screen. Any
 * other type has its URL opened through Inicio.
 */
package com.weldeto.beer.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Helpers.ImageLoadedCallback;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrincipalesFragment extends Fragment {

    /**
     * Argument key for the page position; nothing in this class reads it back.
     */
    public static final String ARG_PAGE = "page";
    private com.weldeto.beer.Modelos.Principal principal;

    public static PrincipalesFragment create(int pageNumber, com.weldeto.beer.Modelos.Principal actual) {
        PrincipalesFragment fragment = new PrincipalesFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the item is still there when the fragment is re-created from
        // its saved state.
        args.putSerializable("principal", actual);
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        principal = (com.weldeto.beer.Modelos.Principal) getArguments().getSerializable("principal");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_principales, container, false);

        ImageView imagen = rootView.findViewById(R.id.imagen);
        final ProgressBar cargando = rootView.findViewById(R.id.progressBar);

        Picasso.with(getActivity()).load(principal.getImagen())
                .into(imagen, new ImageLoadedCallback(cargando) {
                    @Override
                    public void onSuccess() {
                        if (cargando != null) {
                            cargando.setVisibility(View.GONE);
                        }
                    }
                });

        imagen.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Same type rule as the home screen: 1 means the item embeds a product, anything
                // else means a URL.
                if(Integer.valueOf(principal.getTipo()) == 1){
                    com.weldeto.beer.Modelos.Producto producto = new com.weldeto.beer.Modelos.Producto();
                    try {
                        JSONObject objectProducto = principal.getProducto();
                        producto.setNombre(objectProducto.getString("nombre"));
                        producto.setDetalles(objectProducto.getString("detalles"));
                        producto.setProducto_id(objectProducto.getString("id"));
                        // The flag stays 0 unless a "complementos" array is present, in which case
                        // it becomes 1 and the array is stored.
                        producto.setComplemento(0);
                        if (objectProducto.has("complementos")){
                            producto.setComplemento(1);
                            JSONArray complementos = objectProducto.getJSONArray("complementos");
                            producto.setComplementosArray(complementos);
                        }
                        producto.setImagen(Helper.obtenerDato(getActivity(), "URL") + objectProducto.getString("imagen"));
                        producto.setImagen2(Helper.obtenerDato(getActivity(), "URL") + objectProducto.getString("imagen2"));
                        // Reached from a featured item rather than a category, so no category
                        // image is set.
                        producto.setImagencategoria("");

                        // Here "precio" is an object holding a "precio" field, and its value
                        // becomes the product price.
                        JSONObject precios = objectProducto.getJSONObject("precio");
                        producto.setPrecio(precios.getString("precio"));
                        DetalleProducto detalleProducto = DetalleProducto.newInstance(producto);
                        ((Inicio) getActivity()).remplazarContenido(detalleProducto);
                    } catch (JSONException e) {
                        // A missing key ends the tap here, and only a log line is written.
                        Log.e("Error", e.toString());
                    }

                }else{
                    ((Inicio)getActivity()).abrirURL(principal.getUrl());
                }
            }
        });

        return rootView;
    }
}
