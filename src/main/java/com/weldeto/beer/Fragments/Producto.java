/*
 * Product list for one category: reads the Categoria stored in the arguments under "categoria" and
 * shows its second image as a header. The category's product JSON text is turned into models and
 * shown in a two-column grid through AdaptadorProducto. Each product is parsed inside its own try,
 * so a bad entry is logged and skipped while the rest still show. On resume it calls muestraMenu
 * and muestraHelp on Inicio.
 */
package com.weldeto.beer.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Adaptadores.AdaptadorProducto;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Modelos.Categoria;
import com.weldeto.beer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Producto extends Fragment {

    private View vista;
    private Categoria categoria;
    private ArrayList<com.weldeto.beer.Modelos.Producto> productos;
    private JSONArray articulos;
    private RecyclerView vistaProductos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_producto, container, false);

        // The caller must store a Categoria under "categoria"; without arguments this line throws.
        categoria = (Categoria) getArguments().getSerializable("categoria");
        ImageView imagen = vista.findViewById(R.id.img_categoria);
        vistaProductos = vista.findViewById(R.id.vistaProductos);

        vistaProductos.setLayoutManager(new LinearLayoutManager(getActivity()));
        vistaProductos.setHasFixedSize(true);
        vistaProductos.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        Picasso.with(getActivity()).load(categoria.getImagen2()).into(imagen);

        productos = new ArrayList<>();
        try {
            // The text is the category's "productos" JSON. If it does not parse, articulos stays
            // null and the loop condition below gives an empty grid.
            articulos = new JSONArray(categoria.getArticulos());
        } catch (JSONException e) {
            Log.d("error", e.toString());
        }

        for(int i = 0; articulos != null && i < articulos.length(); i++){
            try {
                com.weldeto.beer.Modelos.Producto producto = new com.weldeto.beer.Modelos.Producto();
                JSONObject objectProducto = articulos.getJSONObject(i);
                producto.setNombre(objectProducto.getString("nombre"));
                producto.setDetalles(objectProducto.getString("detalles"));
                producto.setProducto_id(objectProducto.getString("id"));
                // Products listed here carry their category's image.
                producto.setImagencategoria(categoria.getImagen2());
                producto.setComplemento(0);
                if (objectProducto.has("complementos")){
                    producto.setComplemento(1);

                    JSONArray complementos = objectProducto.getJSONArray("complementos");

                    producto.setComplementosArray(complementos);

                }
                producto.setImagen(Helper.obtenerDato(getActivity(), "URL") + objectProducto.getString("imagen"));
                producto.setImagen2(Helper.obtenerDato(getActivity(), "URL") + objectProducto.getString("imagen2"));

                /*Obtiene los precios*/
                String strPrecios = objectProducto.getString("precio");
                if (strPrecios != null) {

                    // Wrapping the text in brackets parses one object or several comma-separated
                    // objects as an array. Each entry overwrites the price, so the last one wins:
                    // {"precio":"20"},{"precio":"25"} gives "25".
                    JSONArray precios = new JSONArray("["+strPrecios+"]");
                    for(int j=0; j<precios.length(); j++){
                        JSONObject precio = precios.getJSONObject(j);
                        producto.setPrecio(precio.getString("precio"));
                    }
                }

                productos.add(producto);
            } catch (JSONException e) {
                Log.d("error", e.toString());
            }
        }

        // With no products no adapter is set, and the grid stays empty.
        if(productos.size()>0) {
            AdaptadorProducto adaptador = new AdaptadorProducto(getActivity(), productos);
            vistaProductos.setAdapter(adaptador);
        }

        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Inicio)getActivity()).muestraMenu();
        ((Inicio)getActivity()).muestraHelp();
    }

}
