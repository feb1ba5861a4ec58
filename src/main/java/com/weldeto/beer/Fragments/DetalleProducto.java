/*
 * Shows one catalog product received as a Parcelable argument, lets the user pick a quantity and
 * optional add-ons, and saves them to the local order through Helper. The quantity lives only as
 * text in the cantidad label; the plus and minus buttons parse it, change it and reprice the label
 * as unit price times quantity. Add-ons are parsed from the product's JSON array into Complemento
 * objects, and the adapter callbacks change each one's total field. Adding writes the product row
 * first, then reads back its local id and stores each selected add-on under that id before
 * switching to the order summary.
 */
package com.weldeto.beer.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Adaptadores.AdaptadorComplemento;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Modelos.Complemento;
import com.weldeto.beer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter interface so the add-on list's buttons call back into this fragment.
 */
public class DetalleProducto extends Fragment implements AdaptadorComplemento.AdapterInterface {


    private View vista;
    private EditText notas;
    private TextView precio,cantidad;
    /**
     * Read from the arguments in onCreateView; every price shown is derived from its text price.
     */
    private com.weldeto.beer.Modelos.Producto producto;
    /**
     * Stays null unless the product has add-ons; each item's total is its chosen count, kept
     * between 0 and 1 by the callbacks.
     */
    private ArrayList<Complemento> complementos;
    private RecyclerView recyclerViewComplementos;
    private AdaptadorComplemento adaptadorComplemento;
    private NestedScrollView scrollView;
    private Button orden;

    /**
     * Stores the product in the arguments under "producto", the same key onCreateView reads, so it
     * survives fragment recreation.
     */
    public static DetalleProducto newInstance(com.weldeto.beer.Modelos.Producto p) {
        DetalleProducto myFragment = new DetalleProducto();

        Bundle args = new Bundle();
        args.putParcelable("producto", p);
        myFragment.setArguments(args);

        return myFragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        vista=inflater.inflate(R.layout.fragment_detalle_producto, container, false);

        producto=getArguments().getParcelable("producto");
        TextView detalles=vista.findViewById(R.id.detalles);
        ImageView imagenProducto=vista.findViewById(R.id.img_producto);
        ImageView imagenCategoria=vista.findViewById(R.id.img_categoria);
        Button agregar=vista.findViewById(R.id.agregar);
        notas=vista.findViewById(R.id.notas);
        cantidad=vista.findViewById(R.id.cantidad);
        precio=vista.findViewById(R.id.precio);
        scrollView=vista.findViewById(R.id.scrollView);
        Button mas=vista.findViewById(R.id.mas);
        Button menos=vista.findViewById(R.id.menos);
        recyclerViewComplementos = vista.findViewById(R.id.vistaComplementos);
        recyclerViewComplementos.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewComplementos.setHasFixedSize(true);

        // Shows the price of one unit even though the quantity starts at 0; e.g. "12.5" is
        // displayed as "$12.500".
        precio.setText("$"+String.format("%.03f", Float.parseFloat(producto.getPrecio())));
        cantidad.setText("0");

        orden=vista.findViewById(R.id.orden);

        // This button is shown after an item is added and simply goes to the order summary.
        orden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetallePedido fragmento = new DetallePedido();
                ((Inicio)getActivity()).remplazarContenido(fragmento);
            }
        });

        mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is read back from the label text, which holds its only copy.
                int total=Integer.parseInt(cantidad.getText().toString());
                total = total + 1;
                // Uses float arithmetic; e.g. a price of "12.5" and a quantity of 3 show
                // "$37.500". Add-on prices are not included.
                float costo=Float.parseFloat(producto.getPrecio())*total;
                cantidad.setText(String.valueOf(total));
                precio.setText("$"+String.format("%.03f",costo));
            }
        });

        menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int total=Integer.parseInt(cantidad.getText().toString());
                // The quantity stops at zero, and at 0 the label shows "$0.000".
                if(total>0) {
                    total = total - 1;
                }
                float costo=Float.parseFloat(producto.getPrecio())*total;
                cantidad.setText(String.valueOf(total));
                precio.setText("$"+String.format("%.03f",costo));

            }
        });

        // The category image loads only when its URL is non-empty; otherwise the view is hidden.
        if(producto.getImagencategoria().length()>0) {
            Picasso.with(getActivity()).load(producto.getImagencategoria()).into(imagenCategoria);
        }else{
            imagenCategoria.setVisibility(View.GONE);
        }

        agregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only quantities from 1 to 19 are accepted; 0 and 20 or more show the alert and
                // nothing is saved.
                if(Integer.valueOf(cantidad.getText().toString())<=0 || Integer.valueOf(cantidad.getText().toString())>=20){
                    Helper.muestraAlerta("La cantidad debe ser mayor a 0 y menor a 20",getActivity());
                }else {
                    Helper.agregaAProducto(cantidad.getText().toString(), producto.getNombre(), producto.getProducto_id(), producto.getImagen(), producto.getPrecio(), notas.getText().toString(), getActivity());
                    // Read right after the insert above and used as the parent id for each add-on
                    // row, so these calls must stay in this order.
                    String idx = Helper.obtieneProductoId(getActivity());
                    if (complementos != null) {
                        for (int i = 0; i < complementos.size(); i++) {
                            // Only add-ons with a count above zero are stored.
                            if (complementos.get(i).getTotal() > 0) {
                                Helper.agregaAProductoComplemento(String.valueOf(complementos.get(i).getTotal()), idx, complementos.get(i).getComplemento_id(), complementos.get(i).getPrecio(), getActivity());
                            }
                        }
                    }
                    Helper.muestraAlerta("Se ha agregado correctamente!", getActivity());
                    // Resets price and quantity so the form is ready for another item.
                    precio.setText("$" + String.format("%.03f", Float.parseFloat(producto.getPrecio())));
                    cantidad.setText("0");
                    orden.setVisibility(View.VISIBLE);
                    //desplazamos hasta el final
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    // Then replaces the screen with the order summary, which recomputes its totals
                    // on resume.
                    DetallePedido fragmento = new DetallePedido();
                    ((Inicio) getActivity()).remplazarContenido(fragmento);
                }
            }
        });

        detalles.setText(producto.getDetalles());
        Picasso.with(getActivity()).load(producto.getImagen2()).into(imagenProducto);

        //complementos
        if(producto.getComplemento()==1){
            // The list exists only when the product's add-on flag equals 1.
            complementos=new ArrayList<>();
            if(producto.getComplementosArray()!=null) {
                for (int i = 0; i < producto.getComplementosArray().length(); i++) {
                    // A malformed entry is logged and skipped, and the remaining entries still
                    // load.
                    try {
                        Complemento complemento = new Complemento();
                        JSONObject jsonObject = producto.getComplementosArray().getJSONObject(i);
                        complemento.setNombre(jsonObject.getString("nombre"));
                        complemento.setPrecio(jsonObject.getString("precio"));
                        complemento.setComplemento_id(jsonObject.getString("id"));
                        complemento.setProducto_id(jsonObject.getString("producto_id"));
                        // Each add-on starts unselected.
                        complemento.setTotal(0);
                        complementos.add(complemento);
                    } catch (JSONException e) {
                        Log.d("error", e.toString());
                    }
                }
            }
            // With no valid entries, the list view is hidden.
            if(complementos.size()>0) {
                    adaptadorComplemento=new AdaptadorComplemento(getActivity(),complementos,this);
                    recyclerViewComplementos.setAdapter(adaptadorComplemento);
                }else{
                    recyclerViewComplementos.setVisibility(View.GONE);
            }
        }else{
            recyclerViewComplementos.setVisibility(View.GONE);
        }
        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Inicio)getActivity()).ocultaMenu();
        ((Inicio)getActivity()).muestraHelp();
    }

    //agregamos un complemento
    @Override
    public void aumentaComplemento(Complemento complemento) {
        // The count is capped at 1, so an add-on is either selected or not; pressing twice still
        // leaves 1.
        if(complemento.getTotal()<1){
            complemento.setTotal(complemento.getTotal()+1);
        }
        actualizaLista();
    }

    //disminuimos cantidad
    @Override
    public void disminuyaComplemento(Complemento complemento) {
        // The count never drops below 0.
        if(complemento.getTotal()>0){
            complemento.setTotal(complemento.getTotal()-1);
        }
        actualizaLista();
    }

    //actualizamos lista
    private void actualizaLista(){
        // Builds a new adapter over the same list instead of notifying the old one, so the rows
        // redraw with the updated counts.
        adaptadorComplemento=new AdaptadorComplemento(getActivity(),complementos,this);
        recyclerViewComplementos.setAdapter(adaptadorComplemento);
    }

}
