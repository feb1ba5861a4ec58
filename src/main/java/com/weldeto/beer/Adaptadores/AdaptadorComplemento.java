/*
 * Lists complements with their name, current count and price, and hands each plus or minus tap to
 * the AdapterInterface given at construction, passing the bound Complemento. Counts are never
 * changed here, so the shown number only moves when the data behind the row changes and the row is
 * bound again. The list is kept by reference, so clearData also empties the list the caller passed
 * in.
 */
package com.weldeto.beer.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Modelos.Complemento;
import com.weldeto.beer.R;

import java.util.List;

public class AdaptadorComplemento extends RecyclerView.Adapter<AdaptadorComplemento.ComplementoViewHolder> {

    private List<Complemento> listacomplementos;
    private Context context;
    AdapterInterface recargarLista;
    private int lastPosition = -1;


    public interface AdapterInterface {
        void disminuyaComplemento(Complemento complemento);
        void aumentaComplemento(Complemento complemento);
    }


    /**
     * Removes from the front once for each original element, then reports the whole range as
     * removed in one notification. With 3 items the list ends empty and positions 0 to 2 are
     * reported gone. An empty list sends no notification.
     */
    public void clearData()
    {
        int size = listacomplementos.size();
        if(size > 0)
        {
            for(int i=0;i<size;i++)
            {
                listacomplementos.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }
    }


    public AdaptadorComplemento(FragmentActivity context, List<Complemento> listacomplementos, AdapterInterface recargarLista) {
        this.listacomplementos = listacomplementos;
        this.context = context;
        this.recargarLista = recargarLista;
    }

    @Override
    public int getItemCount() {
        return listacomplementos.size();
    }

    @Override
    public ComplementoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vista_complemento, viewGroup, false);
        return new ComplementoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ComplementoViewHolder complementoViewHolder, int position) {

        final Complemento complemento = listacomplementos.get(position);
        complementoViewHolder.nombre.setText(complemento.getNombre());
        complementoViewHolder.cantidad.setText(String.valueOf(complemento.getTotal()));

        // The price is formatted with three decimals in the default locale, so 2.5 shows as $2.500
        // where the decimal mark is a point.
        Double precio=Double.valueOf(complemento.getPrecio());
        complementoViewHolder.precio.setText("$"+String.format("%.3f",precio));

        // Both listeners are set again on every bind, so a recycled holder sends the complement
        // now at this position and not the one it showed before.
        complementoViewHolder.menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recargarLista.disminuyaComplemento(complemento);
            }
        });

        complementoViewHolder.mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recargarLista.aumentaComplemento(complemento);
            }
        });

    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    public static class ComplementoViewHolder extends RecyclerView.ViewHolder {


        private TextView nombre;

        private TextView precio;

        private Button mas;

        private Button menos;

        private TextView cantidad;




        public ComplementoViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            precio = (TextView) itemView.findViewById(R.id.precio);
            cantidad = (TextView) itemView.findViewById(R.id.cantidad);
            mas = (Button) itemView.findViewById(R.id.mas);
            menos = (Button) itemView.findViewById(R.id.menos);

        }


    }
}
